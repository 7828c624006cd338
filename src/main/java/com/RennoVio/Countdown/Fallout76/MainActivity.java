/*
 * Shows a countdown to the fixed EPOCH_TIME instant alongside a banner ad and an interstitial ad.
 * onCreate sets up the ads and then the view. initView turns the remaining time into days, hours,
 * minutes and seconds and hands them to a DigitalClock together with adCaller, which the clock
 * invokes on each 15-second mark. adCaller either shows the loaded interstitial or requests
 * another, and the close listener requests a fresh one after each showing. The back button asks
 * for confirmation before finishing, and the clock's timer is cancelled both on exit and in
 * onDestroy.
 */
package com.RennoVio.Countdown.Fallout76;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private DigitalClock digitalClock;
    /**
     * Set only between onResume and onPause; adCaller reads it so that interstitials appear only
     * while this screen is in the foreground.
     */
    private boolean isResumed;
    public static final long EPOCH_TIME = 1542153600; // 14 11 2018 00:00

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ads must be set up first, because initView starts the DigitalClock, whose ticks call
        // adCaller, and adCaller dereferences mInterstitialAd.
        initAdmob();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    private void initAdmob() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        loadAdmob();

        // Reloads after each close so that the next 15-second trigger can find a loaded ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmob();
            }
        });

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClickEvents(view);
        }
    };

    private void initView() {
        findViewById(R.id.info).setOnClickListener(itemClickListener);
        findViewById(R.id.share).setOnClickListener(itemClickListener);

        TextView daysTextView = findViewById(R.id.days);
        TextView hrsTextView = findViewById(R.id.hrs);
        TextView mntsTextView = findViewById(R.id.mnts);
        TextView secTextView = findViewById(R.id.sec);


        // EPOCH_TIME is in seconds, so it is scaled to milliseconds before the current time is
        // subtracted; zero or a negative value means the target has passed.
        long millis = (EPOCH_TIME * 1000) - System.currentTimeMillis();
        if (millis > 0) {
            // Worked split: millis 90061000 gives 1 day (86400000); the remainder 3661000 gives 1
            // hour, 61000 gives 1 minute and 1000 gives 1 second. Leftover milliseconds are
            // dropped.
            long days = millis / (24 * 60 * 60 * 1000);
            long hours = (millis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long minutes = ((millis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
            long seconds = (((millis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;


            // This is an unpadded first display; the clock's first tick, due immediately, replaces
            // it with padded text one second lower.
            daysTextView.setText(days + " DAYS");
            hrsTextView.setText(hours + " HOURS");
            mntsTextView.setText(minutes + " MINUTES");
            secTextView.setText(seconds + " SECONDS");

            // digitalClock is assigned only on this branch, so all later uses must null-check it.
            digitalClock = new DigitalClock(
                    daysTextView,
                    hrsTextView,
                    mntsTextView,
                    secTextView,
                    (int) days,
                    (int) hours,
                    (int) minutes,
                    (int) seconds,
                    adCaller);
        } else {
            // The target has already passed, so zeros are shown and no clock is started, which
            // means no ad triggers come from the countdown.
            daysTextView.setText("00 DAYS");
            hrsTextView.setText("00 HOURS");
            mntsTextView.setText("00 MINUTES");
            secTextView.setText("00 SECONDS");
        }
    }

    private void loadAdmob() {

        mInterstitialAd.loadAd(new AdRequest.Builder()
                .build());
    }

    private void handleClickEvents(View view) {
        switch (view.getId()) {
            case R.id.info:
                infoClicked();
                break;
            case R.id.share:
                shareApp();
                break;
        }
    }

    private void shareApp() {
        Util.shareMyApp(getApplicationContext());
    }

    private void infoClicked() {
        Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        exitAlert();
    }

    public void exitAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setTitle("Alert !");
        alertDialogBuilder.setMessage("Do you want to Exit ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clock is only created while the countdown is still running
                if (digitalClock != null) {
                    digitalClock.stopCountDown();
                }
                // Finishing leads to onDestroy, which cancels the same Timer again; repeated
                // cancel calls on a Timer have no further effect.
                finish();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        alertDialogBuilder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the Timer so that it stops posting updates to this activity's views after
        // destruction.
        if (digitalClock != null) {
            digitalClock.stopCountDown();
        }
    }

    /**
     * Ad caller interface used to call an ad in the clock.
     */
    private AdCaller adCaller = new AdCaller() {
        @Override
        public void callAd() {
            Log.d("max", "DISPLAY ADMOB");
            // Shows the ad only when it has finished loading and the activity is resumed;
            // otherwise it requests a new load, so a call while paused also issues a request.
            if (mInterstitialAd.isLoaded() && isResumed) {
                mInterstitialAd.show();
                Log.d("max", "ADMOB");
            } else {
                loadAdmob();
                Log.d("max", "NO ADMOB");
            }
        }
    };
}

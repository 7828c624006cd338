/*
 * Counts a days, hours, minutes and seconds value down by one second per tick and writes it,
 * zero-padded, into four TextViews. The constructor starts a Timer whose task posts mUpdateResults
 * to mHandler, so update() runs on the thread that built the clock rather than on the timer
 * thread. Each update borrows across units, calls the AdCaller on 15-second marks and cancels the
 * timer at zero.
 */
package com.RennoVio.Countdown.Fallout76;

import android.os.Handler;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class DigitalClock {

    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private TextView daysText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private AdCaller adCaller;

    public DigitalClock(TextView daysTextView, TextView hourTextView, TextView minuteTextView, TextView secondTextView, int d, int h, int m, int s, AdCaller adCaller) {
        days = d;
        hours = h;
        minutes = m;
        seconds = s;
        daysText = daysTextView;
        hourText = hourTextView;
        minuteText = minuteTextView;
        secondText = secondTextView;
        this.adCaller = adCaller;
        // Field initializers run before this constructor body, so clockTimer and clockTask already
        // exist here; with delay 0 the first tick follows at once.
        clockTimer.scheduleAtFixedRate(clockTask, 0, 1000);
    }

    private final TimerTask clockTask = new TimerTask() {
        public void run() {
            mHandler.post(mUpdateResults);
        }
    };

    /**
     * Created with no arguments, so it binds to the creating thread's Looper, which is where the
     * TextViews are updated.
     */
    final Handler mHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            update();
        }
    };

    private Timer clockTimer = new Timer();


    private void update() {
        seconds--;

        // This is checked before the wrap below, so going from 1 to 0 triggers an ad but going
        // from 0 to -1 does not, since -1 % 15 is -1 in Java.
        if(seconds % 15 == 0){
            adCaller.callAd();
        }
        // Borrow example: 1d 0h 0m 0s takes seconds to -1, which wraps to 59 and cascades minutes
        // to 59, hours to 23 and days to 0.
        if (seconds < 0) {
            seconds = 59;
            if (minutes >= 0) {
                minutes--;
                if (minutes < 0) {
                    minutes = 59;
                    if (hours >= 0) {
                        hours--;
                        if (hours < 0) {
                            hours = 23;
                            if (days > 0) {
                                days--;
                            }
                        }
                    }
                }
            }
        } else if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
            stopCountDown();
        }

        daysText.setText(String.format("%02d", days) + " DAYS");
        hourText.setText(String.format("%02d", hours) + " HOURS");
        minuteText.setText(String.format("%02d", minutes) + " MINUTES");
        secondText.setText(String.format("%02d", seconds) + " SECONDS");
    }

    public void stopCountDown() {
        if (clockTimer != null) {
            clockTimer.cancel();
        }
    }
}

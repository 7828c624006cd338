/*
 * Drives MainActivity under Robolectric with the clock set a chosen number of milliseconds before
 * MainActivity.EPOCH_TIME, then checks the countdown fields, the ad log under tag max, the
 * interstitial, the buttons and the exit dialog. start keeps the controller for the @After
 * teardown. waitFor and assertNoMoreTicks alternate real sleeps with running the main looper,
 * where the Timer's ticks are posted. DigitalClock is also run on its own, on detached views.
 */
package com.RennoVio.Countdown.Fallout76;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's classes are instrumented so that their System.currentTimeMillis() answers Robolectric's
 * clock, which each test sets relative to the target. The clock's Timer ticks in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.RennoVio.Countdown.Fallout76")
public class CountdownTest {

    /** 1 day, 2 hours, 3 minutes and 5 seconds. */
    private static final long AHEAD = 93785000;
    private ActivityController<MainActivity> controller;

    private MainActivity start(long millisBeforeTarget) {
        // EPOCH_TIME is scaled by 1000, so it is in seconds; start(0) puts the clock exactly on
        // the target.
        SystemClock.setCurrentTimeMillis(MainActivity.EPOCH_TIME * 1000 - millisBeforeTarget);
        // setup runs create, start and resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Index 3 is the seconds field that the tick tests wait on.
     */
    private static TextView[] fields(MainActivity activity) {
        return new TextView[] {activity.findViewById(R.id.days), activity.findViewById(R.id.hrs),
                activity.findViewById(R.id.mnts), activity.findViewById(R.id.sec)};
    }

    private static TextView[] newFields() {
        TextView[] fields = new TextView[4];
        for (int i = 0; i < 4; i++) {
            fields[i] = new TextView(RuntimeEnvironment.getApplication());
        }
        return fields;
    }

    private static void assertShows(TextView[] fields, String... texts) {
        // Passing three texts leaves the seconds field unchecked.
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], fields[i].getText().toString());
        }
    }

    /** Runs the ticks that the clock's Timer posts until the view shows the text. */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds of real time; the sleep lets the Timer
        // post, and idle runs what it posted.
        for (int i = 0; i < 500 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    private static void assertNoMoreTicks(TextView view) throws InterruptedException {
        // Runs any tick already posted, so it cannot change the text after the snapshot.
        shadowOf(getMainLooper()).idle();
        String shown = view.getText().toString();
        // Gives a running Timer 1100 ms of real time to post; an idle looper and unchanged text
        // afterwards show that it stopped.
        Thread.sleep(1100);
        assertTrue(shadowOf(getMainLooper()).isIdle());
        assertEquals(shown, view.getText().toString());
    }

    private static String lastAdLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("max");
        // Throws rather than failing an assertion if nothing was logged under max.
        return logs.get(logs.size() - 1).msg;
    }

    private static InterstitialAd interstitial(MainActivity activity) throws Exception {
        // Reads the private field by name, so renaming it breaks this test only at run time.
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    @Test
    public void targetPassedShowsZeroStateWithoutClock() throws Exception {
        TextView[] fields = fields(start(0));
        assertShows(fields, "00 DAYS", "00 HOURS", "00 MINUTES", "00 SECONDS");
        assertNoMoreTicks(fields[3]);
    }

    @Test
    public void targetAheadShowsTimeLeftAndClockTakesOver() throws Exception {
        TextView[] fields = fields(start(AHEAD));
        // 04 is one below AHEAD's 5 seconds, so reaching it proves a tick happened; the larger
        // units must stay unchanged.
        waitFor(fields[3], "04 SECONDS");
        assertShows(fields, "01 DAYS", "02 HOURS", "03 MINUTES");
    }

    @Test
    public void clockBorrowsBelowZeroAndStopsAtZero() throws Exception {
        int[] adCalls = {0};
        TextView[] borrowing = newFields();
        // Starts at 1 day and 1 second: the first tick reaches 0 seconds and makes one callback,
        // and the next borrows down to 0 days 23:59:59.
        DigitalClock clock = new DigitalClock(borrowing[0], borrowing[1], borrowing[2], borrowing[3], 1, 0, 0, 1, () -> adCalls[0]++);
        waitFor(borrowing[3], "59 SECONDS");
        // Stops this Timer before the second clock runs.
        clock.stopCountDown();
        assertShows(borrowing, "00 DAYS", "23 HOURS", "59 MINUTES");

        TextView[] ending = newFields();
        // Two ticks take 2 seconds to 0 while every larger unit is already zero.
        new DigitalClock(ending[0], ending[1], ending[2], ending[3], 0, 0, 0, 2, () -> adCalls[0]++);
        waitFor(ending[3], "00 SECONDS");
        assertNoMoreTicks(ending[3]);
        assertShows(ending, "00 DAYS", "00 HOURS", "00 MINUTES");
        // Seconds reached 0 once in each clock; 59 and 1 call no ad.
        assertEquals(2, adCalls[0]);
    }

    @Test
    public void interstitialShownWhileResumedAndReplacedWhenClosed() throws Exception {
        // One day and 2 seconds ahead: the second tick brings the seconds to 0 and calls for an ad.
        MainActivity activity = start(86402000);
        waitFor(fields(activity)[3], "00 SECONDS");
        assertEquals("ADMOB", lastAdLog());
        // The stub's show clears loaded and calls onAdClosed at once, so true here means another
        // loadAd followed the show.
        assertTrue(interstitial(activity).isLoaded());
    }

    @Test
    public void interstitialLoadedInsteadWhilePaused() throws Exception {
        MainActivity activity = start(86402000);
        // Pausing first makes the zero-seconds tick arrive while the activity is paused.
        controller.pause();
        waitFor(fields(activity)[3], "00 SECONDS");
        assertEquals("NO ADMOB", lastAdLog());
    }

    @Test
    public void infoOpensInfoActivity() {
        MainActivity activity = start(0);
        activity.findViewById(R.id.info).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, started).setup().get();
        ViewGroup content = info.findViewById(android.R.id.content);
        // The layout root must be a TextView, or the cast fails, and its text must name the target
        // moment.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("14 November 2018, 00:00 UTC"));
    }

    @Test
    public void shareStartsChooserWithStoreLink() {
        start(0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.RennoVio.Countdown.Fallout76",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksBeforeExitAndYesStopsClock() throws Exception {
        MainActivity activity = start(AHEAD);
        TextView seconds = fields(activity)[3];
        waitFor(seconds, "04 SECONDS");
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alert !", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Do you want to Exit ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No closes the dialog and leaves the activity running; idle runs the dismissal that the
        // click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNoMoreTicks(seconds);
    }

    @Test
    public void destroyStopsClock() throws Exception {
        TextView seconds = fields(start(AHEAD))[3];
        waitFor(seconds, "04 SECONDS");
        // Tears down fully here and clears controller so that @After does not destroy it again.
        controller.pause().stop().destroy();
        controller = null;
        assertNoMoreTicks(seconds);
    }
}

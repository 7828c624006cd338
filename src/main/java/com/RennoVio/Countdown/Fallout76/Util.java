/*
 * Builds a plain-text send intent holding this app's Play Store link, made from the given
 * context's package name, and starts it through the system chooser.
 */
package com.RennoVio.Countdown.Fallout76;

import android.content.Context;
import android.content.Intent;

public class Util {

    /**
     * Offers the app's store link to the apps that share text. The context need not be an
     * activity, so the chooser starts in a new task.
     */
    public static void shareMyApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The new-task flag goes on the chooser because the chooser is the intent actually
        // started.
        Intent chooser = Intent.createChooser(intent, "Share");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}

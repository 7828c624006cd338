/*
 * Inflates activity_info as the whole screen and does nothing else: it keeps no state, sets no
 * listeners and never reads its launching intent.
 */
package com.RennoVio.Countdown.Fallout76;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells what the countdown counts down to.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}

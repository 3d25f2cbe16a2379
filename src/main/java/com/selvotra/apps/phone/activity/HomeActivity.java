/*
 * Keeps the home screen's behaviour from MainViewActivity and adds three things: font wrapping of
 * the context, an orientation lock chosen by device class, and the home layout.
 */
package com.selvotra.apps.phone.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The home screen: the drawer and toolbar around the section that the drawer picks, starting with the home feed,
 * and the handler of the deep links that the splash screen passes on.
 */
public class HomeActivity extends MainViewActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the superclass receives it, so
        // CalligraphyContextWrapper's font handling applies to every view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are held in portrait. Other devices are held in landscape but may turn between
        // its two directions with the sensor.
        if (TENApp.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // the sections that onCreate chose are committed once the activity starts, into this layout's frame_holder
        setContentView(R.layout.v2_activity_home);
    }
}

/*
 * Opens the feedback e-mail through UtilityFunctions.sendFeedbackEmail and finishes at once, so
 * the screen never shows a layout of its own.
 */
package com.selvotra.apps.phone.activity;

import android.os.Bundle;

import com.selvotra.apps.phone.util.UtilityFunctions;

/**
 * Feedback: opens the user's e-mail app on a message to the app's feedback address, with the device and
 * versions filled in.
 */
public class FeedbackActivity extends BaseAnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityFunctions.sendFeedbackEmail(this);
        finish();
    }
}

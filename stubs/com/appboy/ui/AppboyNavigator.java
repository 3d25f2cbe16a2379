// Stand-in for the in-app messaging SDK's (Appboy/Braze, not served) com.appboy.ui.AppboyNavigator: holds the app's
// navigator, and does the default handling of a link: it opens the link with ACTION_VIEW, with the flags that the
// app's navigator gives for that purpose (a new task without one).
package com.appboy.ui;

import android.content.Context;
import android.content.Intent;

import com.appboy.IAppboyNavigator;
import com.appboy.ui.actions.UriAction;

public class AppboyNavigator {
    private static volatile IAppboyNavigator appboyNavigator;

    /**
     * Gives null until a navigator is set, while the real class falls back to its own default
     * navigator.
     */
    public static IAppboyNavigator getAppboyNavigator() {
        return appboyNavigator;
    }

    public static void setAppboyNavigator(IAppboyNavigator navigator) {
        appboyNavigator = navigator;
    }

    public static void executeUriAction(Context context, UriAction uriAction) {
        IAppboyNavigator navigator = appboyNavigator;
        Intent intent = new Intent(Intent.ACTION_VIEW, uriAction.getUri());
        intent.setFlags(navigator == null ? Intent.FLAG_ACTIVITY_NEW_TASK
                : navigator.getIntentFlags(IAppboyNavigator.IntentFlagPurpose.URI_ACTION_OPEN_WITH_ACTION_VIEW));
        context.startActivity(intent);
    }
}

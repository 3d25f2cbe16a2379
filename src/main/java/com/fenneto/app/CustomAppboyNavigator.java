/*
 * Routes in-app message link taps: URLs containing "app.link" reopen MainActivity with the URL in
 * extras when the context is an Activity, and every other link goes to the SDK's default handling.
 * getIntentFlags sets the launch flags the SDK applies for each kind of navigation.
 */
package com.fenneto.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appboy.IAppboyNavigator;
import com.appboy.ui.AppboyNavigator;
import com.appboy.ui.actions.NewsfeedAction;
import com.appboy.ui.actions.UriAction;

public class CustomAppboyNavigator implements IAppboyNavigator {

    @Override
    public void gotoNewsFeed(Context context, NewsfeedAction newsfeedAction) {}

    @Override
    public void gotoUri(Context context, UriAction uriAction) {

        String url = uriAction.getUri().toString();

        // Plain substring test, so "app.link" anywhere in the URL matches, including in a path or
        // query.
        if (url.contains("app.link")) {
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context, and this intent sets no flags, so only an Activity context takes this path.
            if (context instanceof Activity) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("branch", url);
                // Sent together with the URL under "branch".
                intent.putExtra("branch_force_new_session", true);
                context.startActivity(intent);
            } else {
                AppboyNavigator.executeUriAction(context, uriAction);
            }
        } else {
            AppboyNavigator.executeUriAction(context, uriAction);
        }

    }

    @Override
    public int getIntentFlags(IntentFlagPurpose intentFlagPurpose) {
        switch (intentFlagPurpose) {
            case URI_UTILS_GET_MAIN_ACTIVITY_INTENT:
            case URI_ACTION_OPEN_WITH_ACTION_VIEW:
            case URI_ACTION_OPEN_WITH_WEBVIEW_ACTIVITY:
                // Each of these three cases reuses an existing activity instance instead of
                // stacking a new copy.
                return (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            case NOTIFICATION_ACTION_WITH_DEEPLINK:
            case NOTIFICATION_PUSH_STORY_PAGE_CLICK:
                // Screens opened from notifications are kept out of the back stack.
                return Intent.FLAG_ACTIVITY_NO_HISTORY;
            case URI_ACTION_BACK_STACK_GET_ROOT_INTENT:
            case URI_ACTION_BACK_STACK_ONLY_GET_TARGET_INTENT:
                return Intent.FLAG_ACTIVITY_NEW_TASK;
            default:
                // Any unlisted purpose gets no extra flags.
                return 0;
    }
    }

}

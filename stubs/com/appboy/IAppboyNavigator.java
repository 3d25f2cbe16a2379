// Stand-in for the in-app messaging SDK's (Appboy/Braze, not served) com.appboy.IAppboyNavigator: the app's handler of
// the news feed and the links that messages open, and the intent flags for each purpose.
package com.appboy;

import android.content.Context;

import com.appboy.ui.actions.NewsfeedAction;
import com.appboy.ui.actions.UriAction;

public interface IAppboyNavigator {
    enum IntentFlagPurpose {
        URI_UTILS_GET_MAIN_ACTIVITY_INTENT,
        URI_ACTION_OPEN_WITH_ACTION_VIEW,
        URI_ACTION_OPEN_WITH_WEBVIEW_ACTIVITY,
        NOTIFICATION_ACTION_WITH_DEEPLINK,
        NOTIFICATION_PUSH_STORY_PAGE_CLICK,
        URI_ACTION_BACK_STACK_GET_ROOT_INTENT,
        URI_ACTION_BACK_STACK_ONLY_GET_TARGET_INTENT
    }

    void gotoNewsFeed(Context context, NewsfeedAction newsfeedAction);

    void gotoUri(Context context, UriAction uriAction);

    int getIntentFlags(IntentFlagPurpose intentFlagPurpose);
}

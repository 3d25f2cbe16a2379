// Stand-in for the in-app messaging SDK's (Appboy/Braze, not served) com.appboy.ui.actions.NewsfeedAction: a message's
// action that opens the news feed.
package com.appboy.ui.actions;

public class NewsfeedAction {
}

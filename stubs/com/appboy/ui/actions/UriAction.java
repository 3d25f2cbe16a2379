// Stand-in for the in-app messaging SDK's (Appboy/Braze, not served) com.appboy.ui.actions.UriAction: a link that a
// message opens.
package com.appboy.ui.actions;

import android.net.Uri;

public class UriAction {
    private final Uri uri;

    public UriAction(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}

// Stand-in for com.google.android.gms.cast.CastMediaControlIntent of the Google Cast SDK
// (play-services-cast, not served): the media route category of a cast receiver app.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    /** The route category under which receivers that run the given app are published. */
    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId.toUpperCase();
    }
}

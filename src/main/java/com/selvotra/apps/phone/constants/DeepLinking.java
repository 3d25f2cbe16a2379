/*
 * Defines integer codes for where a deep link came from and where it leads. It also defines the
 * string keys, named with an arg_ prefix, for passing those codes along with show and video
 * identifiers.
 */
package com.selvotra.apps.phone.constants;

//***********************************
// DeepLinking Destinations
//***********************************

public class DeepLinking {

    // Deeplink Origin
    public static final int ORIGIN_WIDGET = 100;
    /**
     * Origin codes are grouped by hundreds. Widget variants take 110 to 112 under ORIGIN_WIDGET
     * (100), and notification variants take 210 and 220 under ORIGIN_NOTIFICATION (200).
     */
    public static final int ORIGIN_WIDGET_MOVIES = 110;
    public static final int ORIGIN_WIDGET_SHOW = 111;
    public static final int ORIGIN_WIDGET_FEATURED = 112;
    public static final int ORIGIN_NOTIFICATION = 200;
    public static final int ORIGIN_NOTIFICATION_ON_NOW = 210;
    public static final int ORIGIN_NOTIFICATION_NEW_EPISODE = 220;
    public static final int ORIGIN_WEBSITE = 300;
    public static final int ORIGIN_OTHER = 900;

    // DeepLink Destination
    public static final int DESTINATION_LIVE_TV_EAST = 100;
    /**
     * Destination codes reuse numbers from the origin set: 100 is both ORIGIN_WIDGET and
     * DESTINATION_LIVE_TV_EAST. A bare code therefore only has meaning once it is known whether it
     * was stored as an origin or a destination.
     */
    public static final int DESTINATION_LIVE_TV_WEST = 101;
    public static final int DESTINATION_SHOW_DETAIL = 301;
    public static final int DESTINATION_SHOWS = 300;
    public static final int DESTINATION_PLAY_EPISODE = 310;
    public static final int DESTINATION_PLAY_CLIP = 311;
    public static final int DESTINATION_MOVIES = 400;
    public static final int DESTINATION_PLAY_MOVIE = 401;
    public static final int DESTINATION_SCHEDULE = 500;

    // Arguments
    public static final String ARG_ORIGIN = "arg_origin";
    public static final String ARG_LINK_DESTINATION = "arg_link_destination";
    public static final String ARG_ORIGIN_OTHER = "arg_origin_other";
    public static final String ARG_HAS_DEEPLINK = "arg_has_deeplink";
    public static final String ARG_SHOW_ID = "arg_show_id";
    public static final String ARG_VIDEO_ID = "arg_video_id";
    public static final String ARG_SHOW_NAME = "arg_show_name";

}

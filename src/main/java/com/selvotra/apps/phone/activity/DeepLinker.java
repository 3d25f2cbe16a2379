/*
 * Turns an incoming link into Bundle extras and always starts the splash screen, with or without
 * them, then finishes itself. getLink does the parsing: it maps the section, collection and title
 * query parameters to a destination built by the Broadcast helpers. A link that names no known
 * destination, or whose ids are not integers, just opens the app.
 */
package com.selvotra.apps.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selvotra.apps.phone.constants.DeepLinking;

/**
 * Opens the app's deep links, the ones that {@link com.selvotra.apps.phone.util.AppIndexApiUtil} publishes
 * (<i>schema</i>://deeplink?section=..&amp;collection=..&amp;title=..): the link becomes the deep-link extras of
 * the splash screen, which passes them on to the home screen.
 */
public class DeepLinker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash screen starts even for an unknown link, so the app still opens.
        Intent splash = new Intent(this, SplashActivity.class);
        Bundle link = getLink(getIntent().getData());
        if (link != null) {
            // These extras tell the splash screen that the Bundle holds a link and that its origin
            // is ORIGIN_WEBSITE.
            link.putBoolean(DeepLinking.ARG_HAS_DEEPLINK, true);
            link.putInt(DeepLinking.ARG_ORIGIN, DeepLinking.ORIGIN_WEBSITE);
            splash.putExtras(link);
        }
        startActivity(splash);
        // Finishing keeps this activity out of the back stack.
        finish();
    }

    /**
     * The destination of a link: section "livestream" is live TV, or with a title an extra of the show in
     * collection; section "video" is the shows list (collection 0), the movies list (title 0), a show (title 0),
     * an episode of a show, or a movie (a title alone). Null for a link to none of these.
     */
    static Bundle getLink(Uri uri) {
        if (uri == null) {
            return null;
        }
        String section = uri.getQueryParameter("section");
        String collection = uri.getQueryParameter("collection");
        String title = uri.getQueryParameter("title");
        Bundle link;
        // Ids are parsed inside this try, so any id that is non-numeric, too large for an int, or
        // absent when it reaches parseInt yields null.
        try {
            if ("livestream".equals(section)) {
                if (title == null || collection == null) {
                    // A livestream link without both ids goes to DESTINATION_LIVE_TV_EAST.
                    link = destination(DeepLinking.DESTINATION_LIVE_TV_EAST);
                } else {
                    // Here collection is the show id and title is the clip's video id:
                    // collection=12 and title=345 give DESTINATION_PLAY_CLIP with show 12 and
                    // video 345.
                    link = Broadcast.loadClip(Integer.parseInt(collection));
                    link.putInt(DeepLinking.ARG_VIDEO_ID, Integer.parseInt(title));
                }
            } else if ("video".equals(section)) {
                // The order of these checks matters: the zero tests come first, so in the video
                // section title=0 is never treated as a video id.
                if ("0".equals(collection) && title == null) {
                    link = Broadcast.loadShows();
                } else if ("0".equals(title) && collection == null) {
                    link = Broadcast.loadMovies();
                } else if ("0".equals(title)) {
                    link = Broadcast.loadShow(Integer.parseInt(collection));
                } else if (title != null && collection != null) {
                    // title=345 with collection=12 plays episode 345, with show id 12.
                    link = Broadcast.loadEpisode(Integer.parseInt(title));
                    link.putInt(DeepLinking.ARG_SHOW_ID, Integer.parseInt(collection));
                } else if (title != null) {
                    // A title without a collection is a movie: title=88 plays movie 88.
                    link = Broadcast.loadMovie(Integer.parseInt(title));
                } else {
                    link = null;
                }
            } else {
                link = null;
            }
        } catch (NumberFormatException e) {
            link = null;
        }
        return link;
    }

    /**
     * Every destination Bundle starts with ARG_LINK_DESTINATION; the helpers then add the ids it
     * needs.
     */
    private static Bundle destination(int destination) {
        Bundle bundle = new Bundle();
        bundle.putInt(DeepLinking.ARG_LINK_DESTINATION, destination);
        return bundle;
    }

    /**
     * Posted on the app's bus when a deep link has been followed: the destination it led to and the id of what
     * it opened, for whoever follows the app's deep links.
     */
    public static class Broadcast {
        public final Bundle link;

        public Broadcast(Bundle link) {
            this.link = link;
        }

        /**
         * Each helper returns a new Bundle, so callers such as getLink can add more ids to it.
         */
        public static Bundle loadShows() {
            return destination(DeepLinking.DESTINATION_SHOWS);
        }

        public static Bundle loadMovies() {
            return destination(DeepLinking.DESTINATION_MOVIES);
        }

        public static Bundle loadSchedule() {
            return destination(DeepLinking.DESTINATION_SCHEDULE);
        }

        public static Bundle loadShow(int showId) {
            Bundle bundle = destination(DeepLinking.DESTINATION_SHOW_DETAIL);
            bundle.putInt(DeepLinking.ARG_SHOW_ID, showId);
            return bundle;
        }

        public static Bundle loadEpisode(int videoId) {
            Bundle bundle = destination(DeepLinking.DESTINATION_PLAY_EPISODE);
            bundle.putInt(DeepLinking.ARG_VIDEO_ID, videoId);
            return bundle;
        }

        /**
         * Only the show id is set here; getLink adds the video id afterwards.
         */
        public static Bundle loadClip(int showId) {
            Bundle bundle = destination(DeepLinking.DESTINATION_PLAY_CLIP);
            bundle.putInt(DeepLinking.ARG_SHOW_ID, showId);
            return bundle;
        }

        public static Bundle loadMovie(int movieId) {
            Bundle bundle = destination(DeepLinking.DESTINATION_PLAY_MOVIE);
            bundle.putInt(DeepLinking.ARG_VIDEO_ID, movieId);
            return bundle;
        }
    }
}

/*
 * Builds app deep-link URIs for shows, movies, episodes, extras and live TV, and wraps them in
 * objects that report page views to the App Indexing API. Each register method builds one link
 * with DeepLinkBuilder and passes it, with a title and web URI, to a new ApiActor. An ApiActor
 * creates its view action up front. Its start connects a client and reports the action, and its
 * end reports the end and disconnects. Both share one lazily built GoogleApiClient.
 */
package com.selvotra.apps.phone.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selvotra.apps.phone.TENApp;

public class AppIndexApiUtil {

    private static final String TAG = AppIndexApiUtil.class.getSimpleName();

    public static ApiActor registerShowDeepLink(String title, int showId, Uri webUri) {
        Uri appUri = getShowDeepLink(showId);
        return new ApiActor(appUri, title, webUri);
    }

    public static ApiActor registerShowsDeepLink(String title, Uri webUri) {
        Uri appUri = getShowsDeepLink();
        return new ApiActor(appUri, title, webUri);
    }

    public static ApiActor registerMoviesDeepLink(String title, Uri webUri) {
        Uri appUri = getMoviesDeepLink();
        return new ApiActor(appUri, title, webUri);
    }

    public static ApiActor registerLiveTvDeepLink(String title, Uri webUri) {
        Uri appUri = getLiveTvDeepLink();
        return new ApiActor(appUri, title, webUri);
    }

    public static ApiActor registerShowEpisodeDeepLink(String title, int showId, int id, Uri webUri) {
        Uri appUri = getShowEpisodeDeepLink(showId, id);
        return new ApiActor(appUri, title, webUri);
    }

    public static ApiActor registerShowExtraDeepLink(String title, int showId, int id, Uri webUri) {
        Uri appUri = getShowExtraDeepLink(showId, id);
        return new ApiActor(appUri, title, webUri);
    }

    public static ApiActor registerMovieDeepLink(String title, int id, Uri webUri) {
        Uri appUri = getMovieDeepLink(id);
        return new ApiActor(appUri, title, webUri);
    }


    public static Uri getShowDeepLink(int showId) {
        DeepLinkBuilder builder = new DeepLinkBuilder();
        builder.setCollection("" + showId);
        builder.setTitle("0");
        builder.setSection("video");
        return builder.build();
    }

    /**
     * Sets only collection=0 and section=video, with no title parameter.
     */
    public static Uri getShowsDeepLink() {
        DeepLinkBuilder builder = new DeepLinkBuilder();
        builder.setCollection("0");
        builder.setSection("video");
        return builder.build();
    }

    /**
     * Like the shows link, with title=0 in place of collection=0.
     */
    public static Uri getMoviesDeepLink() {
        DeepLinkBuilder builder = new DeepLinkBuilder();
        builder.setTitle("0");
        builder.setSection("video");
        return builder.build();
    }

    /**
     * Only a section parameter is set, with the value livestream.
     */
    public static Uri getLiveTvDeepLink() {
        DeepLinkBuilder builder = new DeepLinkBuilder();
        builder.setSection("livestream");
        return builder.build();
    }

    /**
     * Besides title and collection, episode links add source=web, an empty campaign written as
     * campaign= with no value, and auth=true.
     */
    public static Uri getShowEpisodeDeepLink(int showId, int id) {
        DeepLinkBuilder builder = new DeepLinkBuilder();
        builder.setTitle("" + id);
        builder.setCollection("" + showId);
        builder.setSection("video");
        builder.setSource("web");
        builder.setCampaign("");
        builder.setAuth("true");
        return builder.build();
    }

    /**
     * Extra links use section=livestream rather than video, and carry no source, campaign or auth.
     */
    public static Uri getShowExtraDeepLink(int showId, int id) {
        DeepLinkBuilder builder = new DeepLinkBuilder();
        builder.setTitle("" + id);
        builder.setCollection("" + showId);
        builder.setSection("livestream");
        return builder.build();
    }

    /**
     * Movie links carry no collection, and their source is appindexing.
     */
    public static Uri getMovieDeepLink(int id) {
        DeepLinkBuilder builder = new DeepLinkBuilder();
        builder.setTitle("" + id);
        builder.setSection("video");
        builder.setSource("appindexing");
        builder.setCampaign("");
        builder.setAuth("true");
        return builder.build();
    }


    public static class ApiActor {

        private Uri mAppUri;
        private Uri mWebUri;
        private String mPageTitle;

        private Action mViewAction;
        private GoogleApiClient mClient;


        public ApiActor(Uri appUri, String pageTitle, Uri webUri) {
            mAppUri = appUri;
            mWebUri = webUri;
            mPageTitle = pageTitle;
            // Built once, so the same action object is passed to both start and end.
            mViewAction = Action.newAction("http://schema.org/ViewAction", mPageTitle, mWebUri, mAppUri);
        }

        public void start(Activity context) {
            if (context == null) {
                new Exception("Activity is null, perhaps fragment was detatched.").printStackTrace();
            } else {
                // connect is asynchronous, and the start call is issued right after it without
                // waiting for the connection.
                getClient(context).connect();
                AppIndex.AppIndexApi.start(getClient(context), mViewAction);
            }
        }

        public void end(Activity context) {
            if (context == null) {
                new Exception("Activity is null, perhaps fragment was detatched.").printStackTrace();
            } else {

                // The end is reported before disconnect, so it goes out through the still-open
                // client.
                AppIndex.AppIndexApi.end(getClient(context), mViewAction);

                getClient(context).disconnect();
            }
        }

        private GoogleApiClient getClient(Context context) {
            // The client is built from the first non-null context passed and then reused, so start
            // and end share it. Contexts passed later are ignored.
            if (mClient == null) {
                mClient = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
            }
            return mClient;
        }

    }


    public static class DeepLinkBuilder {

        Uri.Builder uri;

        public DeepLinkBuilder() {
            Uri base = Uri.parse("android-app://" + TENApp.getPackage() + "/" + TENApp.getDeepLinkSchema() + "/deeplink");
            uri = base.buildUpon();
        }

        public DeepLinkBuilder setSection(String value) {
            // Each setter appends a query parameter, so calling one twice adds the key twice
            // instead of replacing it. Uri.Builder encodes the values.
            uri.appendQueryParameter("section", value);
            return this;
        }

        public DeepLinkBuilder setCollection(String value) {
            uri.appendQueryParameter("collection", value);
            return this;
        }

        public DeepLinkBuilder setTitle(String value) {
            uri.appendQueryParameter("title", value);
            return this;
        }


        public DeepLinkBuilder setSource(String value) {
            uri.appendQueryParameter("source", value);
            return this;
        }

        public DeepLinkBuilder setCampaign(String value) {
            uri.appendQueryParameter("campaign", value);
            return this;
        }

        public DeepLinkBuilder setAuth(String value) {
            uri.appendQueryParameter("auth", value);
            return this;
        }


        public Uri build() {
            // build does not reset the builder, so later setter calls would extend the same query.
            return uri.build();
        }
    }


}

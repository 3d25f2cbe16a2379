/*
 * Fetches show, featured, movie, episode, schedule and comment-feed JSON through AsyncVolley,
 * parses it with Gson into version-2 or version-3 model classes, and reports to AsyncCallback
 * objects in start, then success or failure, then complete order. List responses are parsed on
 * AsyncTask's thread pool and delivered from onPostExecute, while single-item responses are parsed
 * inline in the request callback. Lists are held in a process-wide LruCache whose entries count as
 * fresh only while an expiry time stored in SharedPreferences lies in the future, and parsed items
 * register their VideoData in a shared id-keyed table that getVideoData reads back. Up-next and
 * live-schedule lists are built on top of these fetches. The version, Crashlytics instance, memory
 * cache and preferences are static, so the most recently constructed instance sets the version the
 * static parsers use.
 */
package com.valdano.android.vectorform.rest;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplArktanFeed;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplFeatured;
import com.valdano.android.vectorform.rest.data.interfaces.ImplForcedUpdate;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule.ImplScheduleItem;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;
import com.valdano.android.vectorform.rest.data.v2.ArktanFeed;
import com.valdano.android.vectorform.rest.data.v2.Episode;
import com.valdano.android.vectorform.rest.data.v2.Featured;
import com.valdano.android.vectorform.rest.data.v2.ForcedUpdate;
import com.valdano.android.vectorform.rest.data.v2.Movie;
import com.valdano.android.vectorform.rest.data.v2.Schedule;
import com.valdano.android.vectorform.rest.data.v2.Show;
import com.valdano.android.vectorform.rest.data.v2.ShowFeat;
import com.valdano.android.vectorform.rest.data.v3.EpisodeV3;
import com.valdano.android.vectorform.rest.data.v3.FeaturedV3;
import com.valdano.android.vectorform.rest.data.v3.ShowFeatV3;
import com.valdano.android.vectorform.rest.data.v3.ShowV3;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * <p>
 *     Instance of the Turner REST API used to get shows, featured
 *     items, schedules, and movies.
 * </p>
 * <p>
 *     Use of this class requires a valid Android Context to locate the
 *     user's preferences.
 * </p>
 */
@SuppressWarnings("WeakerAccess")
public class RestApi {

    /**
     * Log tag, used only when the cache is cleared.
     */
    private static final String TAG = "TurnerAsync";
    /**
     * Name of the SharedPreferences file that holds the expiry time of every cache key.
     */
    private static final String PREFERENCES_NAME = "turner-cache";
    private static final String PREFIX_CONFIG = "turner-config-";
    /**
     * Each prefix is used as-is as a memory-cache key and, with "date" appended, as the preference
     * key holding that entry's expiry time; show-by-URL and schedule keys extend the prefix with
     * more parts and a trailing dash.
     */
    private static final String PREFIX_SHOWS = "turner-shows-";
    private static final String PREFIX_FEATURED = "turner-featured-";
    private static final String PREFIX_MOVIES = "turner-movies-";
    private static final String PREFIX_SCHEDULE = "turner-schedule-";
    /**
     * How far ahead getCalTime sets an expiry, and also the extra hour added to schedule expiries.
     */
    private static final int UPDATE_INTERVAL_MINUTES = 60;

    /**
     * Shared by all instances and created by the first constructor call that has a non-null
     * context; it stays null before that.
     */
    static LruCache<String, Object> mMemoryCache;
    /**
     * Opened lazily by getPreferences with whichever instance's context asks first, then reused by
     * every instance.
     */
    private static SharedPreferences preferences;
    /**
     * Maps a numeric item id to its VideoData; every parse path writes here, and access is
     * synchronized on the array itself because parse tasks run concurrently on the thread pool.
     */
    private static SparseArray<VideoData> videoDatas = new SparseArray<>();

    Context mContext;
    String mBaseUrl;
    /**
     * Static so the static parse methods can read it; each constructor call overwrites it for
     * every instance.
     */
    static int mVersion;
    /**
     * Optional; when null, caught exceptions are only printed instead of also being logged to
     * Crashlytics.
     */
    static Crashlytics mCrashlytics;

    /**
     * Removes every "id" substring and parses the rest as an int, so "id1234" looks up 1234.
     */
    public VideoData getVideoData(String historyId) {
        // Strip the "id" part of the history id before the lookup
        String s = historyId.replace("id", "");
        VideoData data = null;
        try {
            int id = Integer.parseInt(s);
            data = getVideoData(id);
        } catch (Exception e) {}
        return data;
    }

    /**
     * Only the memory cache is emptied; the expiry times in preferences stay, but checkMemoryCache
     * also needs the entry, so the next request goes to the network.
     */
    public void clearCache() {
        Log.i(TAG, "Cache cleared.");
        mMemoryCache.evictAll();
    }
    /**
     * Returns null for ids no parse has registered; static so it works without an instance.
     */
    public static VideoData getVideoData(int id) {
        synchronized (videoDatas) {
            return videoDatas.get(id);
        }
    }

    /**
     * A later registration for the same id replaces the earlier VideoData.
     */
    private static void putVideoData(int id, VideoData data) {
        synchronized (videoDatas) {
            videoDatas.put(id, data);
        }
    }

    /**
     *
     * @param context Android context
     * @param baseUrl Base URL (http(s)://www.domain.com/)
     * @param version Version of the API to use, 2 or 3.
     * @param crashlytics Optional instance of Crashlytics, for logging errors.
     */
    public RestApi(Context context, String baseUrl, int version, Crashlytics crashlytics) {

        // With a null context the instance keeps null mContext and mBaseUrl, and the static
        // version, Crashlytics and cache stay as they were.
        if(context==null){
            return;
        }

        mContext = context;
        mBaseUrl = baseUrl;
        mVersion = version;
        mCrashlytics = crashlytics;

        // The memory class is the per-app heap limit in megabytes.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int memoryClass = activityManager.getMemoryClass();
        // Converts megabytes to bytes, e.g. a memory class of 64 gives 67,108,864.
        final int cacheSize = 1024 * 1024 * memoryClass;

        // Created only once, so later instances keep the first size. LruCache's default sizeOf
        // counts each entry as 1, so the limit of cacheSize / 10 is an entry count, 6,710,886 for
        // a 64 MB class.
        if (mMemoryCache == null) {
            mMemoryCache = new LruCache<>(cacheSize / 10);
        }
    }

    /**
     * Live schedule items for the west zone, starting from the item RestUtil picks as current.
     */
    public void getLiveTVWest(@Nullable final AsyncCallback<List<ImplScheduleItem>, VolleyError> callback) {
        getLiveSchedule(TIMEZONE_WEST, callback);
    }
    public void getLiveTVEast(@Nullable final AsyncCallback<List<ImplScheduleItem>, VolleyError> callback) {
        getLiveSchedule(TIMEZONE_EAST, callback);
    }

    /**
     * @param callback Callback to get a list of featured shows from
     */
    public void getShows(@Nullable final AsyncCallback<List<ImplShowFeat>, VolleyError> callback) {
        // A cached list is used only while both the entry exists and its stored expiry time lies
        // in the future.
        if(checkMemoryCache(PREFIX_SHOWS)){
            // With a fresh cache and no callback there is nothing to deliver, so no request is
            // made.
            if(callback == null) return;

            try {
                callback.start();
                // Any exception on this path, such as a failed cast, is printed and falls through
                // to a network fetch.
                List<ImplShowFeat> result = (List<ImplShowFeat>) getMemoryCache(PREFIX_SHOWS);
                callback.success(result);
                callback.complete();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Version-specific domain followed by the list path from the string resource.
        String url = getDomain() + mContext.getString(R.string.shows_list_url);
        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(String result) {
                // The expiry is saved as soon as the response arrives, before parsing; if the
                // parse yields an empty list nothing is cached, so checkMemoryCache still misses.
                saveDate(PREFIX_SHOWS, getTime());
                parseShows(result, callback);
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null) {
                    callback.failure(error);
                    callback.complete();
                }
            }

            // Left empty because parseShows calls callback.complete after its background parse, so
            // completion follows the result.
            @Override
            public void complete() {
            }
        });
    }

    /**
     * Parses output of getShows() in an AsyncTask
     */
    private void parseShows(final String result, @Nullable final AsyncCallback<List<ImplShowFeat>, VolleyError> callback) {
        // Parsing runs on the thread pool executor so several parses can proceed in parallel;
        // onPostExecute then delivers on the main thread.
        new AsyncTask<Void, Void, List<ImplShowFeat>>() {
            // Set in doInBackground and read in onPostExecute to choose between failure and
            // success.
            private VolleyError error;

            @Override
            protected List<ImplShowFeat> doInBackground(Void... voids) {
                // Returns an empty list rather than null when parsing fails, so the loop below is
                // safe.
                List<ImplShowFeat> s = parseFeaturedShowsJson(result);

                try {
                    // Clean up images
                    for (ImplShowFeat show : s) {
                        AsyncHelper.cleanImageList(show.getImages());

                        // Registers each episode's VideoData so getVideoData can resolve it later
                        // by id.
                        for (ImplEpisode e : show.getItems()) {
                            putVideoData(e.getId(), e.getVideoData());

                            AsyncHelper.cleanImageList(e.getImages());
                        }

                        // Version 2 only: a show with a null or empty rating takes the first
                        // non-empty episode rating; with episodes rated null, "" and "TV-PG" it
                        // takes "TV-PG".
                        if ((show.getTvRating() == null || show.getTvRating().equals("")) && mVersion == 2) {
                            for (ImplEpisode item : show.getItems()) {
                                if (item.getTvRating() != null && !item.getTvRating().equals("")) {
                                    show.setTvRating(item.getTvRating());
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Items registered before the exception stay registered, but the caller
                    // receives a failure.
                    e.printStackTrace();
                    error = new VolleyError(e);
                }

                return s;
            }

            @Override
            protected void onPostExecute(List<ImplShowFeat> s) {
                if (error != null) {
                    if (callback != null) {
                        callback.failure(error);
                        callback.complete();
                    }
                    return;
                }
                // An empty list is not cached, so the next call fetches again.
                if(mMemoryCache != null && !s.isEmpty())
                    saveMemoryCache(PREFIX_SHOWS, s);

                if (callback != null) {
                    callback.success(s);
                    callback.complete();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses the featured shows JSON
     */
    public static List<ImplShowFeat> parseFeaturedShowsJson(String result) {

        // Stays empty unless the whole document parses.
        List<ImplShowFeat> s = new ArrayList<>();

        try {
            // A top-level array instead of an object makes this cast throw, which is caught below.
            JsonObject document = (JsonObject) new JsonParser().parse(result);
            JsonArray featureLists = document.getAsJsonArray("featureLists");

            // One slot per feature list, filled in order.
            ImplShowFeat[] shows = new ImplShowFeat[featureLists.size()];

            for (int i = 0; i < featureLists.size(); i++) {

                // Only the first feature of each feature list is read. A missing key here throws
                // an exception, and the empty list is returned.
                JsonObject json = featureLists.get(i).getAsJsonObject()
                        .getAsJsonObject("featureList").getAsJsonArray("features").get(0)
                        .getAsJsonObject();

                // Version 3 uses the V3 model; every other version uses the version-2 model.
                shows[i] = mVersion == 3
                        ? new Gson().fromJson(json, ShowFeatV3.class)
                        : new Gson().fromJson(json, ShowFeat.class);

                // The show id comes from its first item's show id; shows with no items keep
                // whatever id Gson parsed.
                if (shows[i].getItems() != null && shows[i].getItems().size() > 0) {
                    shows[i].setId(shows[i].getItems().get(0).getShowId());
                }
            }

            // Copied into an ArrayList so callers get a resizable list.
            List<ImplShowFeat> showList = Arrays.asList(shows);
            s = new ArrayList<>(showList);

        } catch (Exception e) {
            if (mCrashlytics != null) {
                mCrashlytics.core.logException(e);
            }
        }

        return s;
    }

    /**
     * Builds a key of the same shape getShowByUrl uses, with a name in place of the URL; "abc"
     * gives PREFIX_SHOWS + "abc-".
     */
    public static String getShowPrefix(String name) {
        return PREFIX_SHOWS + name + "-";
    }
    /**
     * Searches only the cached show list by exact title and makes no request; a missing or expired
     * cache yields a null list, and the resulting exception is caught and returns null.
     */
    public ShowFeat getFeaturedShow(String name) {
        try {
            List<ShowFeat> shows = (List) getMemoryCache(PREFIX_SHOWS);
            for (ShowFeat feat : shows) {
                if (feat.getTitle().equals(name)) return feat;
            }
        } catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     *
     * @param endpoint URL extension
     * @param callback Callback to get a full Show object from
     */
    public void getShowByEndpoint(String endpoint, @Nullable final AsyncCallback<ImplShow, VolleyError> callback) {
        // The endpoint is appended to the bare base URL, not to the versioned domain used by the
        // other lookups.
        String url = mBaseUrl + endpoint;
        getShowByUrl(url, callback);
    }

    /**
     * Gets a Show object by its ID
     *
     * @param id ID of show
     * @param callback Callback to get a full Show object from
     */
    public void getShowById(int id, @Nullable final AsyncCallback<ImplShow, VolleyError> callback) {
        // The numeric id is appended after the show path from the string resource.
        String url = getDomain() + mContext.getString(R.string.show_by_id) + id;
        getShowByUrl(url, callback);
    }

    /**
     * Gets an ImplShow object from a show's name.
     *
     * @param name Name to get show from
     * @param callback callback
     */
    public void getShowByName(String name, @Nullable final AsyncCallback<ImplShow, VolleyError> callback) {
        // The name is converted by RestUtil before being placed after "shows/".
        String url = getDomain() + "shows/" + RestUtil.getApiShowName(name);
        getShowByUrl(url, callback);
    }

    private void getShowByUrl(String url, AsyncCallback<ImplShow, VolleyError> callback) {
        // Each URL gets its own cache key, e.g. PREFIX_SHOWS + url + "-".
        final String prefix = PREFIX_SHOWS + url + "-";

        if(checkMemoryCache(prefix)){
            if(callback == null) return;

            try {
                callback.start();
                ImplShow result = (ImplShow) getMemoryCache(PREFIX_SHOWS);
                callback.success(result);
                callback.complete();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(String result) {
                // The expiry is recorded under this URL's key.
                saveDate(prefix, getTime());
                parseShow(result, callback);
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null) {
                    callback.failure(error);
                    callback.complete();
                }
            }

            @Override
            public void complete() {
            }
        });
    }

    /**
     * Parses output of getShowByUrl() in an AsyncTask
     */
    private void parseShow(final String result, @Nullable final AsyncCallback<ImplShow, VolleyError> callback) {
        new AsyncTask<Void, Void, ImplShow>() {

            @Override
            protected ImplShow doInBackground(Void... args) {
                ImplShow s;
                try {
                    // Any version other than 2 parses into the V3 model, unlike the list parsers,
                    // which test for exactly 3.
                    s = mVersion != 2
                            ? new Gson().fromJson(result, ShowV3.class)
                            : new Gson().fromJson(result, Show.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Returning null makes onPostExecute call failure and then complete.
                    return null;
                }

                // Registers the VideoData of every episode and watch extra; an exception here is
                // logged, and the show is still returned.
                try {
                    for (ImplEpisode e : s.getEpisodes()) {
                        putVideoData(e.getId(), e.getVideoData());
                    }
                    for (ImplExtra e : s.getWatchExtras()) {
                        putVideoData(e.getId(), e.getVideoData());
                    }
                } catch (Exception e) {
                    if (mCrashlytics != null) {
                        mCrashlytics.core.logException(e);
                    }
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(ImplShow s) {
                // Null comes only from a JSON syntax error, and is reported with a fixed message.
                if (s == null) {
                    if(callback != null) {
                        callback.failure(new VolleyError("Currently unable to load this show."));
                        callback.complete();
                    }
                } else {
                    if (callback != null) {
                        callback.success(s);
                        callback.complete();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gets list of featured items from json
     */
    public void getFeatured(@Nullable final AsyncCallback<List<ImplFeatured>, VolleyError> callback) {

        // Same cache-first path as getShows, under the featured key.
        if(checkMemoryCache(PREFIX_FEATURED)){
            if(callback == null) return;

            try {
                callback.start();
                List<ImplFeatured> result = (List<ImplFeatured>) getMemoryCache(PREFIX_FEATURED);
                callback.success(result);
                callback.complete();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Version-specific domain followed by the featured path from the string resource.
        String url = getDomain() + mContext.getString(R.string.featured_base_url);

        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(String result) {
                // No expiry is saved here; parseFeatured saves it only after a non-empty parse.
                parseFeatured(result, callback);
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null) {
                    callback.failure(error);
                    callback.complete();
                }
            }

            @Override
            public void complete() {
            }
        });
    }

    /**
     * Parses output of getFeatured() in an AsyncTask
     */
    private void parseFeatured(final String result, @Nullable final AsyncCallback<List<ImplFeatured>, VolleyError> callback) {

        new AsyncTask<Void, Void, List<ImplFeatured>>() {
            @Override
            protected List<ImplFeatured> doInBackground(Void... strings) {
                // Never null; empty when the document fails to parse.
                List<ImplFeatured> s = parseFeaturedJson(result);

                try {
                    for (ImplFeatured f : s) {
                        for (Object e : f.getItems()) {
                            // Items come back as Object and are cast to ImplItem before
                            // registration.
                            ImplFeatured.ImplItem item = (ImplFeatured.ImplItem) e;
                            putVideoData(item.getId(), item.getVideoData());
                        }
                    }
                } catch (Exception e) {
                    // Any registration failure discards the whole list, which then becomes a
                    // failure callback.
                    s = null;
                    e.printStackTrace();
                }

                return s;
            }

            @Override
            protected void onPostExecute(List<ImplFeatured> s) {
                // Null and empty results both become a "No items found" failure.
                if (s==null || s.size()==0) {
                    if (callback != null) callback.failure(new VolleyError("No items found"));
                } else {
                    // The expiry and the entry are saved together, so a cached featured list is
                    // valid until the new expiry.
                    saveDate(PREFIX_FEATURED, getTime());
                    saveMemoryCache(PREFIX_FEATURED, s);

                    if (callback != null)
                        callback.success(s);
                }

                // Complete is called once after either outcome.
                if(callback != null)
                    callback.complete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses the featured items JSON
     */
    private static List<ImplFeatured> parseFeaturedJson(String result) {

        List<ImplFeatured> s = new ArrayList<>();

        try {
            JsonObject document = (JsonObject) new JsonParser().parse(result);
            // Reads the single featureList's features array, whereas the shows JSON holds a
            // featureLists array.
            JsonArray featureLists = document.getAsJsonObject("featureList").getAsJsonArray("features");

            // A null features array deserializes to null, so Arrays.asList would then throw an
            // exception that is caught below.
            Featured[] featureds = mVersion == 3
                    ? new Gson().fromJson(featureLists, FeaturedV3[].class)
                    : new Gson().fromJson(featureLists, Featured[].class);

            // A null array from Gson makes Arrays.asList throw, which the catch below handles.
            List<ImplFeatured> featuredList = Arrays.asList(featureds);
            s = new ArrayList<>(featuredList);

        } catch (Exception e) {
            if (mCrashlytics != null) {
                mCrashlytics.core.logException(e);
            }
        }

        return s;
    }

    /**
     * @param callback Callback to get a list of featured movies from
     */
    public void getMovies(@Nullable final AsyncCallback<List<ImplMovie>, VolleyError> callback) {

        // Same cache-first path as getShows, under the movies key.
        if(checkMemoryCache(PREFIX_MOVIES)){
            if(callback == null) return;

            try {
                callback.start();
                List<ImplMovie> result = (List<ImplMovie>) getMemoryCache(PREFIX_MOVIES);
                callback.success(result);
                callback.complete();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Version-specific domain followed by the movies path from the string resource.
        String url = getDomain() + mContext.getString(R.string.movies_url);

        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(String result) {
                // The expiry is saved on arrival; an empty parse is not cached, so the next call
                // still misses.
                saveDate(PREFIX_MOVIES, getTime());
                parseMovies(result, callback);
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null) {
                    callback.failure(error);
                    callback.complete();
                }
            }

            @Override
            public void complete() {
            }
        });
    }

    /**
     * Parses output of getMovies() in an AsyncTask
     */
    private void parseMovies(final String result, @Nullable final AsyncCallback<List<ImplMovie>, VolleyError> callback) {
        new AsyncTask<Void, Void, List<ImplMovie>>() {

            @Override
            protected List<ImplMovie> doInBackground(Void... aObj) {

                // Never null; a failed parse gives an empty list, so the loop simply does nothing.
                List<ImplMovie> s = parseMovieJson(result);

                for(ImplMovie m : s){
                    // Registers each movie's VideoData so getVideoData and getUpNext can find it.
                    putVideoData(m.getId(), m.getVideoData());
                    AsyncHelper.cleanImageList(m.getImages());
                }

                return s;
            }

            @Override
            protected void onPostExecute(List<ImplMovie> s) {
                // An empty result, which is also what a failed parse returns, is not stored.
                if (!s.isEmpty())
                    saveMemoryCache(PREFIX_MOVIES, s);

                // There is no failure branch here: an empty or unparseable response still reaches
                // success with an empty list.
                if (callback != null) {
                    callback.success(s);
                    callback.complete();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses the movies JSON
     */
    private static List<ImplMovie> parseMovieJson(String result) {

        List<ImplMovie> s = new ArrayList<>();

        try {
            JsonObject doc = (JsonObject) new JsonParser().parse(result);
            JsonElement element;

            // Path: featureLists[0].featureList.features[0].items; a missing step throws and
            // leaves the list empty.
            element = doc.getAsJsonArray("featureLists").get(0).getAsJsonObject()
                    .getAsJsonObject("featureList").getAsJsonArray("features").get(0)
                    .getAsJsonObject().getAsJsonArray("items");

            // Movies use one model class for every version.
            ImplMovie[] movies = new Gson().fromJson(element, Movie[].class);

            List<ImplMovie> movieList = Arrays.asList(movies);
            s = new ArrayList<>(movieList);

        } catch (Exception e) {
            e.printStackTrace();
            if (mCrashlytics != null) {
                mCrashlytics.core.logException(e);
            }
        }

        return s;
    }

    /**
     * @param id Movie id to load
     * @param callback Callback to return a Movie object on success
     */
    public void getMovie(int id, @Nullable final AsyncCallback<ImplMovie, VolleyError> callback) {

        // Single movies are not cached; every call makes a request.
        String url = getDomain() + mContext.getString(R.string.movie_by_id) + id;

        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(String result) {
                try {
                    // Parsed inline in the request callback rather than in an AsyncTask.
                    Movie movie = new Gson().fromJson(result, Movie.class);
                    putVideoData(movie.getId(), movie.getVideoData());

                    if (callback != null)
                        callback.success(movie);

                } catch (JsonSyntaxException e) {
                    // Routes through this wrapper's failure so the callback gets a VolleyError.
                    failure(new VolleyError(e));
                }
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null)
                    callback.failure(error);
            }

            // Complete is forwarded from the request because no background work follows the inline
            // parse.
            @Override
            public void complete() {
                if(callback != null)
                    callback.complete();
            }
        });
    }

    /**
     * @param id Episode id to load
     * @param callback Callback to return an Episode object on success
     */
    public void getEpisode(int id, @Nullable final AsyncCallback<ImplEpisode, VolleyError> callback) {

        // Single episodes are not cached; every call makes a request.
        String url = getDomain() + mContext.getString(R.string.episode_by_id) + id;

        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(String result) {
                try {
                    // Any version other than 2 parses into EpisodeV3.
                    ImplEpisode episode = mVersion != 2
                            ? new Gson().fromJson(result, EpisodeV3.class)
                            : new Gson().fromJson(result, Episode.class);
                    putVideoData(episode.getId(), episode.getVideoData());

                    if (callback != null)
                        callback.success(episode);

                } catch (Exception e) {
                    // Catches all exceptions, including a null episode from an empty body, and
                    // reports them as failures.
                    failure(new VolleyError(e));
                    if (mCrashlytics != null) {
                        mCrashlytics.core.logException(e);
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null)
                    callback.failure(error);
            }

            @Override
            public void complete() {
                if(callback != null)
                    callback.complete();
            }
        });
    }

    /**
     * @param showname Show to load
     * @param callback on success will contain an extra object with the id you specified.
     */
    public void getExtra(final int id, String showname, @Nullable final AsyncCallback<ImplExtra, VolleyError> callback) {

        // Loads the whole show by name and then picks the extra out of its watch extras.
        getShowByName(showname, new AsyncCallback<ImplShow, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(ImplShow result) {
                // Only the first extra with a matching id is delivered; if none matches, the
                // caller gets start and complete without success or failure.
                for(ImplExtra e : result.getWatchExtras()){
                    if(e.getId() == id){
                        if(callback != null) callback.success(e);
                        break;
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null) callback.failure(error);
            }

            @Override
            public void complete() {
                if(callback != null) callback.complete();
            }
        });
    }

    /**
     * Requests days 0 through 6, seven days in all.
     */
    public void getScheduleDays(String timezone, @Nullable AsyncCallback<List<? extends ImplSchedule>, VolleyError> callback) {
        getScheduleDays(0, 6, timezone, callback);
    }

    /**
     * Both bounds are inclusive day indexes; if start is greater than end the cache loop is
     * skipped and the network is used.
     */
    public void getScheduleDays(int start, final int end, final String timezone, final AsyncCallback<List<? extends ImplSchedule>, VolleyError> callback) {
        List<ImplSchedule> days = new ArrayList<>();

        for(int i = start; i <=  end; i++){

            // RestUtil maps the index to a day string, and parseSchedules stores each day under
            // the same mapping.
            String day = RestUtil.getStringForScheduleMap(i);
            String prefix = PREFIX_SCHEDULE + timezone + "-" + day + "-";

            // The first day missing from the cache stops the scan, and the whole range is fetched.
            if(!checkMemoryCache(prefix))
                break;

            try {
                // A cached value that fails the cast to Schedule is printed and skipped, so the
                // list can be shorter than the range.
                ImplSchedule result = (Schedule) getMemoryCache(prefix);
                days.add(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When every day up to end was found, the result is delivered synchronously with no
            // request.
            if(i==end) {
                if(callback == null) return;

                callback.start();
                callback.success(days);
                callback.complete();

                return;
            }
        }

        // The last path segment is a day count, end + 1; for start 0 and end 2 the URL ends in the
        // zone followed by "/3".
        String url = getDomain() + mContext.getString(R.string.schedule_base_url) + timezone + "/" + (end+1);

        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(String result) {
                // parseSchedules caches and returns every day in the response, indexed from 0.
                parseSchedules(result, timezone, callback);
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null) {
                    callback.failure(error);
                    callback.complete();
                }
            }

            @Override
            public void complete() {
            }
        });
    }

    private void parseSchedules(final String result, final String timezone, @Nullable final AsyncCallback<List<? extends ImplSchedule>, VolleyError> callback) {
        new AsyncTask<Void, Void, List<? extends ImplSchedule>>() {
            private VolleyError error;

            @Override
            protected List<? extends ImplSchedule> doInBackground(Void... voids) {

                List<Schedule> schedules;
                try {
                    // Gson fills ScheduleWrapper from the response's top-level schedules array.
                    ScheduleWrapper wrapper = new Gson().fromJson(result, ScheduleWrapper.class);

                    for (int i = 0; i < wrapper.schedules.size(); i++) {

                        String day = RestUtil.getStringForScheduleMap(i);
                        String prefix = PREFIX_SCHEDULE + timezone + "-" + day + "-";

                        // Day i is cached under the key for RestUtil's day string for i, which
                        // getScheduleDays reads back.
                        saveMemoryCache(prefix, wrapper.schedules.get(i));

                        // Schedules expire one hour beyond the usual time; at 3:00 PM EST getTime
                        // gives 4:00 PM, so these keys expire at 5:00 PM.
                        long time = getTime(60 * UPDATE_INTERVAL_MINUTES * 1000);
                        saveDate(prefix, time);

                        // Days with no items are cached but have no images to clean.
                        if(wrapper.schedules.get(i).getScheduleItems()!=null) {
                            for (ImplScheduleItem scheduleItem : wrapper.schedules.get(i).getScheduleItems()) {
                                AsyncHelper.cleanImageList(scheduleItem.getImages());
                                AsyncHelper.cleanImageList(scheduleItem.getShowImages());
                            }
                        }
                    }
                    schedules = wrapper.schedules;
                } catch (Exception e) {
                    // The caller gets a failure with an empty list; days cached before the
                    // exception stay cached.
                    error = new VolleyError(e);
                    if (mCrashlytics != null) {
                        mCrashlytics.core.logException(e);
                    }
                    e.printStackTrace();
                    schedules = new ArrayList<>();
                }
                return schedules;
            }

            @Override
            protected void onPostExecute(List<? extends ImplSchedule> days) {
                // Exactly one of failure or success is called, then complete.
                if (callback != null) {
                    if (error != null) callback.failure(error);
                    else callback.success(days);
                    callback.complete();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches days 0 through 2 but uses only the first two.
     */
    private void getLiveSchedule(final String timezone, @Nullable final AsyncCallback<List<ImplScheduleItem>, VolleyError> callback) {
        getScheduleDays(0, 2, timezone, new AsyncCallback<List<? extends ImplSchedule>, VolleyError>() {
            @Override
            public void start() {
                if(callback != null) callback.start();
            }

            @Override
            public void success(List<? extends ImplSchedule> result) {
                // Fewer than two days in the response is reported here as a failure.
                if(result.size() < 2){
                    if(callback != null) callback.failure(new VolleyError("Not enough schedule items returned."));
                } else {
                    // Index 0 is taken as today and index 1 as tomorrow.
                    ImplSchedule today = result.get(0);
                    ImplSchedule tomorrow = result.get(1);

                    // RestUtil picks today's starting position for the zone; with 10 items today,
                    // a position of 4 and 12 items tomorrow, the list holds 6 + 12 = 18 items.
                    int index = RestUtil.getPositionForSchedule(today, timezone);

                    List<ImplScheduleItem> items = new ArrayList<>();

                    for(int i = index; i < today.getScheduleItems().size(); i++){
                        items.add(today.getScheduleItems().get(i));
                    }
                    items.addAll(tomorrow.getScheduleItems());

                    // Complete is forwarded separately by this wrapper's complete.
                    if(callback != null) callback.success(items);

                }

            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null) callback.failure(error);
            }

            @Override
            public void complete() {
                if(callback != null) callback.complete();
            }
        });
    }

    /**
     * Get ArcTan live stream for a show
     * @param data VideoData object of an episode.
     */
    public void getArkTanFeed(VideoData data, final @Nullable AsyncCallback<ImplArktanFeed, VolleyError> callback) {
        // Only episodes are resolved: episode, then show, then social tag, then feed. Errors along
        // that chain are printed and passed to the caller.
        if (data.getType() == VideoData.TYPE_EPISODE) {
            // The inner start methods do nothing, so the caller's start runs only when the feed
            // request starts or on a failure path.
            getEpisode(data.getId(), new AsyncCallback<ImplEpisode, VolleyError>() {
                @Override
                public void start() {

                }

                @Override
                public void success(ImplEpisode result) {
                    // The episode's show detail endpoint is appended to the base URL.
                    getShowByEndpoint(result.getShowDetailEndpoint(), new AsyncCallback<ImplShow, VolleyError>() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void success(ImplShow result) {
                            // The show's social tag selected by AsyncHelper is fetched from the
                            // feed's beginning, nextSince 0.
                            getArkTanFeed(AsyncHelper.getArcTanSocialTag(result.getSocialTags()), 0, callback);
                        }

                        @Override
                        public void failure(VolleyError error) {
                            // On failure the caller gets start, failure and complete together,
                            // since its start has not yet run.
                            error.printStackTrace();
                            if(callback != null) {
                                callback.start();
                                callback.failure(error);
                                callback.complete();
                            }
                        }

                        @Override
                        public void complete() {

                        }
                    });
                }

                @Override
                public void failure(VolleyError error) {
                    error.printStackTrace();
                    if(callback != null) {
                        callback.start();
                        callback.failure(error);
                        callback.complete();
                    }
                }

                @Override
                public void complete() {

                }
            });
        } else {
            // Anything other than an episode fails at once with a VolleyError that has no message.
            if(callback != null) {
                callback.start();
                callback.failure(new VolleyError());
                callback.complete();
            }
        }
    }

    /**
     *
     * @param id Social tag from show to get the feed for.
     * @param nextSince Unix time stamp to intitiate the feed from. Use 0 for the feed's beginning.
     * @param callback callback to return data on
     */
    public void getArkTanFeed(String id, long nextSince, final @Nullable AsyncCallback<ImplArktanFeed, VolleyError> callback) {
        // The comment stream service's address is the setting arktan.url.
        String url = System.getProperty("arktan.url", "http://cloud50.arktan.com/arktan/api/") + "stream?nextSince="+nextSince+"&pageSize=40&id="+id;

        // The request asks for a page of 40 entries after nextSince for the given tag.
        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                if(callback != null){
                    callback.start();
                }
            }

            @Override
            public void success(String result) {
                // Removes one leading "(" and one trailing ")" around the body, so "({...})"
                // becomes "{...}" before Gson parses it.
                String regex = "^\\(|\\)$";
                String json = result.replaceAll(regex, "");

                try {
                    ArktanFeed feed = new Gson().fromJson(json, ArktanFeed.class);

                    if(callback != null){
                        callback.success(feed);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                    // A JSON syntax error goes through this wrapper's failure, then is logged.
                    failure(new VolleyError(e));

                    if (mCrashlytics != null) {
                        mCrashlytics.core.logException(e);
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {
                if(callback != null){
                    callback.failure(error);
                }
            }

            @Override
            public void complete() {
                if(callback != null){
                    callback.complete();
                }
            }
        });
    }

    public void postArkTanComment(String comment, final AsyncCallback<String, VolleyError> callback){
        // Not implemented.
    }

    /**
     * Types 1 and 5 use the movie list, 2 and 3 the episode list; any other type returns without
     * calling the callback.
     */
    public void getUpNext(VideoData data, AsyncCallback<List<VideoData>, VolleyError> callback) {
        switch (data.getType()) {
            case 1:
                getUpNextMovie(data.getId(), callback);
                break;
            case 2:
                getUpNextEpisode(data.getPlayerTitle(), data.getId(), callback);
                break;
            case 3:
                getUpNextEpisode(data.getPlayerTitle(), data.getId(), callback);
                break;
            case 5:
                getUpNextMovie(data.getId(), callback);
                break;
            default:
                break;
        }
    }

    /**
     * Episodes are resolved through the featured-shows list alone.
     */
    public void getUpNextEpisode(String showName, int currentId, AsyncCallback<List<VideoData>, VolleyError> callback) {

        episodeUpNextStepFeaturedRibbon(showName, currentId, callback);
    }

    /**
     * Builds an up-next list: first the playable items after the current id, starting at the named
     * show's row, then playable items from every row from the top that are neither the current id
     * nor already in the list. Once the list grows past 10, no further items are added, so
     * it can hold 11 entries. The callback must be non-null here because it is called without
     * checks.
     */
    private void episodeUpNextStepFeaturedRibbon(final String showName, final int currentId, final AsyncCallback<List<VideoData>, VolleyError> callback) {
        // Holds the up-next items and is filled by both passes below.
        final List<VideoData> data = new ArrayList<>();

        getShows(new AsyncCallback<List<ImplShowFeat>, VolleyError>() {
            @Override
            public void start() {
                callback.start();
            }

            @Override
            public void success(List<ImplShowFeat> result) {
                int index = -1;
                boolean found = false;
                Set<Integer> listed = new HashSet<>();
                // The current id is listed first so the second pass never adds the item being
                // played.
                listed.add(currentId);
                for (int j = 0; j < result.size(); j++) {
                    // In the first pass this size check runs once per row, so one row can add
                    // several items beyond 11 before the check runs again.
                    if (data.size() > 10) {
                        callback.success(data);
                        callback.complete();
                        return;
                    }

                    ImplShowFeat show = result.get(j);

                    // Rows before the one titled showName are skipped; index is set at that row,
                    // and after that every later row is processed whatever its title.
                    if (!show.getTitle().equals(showName) && index <= -1) {
                        continue;
                    } else if (index == -1) {
                        index = j;
                    }

                    for (int i = 0; i < show.getItems().size(); i++) {
                        // found stays true for the rest of the pass, so after the current item
                        // come the rest of its row and every playable item of later rows; if the
                        // current id is not in the named row, this pass adds nothing.
                        if (currentId == show.getItems().get(i).getId()) {
                            found = true;
                            continue;
                        } else if (!found || !show.getItems().get(i).isPlayable()){
                            continue;
                        }

                        VideoData item = show.getItems().get(i).getVideoData();
                        // Items without an image borrow the show's medium 16x9 image, but only in
                        // this pass.
                        if (item.getImage()==null) {
                            item.setImage(AsyncHelper.getMedium16x9(show.getImages()));
                        }
                        data.add(item);
                        listed.add(item.getId());
                    }
                }

                // The second pass restarts from the top row to fill the list with items the first
                // pass did not add.
                for (int j = 0; j < result.size(); j++) {
                    for (int i = 0; i < result.get(j).getItems().size(); i++) {
                        if (data.size() > 10) {
                            callback.success(data);
                            callback.complete();
                            return;
                        }
                        // Set.add returns false for an id already present, so each id is added
                        // once and the current id is skipped.
                        if (result.get(j).getItems().get(i).isPlayable() && listed.add(result.get(j).getItems().get(i).getId())) {
                            data.add(result.get(j).getItems().get(i).getVideoData());
                        }
                    }
                }

                // Reached when both passes finish with 10 or fewer items.
                callback.success(data);
                callback.complete();
            }

            @Override
            public void failure(VolleyError error) {
                callback.failure(error);
                callback.complete();
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Extras use the same up-next list as episodes.
     */
    public void getUpNextExtra(String showName, int currentId, AsyncCallback<List<VideoData>, VolleyError> callback) {
        getUpNextEpisode(showName, currentId, callback);
    }

    /**
     * Orders movies after the current one first, then wraps to the start; the callback must be
     * non-null because it is called without checks.
     */
    public void getUpNextMovie(final int currentId,  AsyncCallback<List<VideoData>, VolleyError> callback) {
        getMovies(new AsyncCallback<List<ImplMovie>, VolleyError>() {
            @Override
            public void start() {

                callback.start();
            }

            @Override
            public void success(List<ImplMovie> result) {
                // The loop does not break, so the last movie with the id wins; with no match index
                // stays 0.
                int index = 0;
                for(int i = 0; i < result.size(); i++){
                    if(result.get(i).getId() == currentId){
                        index = i;
                    }
                }

                List<VideoData> values = new ArrayList<>();
                // With 5 movies and the current one at index 2, playable movies come in the order
                // 3, 4, 0, 1.
                for(int i = index + 1 ; i < result.size(); i++){
                    if(result.get(i).isPlayable())
                        values.add(result.get(i).getVideoData());
                }
                for(int i = 0; i < index; i++){
                    if(result.get(i).isPlayable())
                        values.add(result.get(i).getVideoData());
                }

                // Complete reaches the caller through this wrapper's complete, which getMovies
                // calls on both the cache and network paths.
                callback.success(values);
            }

            @Override
            public void failure(VolleyError error) {
                callback.failure(error);
            }

            @Override
            public void complete() {
                callback.complete();
            }
        });
    }

    /**
     * Uses the given URL as-is rather than the versioned domain, and calls the callback without
     * null checks.
     */
    public void getForcedUpdate(String url, final AsyncCallback<ImplForcedUpdate, VolleyError> callback) {
        AsyncVolley.get(mContext, url, null, new AsyncCallback<String, VolleyError>() {
            @Override
            public void start() {
                callback.start();
            }

            @Override
            public void success(String result) {
                try {
                    ImplForcedUpdate item = new Gson().fromJson(result, ForcedUpdate.class);
                    callback.success(item);

                } catch (JsonSyntaxException e) {
                    failure(new VolleyError(e));
                    if (mCrashlytics != null) {
                        mCrashlytics.core.logException(e);
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {
                callback.failure(error);
            }

            @Override
            public void complete() {
                callback.complete();
            }
        });
    }

    /* Cache Methods */
    private static class ScheduleWrapper {
        /**
         * Filled by Gson from the top-level "schedules" field of the schedule response.
         */
        List<Schedule> schedules;
    }

    /**
     * An entry counts only if present in memory and its stored expiry lies ahead; a missing
     * preference reads as 0, which is always in the past.
     */
    private boolean checkMemoryCache(String prefix) {
        return mMemoryCache.get(prefix) != null && checkCache(getDate(prefix));
    }
    /**
     * Rechecks freshness so an expired entry still held by the LruCache returns null.
     */
    private Object getMemoryCache(String prefix){
        return checkMemoryCache(prefix) && mMemoryCache != null ? mMemoryCache.get(prefix) : null;
    }
    private void saveMemoryCache(String prefix, Object object){
        if(mMemoryCache != null) mMemoryCache.put(prefix, object);
    }
    /**
     * Expiry key is the prefix followed by "date", e.g. PREFIX_MOVIES + "date".
     */
    private long getDate(String prefix) {
        return getPreferences().getLong(prefix + "date", 0);
    }
    /**
     * apply writes to memory at once and to disk in the background.
     */
    private void saveDate(String prefix, long date) {
        getEditor().putLong(prefix + "date", date).apply();
    }

    /* Preferences */

    /**
     *
     * @return The base Turner API domain for the current version.
     */
    private String getDomain() {
        // Version 3 uses the v3 path resource; every other version uses the v2 path.
        return mVersion == 3
                ? mBaseUrl + mContext.getString(R.string.turner_api_v3)
                : mBaseUrl + mContext.getString(R.string.turner_api_v2);
    }

    /**
     * Opened from the first context that needs it and kept for the life of the process.
     */
    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }
    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /* Time */
    public static final String TIMEZONE_EAST = "east";
    public static final String TIMEZONE_MOUNTAIN = "mountain";
    public static final String TIMEZONE_WEST = "west";
    public static final String TIMEZONE_CENTRAL = "central";

    /**
     * Both values are epoch milliseconds, so the EST zone used to build the expiry does not affect
     * the comparison.
     */
    public static boolean checkCache(long time) {
        long current = System.currentTimeMillis();
        return current < time;
    }
    /**
     * Expiry with no extra time: an hour from now, or the end of today in EST.
     */
    private static long getTime() {
        return getTime(0);
    }
    /**
     * Adds extra milliseconds to getCalTime's expiry; schedules pass one hour.
     */
    private static long getTime(long extra) {
        long time = getCalTime();

        return time + extra;
    }

    /**
     * The EST zone only decides where the day boundary falls; at 10:30 PM EST it returns 11:30 PM,
     * and at 11:30 PM, when an hour later is the next day, it returns 11:59:59 PM today.
     */
    private static long getCalTime() {
        TimeZone tz = TimeZone.getTimeZone("EST");
        Calendar calendar = Calendar.getInstance(tz);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Recorded before adding an hour so the day of month can be compared afterwards.
        calendar.add(Calendar.MINUTE, UPDATE_INTERVAL_MINUTES);

        // Use the end of the day if an hour from now falls on the next day
        if (day == calendar.get(Calendar.DAY_OF_MONTH))
            return (calendar.getTimeInMillis());

        // A fresh calendar for the current moment, since the one above has already been moved
        // forward.
        calendar = Calendar.getInstance(tz);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        // With AM_PM set to PM, HOUR 11 means 23:00, giving 23:59:59 today; milliseconds keep the
        // current value.
        calendar.set(Calendar.HOUR, 11);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        return calendar.getTimeInMillis();
    }
}

/*
 * Serves search suggestions from local video storage and supports reads only. onCreate builds a
 * Storage and a UriMatcher keyed on the app's package name plus ".provider". query accepts only
 * search-suggestion URIs and passes the URI's last path segment to storage.getData. Insert, delete
 * and update each throw UnsupportedOperationException, and getType returns null.
 */
package com.fenneto.app.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.fenneto.app.Storage;

public class VideoContentProvider extends ContentProvider {

    private static final String TAG = "VideoContentProvider";

    /**
     * The match code returned for both suggestion path patterns.
     */
    private static final int SEARCH_SUGGEST = 1;

    private Storage storage;
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        storage = new Storage(getContext());
        uriMatcher = buildUriMatcher();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Any other URI, including one that matches nothing, is rejected here.
        if (uriMatcher.match(uri) != SEARCH_SUGGEST) {
            throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        // For .../search_suggest_query/abc the last segment is "abc"; for the bare path it is
        // "search_suggest_query" itself.
        return storage.getData(storage.getWritableDatabase(), uri.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert is not implemented.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete is not implemented.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Update is not implemented.");
    }

    private UriMatcher buildUriMatcher() {
        String authority = getContext().getPackageName() + ".provider";
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "/search/" + SearchManager.SUGGEST_URI_PATH_QUERY,
                SEARCH_SUGGEST);
        matcher.addURI(authority, "/search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
                SEARCH_SUGGEST);
        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

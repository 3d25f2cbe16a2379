/*
 * SQLite helper for a single table whose columns use Android's search-suggestion names, and _ID is
 * the column that cursor adapters require. A batch load calls createDatabase to drop and recreate
 * the table, then insert once per video on a database handle the caller supplies. getData filters
 * by title substring and returns the cursor sorted by title.
 */
package com.fenneto.app;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * The search store: the videos that VideoAccessModule takes from the React Native side, kept under the search
 * suggestion column names, which VideoContentProvider serves as suggestions.
 */
public class Storage extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "videos.db";
    private static final String TABLE = "videos";

    public Storage(Context context) {
        // Schema version 1; raising it makes the open run onUpgrade, which drops every row.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT, " + SearchManager.SUGGEST_COLUMN_TEXT_2 + " TEXT, "
                + SearchManager.SUGGEST_COLUMN_INTENT_DATA + " TEXT, " + SearchManager.SUGGEST_COLUMN_DURATION + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: any version change drops the table and rebuilds it empty.
        recreate(db);
    }

    /**
     * Starts the store anew, empty, for a new batch of videos.
     */
    public void createDatabase() {
        recreate(getWritableDatabase());
    }

    private void recreate(SQLiteDatabase db) {
        // IF EXISTS lets this run on a database where the table was never made.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The caller owns the database handle, and any transaction around a batch.
     */
    public void insert(SQLiteDatabase db, String title, String description, String deepLink, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, title);
        values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, description);
        values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, deepLink);
        // Stored in the INTEGER column as milliseconds, unchanged.
        values.put(SearchManager.SUGGEST_COLUMN_DURATION, durationMs);
        db.insert(TABLE, null, values);
    }

    /**
     * The videos whose title contains the query, as search suggestions.
     */
    public Cursor getData(SQLiteDatabase db, String query) {
        // Example: the query "bear" becomes "%bear%" and matches "Polar Bears", since SQLite's
        // LIKE ignores ASCII case; a % or _ in the query acts as a wildcard.
        return db.query(TABLE, null, SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ?", new String[]{"%" + query + "%"},
                null, null, SearchManager.SUGGEST_COLUMN_TEXT_1);
    }
}

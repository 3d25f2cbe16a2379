/*
 * Receives an array of row maps from JavaScript and writes the videos of rows labelled "All
 * Series" or "All Movies" into local storage. setVideoData walks each matching row's collection
 * items and hands each one to insertItemsInDatabase. That method gathers a deep-link URL, title,
 * short description and duration, then calls storage.insert. All inserts in one call share the
 * single writable database fetched at its start.
 */
package com.fenneto.app;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.concurrent.TimeUnit;

public class VideoAccessModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;
    private Storage storage;

    VideoAccessModule(ReactApplicationContext context) {
        super(context);
        storage = new Storage(context);
        reactContext = context;
    }

    @ReactMethod
    public void setVideoData(ReadableArray array) {
        storage.createDatabase();
        SQLiteDatabase database = storage.getWritableDatabase();
        for (int i = 0; i < array.size(); i++) {
            ReadableMap data = array.getMap(i);
            // Checks presence and non-null first, so the getString calls in the next condition
            // never run on a missing label.
            Boolean isLabel = data.hasKey("label") && !data.isNull("label");
            if (isLabel && (data.getString("label").equals("All Series") || data.getString("label").equals("All Movies")) && data.hasKey("collection") && !data.isNull("collection")) {
                ReadableMap collection = data.getMap("collection");
                Boolean hasCollections = collection.hasKey("items") && !collection.isNull("items");
                if (hasCollections) {
                    ReadableArray items = collection.getArray("items");
                    for (int j = 0; j < items.size(); j++) {
                        insertItemsInDatabase(database, items, j);
                    }
                }
            }
        }
    }

    private void insertItemsInDatabase(SQLiteDatabase database, ReadableArray items, int index) {
        ReadableMap current = items.getMap(index);
        String deepLinkAction = getDeepLinkAction(current);
        String title = current.getString("title");
        String description = current.getString("shortDescription");
        long duration;
        try {
            // Truncates a fractional seconds value, so 95.7 becomes 95.
            duration = (long) current.getDouble("duration");
        } catch (NoSuchKeyException ex) {
            // Only a missing key is handled; it falls back to 600 seconds.
            duration = TimeUnit.MINUTES.toSeconds(10);
        }
        // Duration is passed in milliseconds, so 600 seconds becomes 600000.
        storage.insert(database, title, description, deepLinkAction, TimeUnit.SECONDS.toMillis(duration));
    }

    private String getDeepLinkAction(ReadableMap current) {
        // For "video" items the URL comes from the first action of the first nested item, or from
        // the item's own first action when items is empty. Every other type uses its own first
        // action, so only video items need an items key.
        return current.hasKey("type") && current.getString("type").equals("video")
                ? (current.getArray("items").size() > 0
                    ? current.getArray("items").getMap(0).getArray("actions").getMap(0).getString("itemUrl")
                    : current.getArray("actions").getMap(0).getString("itemUrl"))
                : current.getArray("actions").getMap(0).getString("itemUrl");
    }

    @Override
    public String getName() {
        return "VideoAccessModule";
    }
}

package com.valdano.android.adobe.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TvePickerWebImageProvider {

    /**
     * Tag string used for debugging
     */
    private static final String TAG = TvePickerWebImageProvider.class.getSimpleName();

    /**
     * Singleton instance
     */
    private static TvePickerWebImageProvider instance = null;

    /**
     * Simple memory cache to hold bitmaps
     */
    private static final PickerBitmapCache bitmapCache = new PickerBitmapCache();

    /**
     * Simple watermark cache (limits to 5% of max mem size)
     * backed by an LRU cache.
     */
    public static class PickerBitmapCache extends LruCache<String, Bitmap> {

        /**
         * Cache budget as a percentage of the VM's max heap; sizes are counted in KB.
         */
        private static final int PERCENT_OF_TOTAL_MEMORY = 5;

        public PickerBitmapCache() {
            super(calculateMemCacheSize());
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Rounds down to KB; a bitmap under 1 KB still counts as 1 so every entry costs
            // something.
            int kbOfRes = value.getByteCount() / 1024;
            Log.d(TAG, "sizeOf: " + kbOfRes);
            return (kbOfRes == 0) ? 1 : kbOfRes;
        }

        public static int calculateMemCacheSize() {
            // Example: a 256 MB max heap gives 262144 KB, and 5% is 13107 KB.
            final int maxMemKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Multiplies before dividing; keep the order, since dividing first would lose
            // precision.
            int percentOfTotal =  maxMemKb * PERCENT_OF_TOTAL_MEMORY / 100;
            Log.d(TAG, "TotalMemory KB: " + maxMemKb + ", PickerBitmapCache"  + percentOfTotal);
            return percentOfTotal;
        }
    }

    /**
     * Bitmap observer callback interface
     */
    public interface ImageLoadedListener {
        void imageLoaded(Bitmap bitmap);
    }

    /**
     * Getter for singleton instance
     * @return the TvePickerWebImageProvider
     */
    public static TvePickerWebImageProvider getInstance() {
        // Not synchronized, unlike the analytics helper; callers from several threads could each
        // create an instance.
        if (instance == null) {
            instance = new TvePickerWebImageProvider();
        }
        return instance;
    }

    /**
     * Get graphic and return it as fast as possible:
     *  - Check the cache and return a bitmap from there
     *  - If not found, spawn thread to download and return async
     * @param url
     *          The logo image url
     * @param mvpdName
     *          Mvpd name to reference the cache entry
     * @param imageLoadedListener
     *          Complete callback
     */
    public void drawableFromUrl(final String url,
                                          final String mvpdName,
                                          ImageLoadedListener imageLoadedListener) {
        // Entries are keyed by mvpdName, not by URL, so two URLs with one name share a slot.
        Bitmap memCacheEntry = bitmapCache.get(mvpdName);
        if (memCacheEntry != null) {
            Log.d(TAG, "Bitmap entry found in cache");
            // A cache hit calls the listener synchronously on the caller's thread; a miss calls it
            // later from a worker thread.
            imageLoadedListener.imageLoaded(memCacheEntry);

        } else {
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        // Holding the cache lock serializes all downloads, one at a time across
                        // every request.
                        synchronized (bitmapCache) {
                            Log.d(TAG, "HttpGetBitmap call");
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            bitmap = BitmapFactory.decodeStream(input, null, null);
                            input.close();
                            bitmapCache.put(mvpdName, bitmap);
                            // The listener runs on the worker thread, so UI work must be posted
                            // back by the receiver.
                            imageLoadedListener.imageLoaded(bitmap);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "downloading failed " + url + "|" + mvpdName);
                        // Any failure reports null to the listener, so receivers must handle a
                        // null bitmap.
                        imageLoadedListener.imageLoaded(null);
                    }
                }
            }.start();
        }
    }
}

package tv.belsario.graphics;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide LRU cache of bitmaps keyed by string, sized in kilobytes.
 */
public class BitmapCache {

    private static BitmapCache instance;

    private LruCache<String, Bitmap> cache;
    
    private BitmapCache() {
        
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in Kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 10th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 10;

        cache = new LruCache<String, Bitmap>(cacheSize) {
            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                // Sizes must use the same unit as the capacity (KB); a bitmap under 1 KB counts as
                // 0.
                return bitmap.getByteCount() / 1024; 
            };
            
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return sizeOfBitmap(key, bitmap);
            } 
        };

    }
    
    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    // Double-checked creation; the field is not volatile.
                    instance = new BitmapCache();
                }
            }
        }
        
        return instance;
    }
    
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored under a key is kept; later puts for an existing key are ignored.
        if (getBitmap(key) == null) {
            cache.put(key, bitmap);
        }
    }
    
}

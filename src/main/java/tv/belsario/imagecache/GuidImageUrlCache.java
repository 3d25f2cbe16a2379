/*
 * Maps GUID strings to image URLs in local preferences under one key, with each entry treated as
 * expired two days after it was stored. Each read or write loads the whole map from LocalPrefs,
 * changes it and writes it back. A lookup drops only the requested entry when it has expired,
 * while a store prunes every expired entry before adding the new one. One instance is created
 * lazily through double-checked locking.
 */
package tv.belsario.imagecache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.belsario.prefs.LocalPrefs;
import tv.belsario.utils.Logger;

public class GuidImageUrlCache implements ImageUrlCache {
    protected final String logTag = "GuidImageUrlCache";

    public static final String CACHE_KEY = "guidImageUrlCache";
    /**
     * Two days, equal to 172,800,000 milliseconds.
     */
    private static final long EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(2);

    // Singleton stuff
    private static volatile GuidImageUrlCache instance = null;

    /**
     * The volatile field together with the second null check under the class lock makes sure that
     * only one instance is created even when two threads pass the first check at the same time.
     */
    public static GuidImageUrlCache getInstance() {
        if (instance == null) {
            synchronized (GuidImageUrlCache.class) {
                if (instance == null) {
                    instance = new GuidImageUrlCache();
                }
            }
        }
        return instance;
    }

    @Override
    public String getImageUrl(String guid) {
        if (guid == null) {
            return null;
        }
        HashMap<String, CacheEntry> guidUrlMap = LocalPrefs.getGuidUrlMap(CACHE_KEY);
        CacheEntry cacheEntry = guidUrlMap.get(guid);

        if (cacheEntry != null) {
            // The comparison is strict. An entry stored at time t is still returned at exactly t
            // plus 172,800,000 ms, but it is removed and persisted as gone one millisecond later.
            if (System.currentTimeMillis() - cacheEntry.getTimestamp() > EXPIRY_MILLIS) {
                // Remove if expires
                guidUrlMap.remove(guid);
                LocalPrefs.setGuidUrlMap(CACHE_KEY, guidUrlMap);
                return null;
            }
            return cacheEntry.getUrl();
        }
        return null;
    }

    /**
     * Changes and returns the same map it is given. Removing through the iterator lets entries be
     * dropped during the loop without a ConcurrentModificationException.
     */
    public HashMap<String, CacheEntry> removeExpired(HashMap<String, CacheEntry> guidUrlMap) {
        Iterator<Map.Entry<String, CacheEntry>> iterator = guidUrlMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheEntry> nextEntry = iterator.next();
            CacheEntry currentCacheEntry = nextEntry.getValue();

            // remove if entry has expired
            if (System.currentTimeMillis() - currentCacheEntry.getTimestamp() > EXPIRY_MILLIS) {
                Logger.d(logTag, "Guid Image Url Expired, removed from the list");
                iterator.remove();
            }
        }
        return guidUrlMap;
    }

    @Override
    public void putImageUrl(String guid, String url) {
        // A null guid or url is ignored silently and nothing is written.
        if (guid != null && url != null) {
            HashMap<String, CacheEntry> guidUrlMap = LocalPrefs.getGuidUrlMap(CACHE_KEY);

            guidUrlMap = removeExpired(guidUrlMap);
            CacheEntry cacheEntry = new CacheEntry(url, System.currentTimeMillis());
            guidUrlMap.put(guid, cacheEntry);

            // The whole pruned map is written back, so expired entries also leave storage on every
            // store.
            LocalPrefs.setGuidUrlMap(CACHE_KEY, guidUrlMap);
        }
    }

}

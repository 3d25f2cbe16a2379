/*
 * Pairs an image URL with the millisecond time it was stored, which the GUID image cache compares
 * against its expiry window.
 */
package tv.belsario.imagecache;

public class CacheEntry {

    private String url;
    private Long timestamp;

    public CacheEntry(String url, Long timestamp){
        this.url = url;
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}

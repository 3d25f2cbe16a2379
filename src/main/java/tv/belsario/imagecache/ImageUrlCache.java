package tv.belsario.imagecache;

/**
 * Looks up and stores image URLs keyed by a GUID string.
 */
public interface ImageUrlCache {

    String getImageUrl(String guid);

    void putImageUrl(String guid, String url);
}

package tv.belsario.update.sanitizer;

/**
 * Interface to encapsulate the concept of a sanitizer that
 * make any updates of state objects necessary after an SDK update
 */
public interface UpdateSanitizer {

    /**
     * Shared log tag; subclasses pass their own tag as a prefix inside the message.
     */
    static final String TAG = "IUpdateSanitizer";

    void sanitize();

}

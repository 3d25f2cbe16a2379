/*
 * Wraps another sanitizer so that it runs only while no "performed" flag is stored for version
 * 6.7.6. After the wrapped sanitizer runs, that flag is recorded.
 */
package tv.belsario.update.sanitizer;

import tv.belsario.prefs.LocalPrefs;

/**
 * Decorator to handle one time execution of the update logic
 */
public class VersionCheckDecorator extends AbstractUpdateSanitizer {

    public static final String TAG = "UpdateCheckDecorator";

    private UpdateSanitizer wrapped;

    public VersionCheckDecorator(UpdateSanitizer wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void sanitize() {
        if (!LocalPrefs.hasUpdateCheckPerformed("6.7.6")) {
            log(TAG, String.format("Sanitizing update for new version: %s", "6.7.6"));
            wrapped.sanitize();
            // The flag is recorded only after the wrapped sanitize returns. If that call throws,
            // the flag stays unset and the sanitizer runs again on the next call.
            LocalPrefs.setUpdateCheckPerformed("6.7.6");
        }
    }

}

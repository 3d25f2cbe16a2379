/*
 * Base for update sanitizers, giving a no-op sanitize and a shared logging helper.
 */
package tv.belsario.update.sanitizer;

import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

/**
 * Default implementation to derive from
 */
public abstract class AbstractUpdateSanitizer implements UpdateSanitizer {

    @Override
    public void sanitize() {
        // Nothing to do
    }

    protected void log(String tag, String msg) {
        // %30s right-aligns the tag in a 30-character column, so messages line up under
        // UpdateSanitizer.TAG.
        Logger.i(UpdateSanitizer.TAG, String.format("%30s: %s", StringUtils.subString(tag, 30), msg));
    }

}

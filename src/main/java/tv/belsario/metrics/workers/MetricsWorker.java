/*
 * Base pipeline step. The four-argument update logs the event, runs the three-argument hook that
 * subclasses override, and then reports success whatever the hook did. logEvent writes a debug
 * line carrying the optional details and a verbose line carrying the full attributes. Both lines
 * are tagged with the concrete subclass name.
 */
package tv.belsario.metrics.workers;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public abstract class MetricsWorker {

    // ----------------------------------------------------------------------
    //
    // PRIVATE CONSTANTS
    //
    // ----------------------------------------------------------------------

    private static final String LOG_TAG = MetricsWorker.class.getSimpleName();

    // ----------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    // ----------------------------------------------------------------------

    public void update(final String event,
                       final JSONObject eventAttributes,
                       final JSONObject regAttributes,
                       final ICommandCallback<Object> callback) throws JSONException {

        // Logging first
        logEvent(event, eventAttributes, null);

        // Then call the method that subclass overrides
        update(event, eventAttributes, regAttributes);

        // Always report success to caller
        if (callback != null) callback.onSuccess(null);
    }

    /**
     * The subclass name passes through StringUtils.subString with 32, and %-32s pads it to at
     * least 32 characters. This keeps the "event=" column aligned across workers.
     */
    public void logEvent(final String event,
                         final JSONObject eventAttributes,
                         String details) {

        // Without this, String.format would print the word "null" at the end of the debug line.
        if (details == null) {
            details = "";
        }

        Logger.d(LOG_TAG, String.format("%-32s event=%s %s",
                StringUtils.subString(getClass().getSimpleName(), 32), event, details));

        Logger.v(LOG_TAG, String.format("%-32s event=%s attrs=%s",
                StringUtils.subString(getClass().getSimpleName(), 32), event, eventAttributes));
    }

    /**
     * No-op by default. A subclass that overrides only this method still gets logging and the
     * automatic success report from the four-argument update.
     */
    public void update(final String event,
                       final JSONObject eventAttributes,
                       final JSONObject regAttributes) {
    }
}

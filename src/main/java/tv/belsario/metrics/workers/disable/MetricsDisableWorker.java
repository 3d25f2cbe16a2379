/*
 * Global on/off switch for events. After the base logging, every event is failed while
 * disableAllEvents is true and succeeds otherwise.
 */
package tv.belsario.metrics.workers.disable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.workers.MetricsWorker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class MetricsDisableWorker extends MetricsWorker {

    /**
     * The flag is static and public, so one value governs every instance and is read on each
     * event.
     */
    public static boolean disableAllEvents = false;

    @Override
    public void update(final String event,
                       final JSONObject eventAttributes,
                       final JSONObject regAttributes,
                       final ICommandCallback<Object> callback) throws JSONException {

        // A null callback stops the base class from reporting success before the flag is checked.
        super.update(event, eventAttributes, regAttributes, null);

        // With no callback, the flag has no visible effect beyond the base logging.
        if (callback != null) {
            if (disableAllEvents) {
                logEvent(event, eventAttributes, "DROPPING the event due to privacy setting");
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "As per Disable-Events setting, drop the event"));
            }
            else {
                callback.onSuccess(null);
            }
        }
    }
}

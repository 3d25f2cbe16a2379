/*
 * Announces each event inside the app and then reports success. After the base logging, it adds
 * the event name under "EVENT" and sends the attributes as a JSON string in a local broadcast with
 * action "tv.belsario.METRICS_EVENT_NOTIFICATION". The broadcast goes out only when both a
 * callback and a Context were given, and a JSON error is logged without stopping the success
 * report.
 */
package tv.belsario.metrics.workers.notification;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.workers.MetricsWorker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

public class MetricsNotificationWorker extends MetricsWorker {

    protected final String LOG_TAG = MetricsNotificationWorker.class.getSimpleName();

    private final Context context;

    public MetricsNotificationWorker(Context context) {
        this.context = context;
    }

    @Override
    public void update(final String event,
                       final JSONObject eventAttributes,
                       final JSONObject regAttributes,
                       final ICommandCallback<Object> callback) throws JSONException {

        super.update(event, eventAttributes, regAttributes, null);

        if (callback != null) {
            try {
                if (context != null) {
                    // This writes into the caller's own attribute object, so later workers given
                    // the same object also see "EVENT".
                    eventAttributes.put("EVENT", event);
                    Intent intent = new Intent("tv.belsario.METRICS_EVENT_NOTIFICATION");
                    // Receivers get the attributes as JSON text under
                    // "tv.belsario.EXTRA.METRICS_EVENT" and must parse them back.
                    intent.putExtra("tv.belsario.EXTRA.METRICS_EVENT", eventAttributes.toString());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
            catch (JSONException e) {
                Logger.e(LOG_TAG, "ERROR sending metrics event notification", e);
            }

            // Success is reported even if the broadcast was skipped or building the payload
            // failed.
            callback.onSuccess(null);
        }
    }
}

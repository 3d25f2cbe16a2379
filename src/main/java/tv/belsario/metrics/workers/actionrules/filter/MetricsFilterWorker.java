/*
 * Drops every event that matches the rules at "metricsParams.filter.actionRules" by reporting
 * failure. Events that do not match pass through the base class.
 */
package tv.belsario.metrics.workers.actionrules.filter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.workers.actionrules.MetricsBaseActionRulesWorker;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class MetricsFilterWorker extends MetricsBaseActionRulesWorker {

    public MetricsFilterWorker() {
        super("metricsParams.filter.actionRules");
    }

    @Override
    public void doAction(JSONObject actionParams, JSONObject eventAttributes, ICommandCallback<Object> callback) throws JSONException {
        // With no callback, a matched event is neither logged as dropped nor reported.
        if (callback != null) {
            logEvent(eventAttributes.getString("event"), eventAttributes, "DROPPING the filtered event");
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Matched filter rules"));
        }
    }
}

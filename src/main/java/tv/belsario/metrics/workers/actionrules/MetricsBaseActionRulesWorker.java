/*
 * Base for workers that act only on events matching action rules, which are read from config at a
 * path the subclass supplies. Each update logs the event and reads the rules fresh from
 * ConfigManager. It copies the attributes and adds the event name to the copy. If the rules match,
 * it hands the rule's action params and the copy to doAction. Otherwise it reports success
 * straight away. It does not call the superclass update, so the three-argument hook never runs for
 * these workers.
 */
package tv.belsario.metrics.workers.actionrules;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.metrics.workers.MetricsWorker;
import tv.belsario.utils.ActionRules;
import tv.belsario.utils.ICommandCallback;

public abstract class MetricsBaseActionRulesWorker extends MetricsWorker {

    // ----------------------------------------------------------------------
    //
    // PRIVATE DATA
    //
    // ----------------------------------------------------------------------

    private final String actionRulesConfigPath;

    // ----------------------------------------------------------------------
    //
    // CONSTRUCTORS
    //
    // ----------------------------------------------------------------------

    public MetricsBaseActionRulesWorker(final String actionRulesConfigPath) {
        // A null or empty path turns the worker into a pass-through; see the check in update.
        this.actionRulesConfigPath = actionRulesConfigPath;
    }

    // ----------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    // ----------------------------------------------------------------------

    @Override
    public void update(final String event,
                       final JSONObject eventAttributes,
                       final JSONObject regAttributes,
                       final ICommandCallback<Object> callback) throws JSONException {

        // Logging first
        logEvent(event, eventAttributes, null);

        // With no config path there are no rules to test, so the event passes.
        if (TextUtils.isEmpty(actionRulesConfigPath)) {
            completeWithSuccess(callback);
            return;
        }

        // Do not do anything if there are no action rules in the config
        JSONObject actionRules = ConfigManager.getInstance().getFeatureJSONObjectConfig(actionRulesConfigPath, new JSONObject());
        // The lookup defaults to an empty object when the path is absent, so length 0 covers both
        // a missing and an empty rules block.
        if (actionRules.length() == 0) {
            completeWithSuccess(callback);
            return;
        }

        // The rules are rebuilt from config on each event, so a config change applies from the
        // next event onwards.
        ActionRules rules = new ActionRules(actionRules);

        // Put "event" in a copy of the event attributes so the action rules can match on it
        JSONObject combinedAttrs = new JSONObject(eventAttributes.toString());
        // The copy is made through a string round-trip, so adding "event" here, or masking it
        // later in doAction, leaves the caller's object untouched. For example {"a":1} with event
        // "play" becomes {"a":1,"event":"play"}. eventAttributes must be non-null.
        combinedAttrs.put("event", event);
        
        // Not a match w.r.t action rules, move on
        if (!rules.matches(combinedAttrs)) {
            // Events the rules do not match always pass.
            completeWithSuccess(callback);
            return;
        }

        // Match found, take matching action now
        doAction(rules.getActionParams(), combinedAttrs, callback);
    }

    // ----------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    // ----------------------------------------------------------------------

    public abstract void doAction(final JSONObject actionParams, final JSONObject eventAttributes, final ICommandCallback<Object> callback) throws JSONException;

    // ----------------------------------------------------------------------
    //
    // PROTECTED METHODS
    //
    // ----------------------------------------------------------------------

    protected void completeWithSuccess(final ICommandCallback<Object> callback) {
        // Null-safe success report shared by the early exits here and in subclasses.
        if (callback != null) callback.onSuccess(null);
    }
}

/*
 * Builds and dispatches metrics events for the sender and receiver implementations. A set of base
 * properties is filled once at construction. Each log call then merges three things into the
 * caller's properties object: the session's custom attributes with prefixed keys, freshly
 * refreshed dynamic values, and the base properties. The merged properties go through a
 * post-processing director, and only when it reports success does the router send the event;
 * otherwise the event is dropped with a warning. Subclasses extend both property hooks and supply
 * the device type.
 */
package tv.belsario.metrics.internal;

import android.content.Context;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.metrics.IMetrics;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.metrics.workers.postprocessing.MetricsPostProcessingDirector;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.model.session.app.AppSessionModel;

abstract class BaseMetricsImpl implements IMetrics {

    /**
     * This is an instance field set to the base class name, so log lines from subclasses also
     * carry "BaseMetricsImpl" as their tag.
     */
    protected final String LOG_TAG = BaseMetricsImpl.class.getSimpleName();

    protected final ConfigManager configManager;
    protected final Context context;
    private final MetricsRouter metricsRouter;

    /**
     * Long-lived property set shared by every log call: default keys are written once, dynamic
     * keys are overwritten on each call, and the whole object is merged into every event.
     */
    protected final JSONObject baseProperties;

    BaseMetricsImpl(Context context, ConfigManager configManager) {
        this.context = context;
        this.configManager = configManager;
        this.metricsRouter = new MetricsRouter(configManager);
        this.baseProperties = new JSONObject();

        // Called from the constructor, so subclass overrides run before the subclass constructor
        // body and may rely only on the fields assigned just above.
        populateDefaultProperties();
    }

    /**
     * Lets a caller supply its own router instead of one built from the config manager.
     */
    BaseMetricsImpl(Context context, ConfigManager configManager, MetricsRouter metricsRouter) {
        this.context = context;
        this.configManager = configManager;
        this.metricsRouter = metricsRouter;
        this.baseProperties = new JSONObject();

        populateDefaultProperties();
    }

    protected void populateDefaultProperties() {

        try {
            baseProperties.put(MetricsProperties.Key.APP_ID.toString(), configManager.getAppID());
            baseProperties.put(MetricsProperties.Key.distinct_id.toString(), configManager.getDeviceID());
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error populating default metrics properties:", e);
        }
    }

    protected void populateDynamicProperties() {
        try {
            // Epoch milliseconds at the moment of logging, replacing the previous event's value.
            baseProperties.put(MetricsProperties.Key.VZB_TIMESTAMP.toString(), Calendar.getInstance().getTimeInMillis());
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error populating dynamic metrics properties", e);
        }
    }

    /**
     * Prefixes the key of the custom attributes with CUSTOM_ and converts them to uppercase.
     *
     * @param customAttributesJSON JSONObject whose keys must be prefixed.
     * @return JSONObject with prefixed and uppercase keys.
     */
    final JSONObject prefixCustomAttributeKeys(JSONObject customAttributesJSON) {
        JSONObject prefixedCustomAttributesJSON = new JSONObject();
        // A null input yields an empty object rather than null, so the caller can combine the
        // result without checks. Example: {"genre":"news"} becomes {"CUSTOM_GENRE":"news"}; keys
        // "a" and "A" both map to "CUSTOM_A", so one value overwrites the other.
        if (customAttributesJSON != null) {
            for (Iterator<String> it = customAttributesJSON.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    Object value = customAttributesJSON.opt(key);
                    prefixedCustomAttributesJSON.put(String.format("CUSTOM_%s", key).toUpperCase(), value);
                } catch (Exception ex) {
                    Logger.e(LOG_TAG, "Error prefixing custom attribute keys", ex);
                }
            }
        }
        return prefixedCustomAttributesJSON;
    }

    @Override
    public void log(final MetricsEvent event, final MetricsProperties properties) {
        // A null event or null properties is logged and ignored, and nothing is sent.
        if (event == null || properties == null) {
            Logger.e(LOG_TAG, "Sanity error while logging metrics with event = " + event
                    + ", properties = " + properties);
            return;
        }

        // Serialises reading the session's custom attributes and merging them into this event
        // across concurrent log calls on the same instance.
        synchronized (this) {
            // Attach any custom attributes as part of each metrics event
            JSONObject customAttributes = AppSessionModel.getInstance().getCustomProperties();
            JSONObject attributesPrefixed = prefixCustomAttributeKeys(customAttributes);
            properties.combine(attributesPrefixed);
        }

        // Refreshed before the merge so the event carries the current timestamp and subclass
        // values.
        populateDynamicProperties();
        properties.combine(baseProperties);

        MetricsPostProcessingDirector postProcessingDirector
                = new MetricsPostProcessingDirector(context);
        try {
            // The workers receive the event name, the merged properties and an empty extra object;
            // the callback decides whether the event is routed.
            postProcessingDirector.update(event.name(), properties.getProperties(),
                    new JSONObject(), new ICommandCallback<Object>() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            // Reached only after post-processing succeeds; the router then applies
                            // its own URL, filter and attribute checks.
                            metricsRouter.send(event, properties);
                        }

                        @Override
                        public void onFailure(BelsarioError error) {
                            Logger.w(LOG_TAG, "DROPPING event " + event);
                        }
                    });
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Exception while post processing through workers", e);
        }
    }

    abstract String getDeviceType();

}

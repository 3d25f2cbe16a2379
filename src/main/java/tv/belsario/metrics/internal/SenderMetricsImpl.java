/*
 * Sender-side metrics that stamp each event with the remote device type, make, model and device
 * ID, set once at construction. On every log call it also refreshes the limit-ad-tracking flag and
 * an uppercased IDFA. Session lookups use the fixed device type this class returns.
 */
package tv.belsario.metrics.internal;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.utils.Logger;
import tv.belsario.utils.model.session.app.AppSessionModel;

public class SenderMetricsImpl extends BaseMetricsImpl {

    public SenderMetricsImpl(Context context, ConfigManager configManager) {
        super(context, configManager);
    }

    public SenderMetricsImpl(Context context, ConfigManager configManager, MetricsRouter metricsRouter) {
        super(context, configManager, metricsRouter);
    }

    @Override
    protected void populateDefaultProperties() {
        super.populateDefaultProperties();

        try {
            // The type is a fixed literal. The device ID is written under IDFV and
            // REMOTE_DEVICE_ID, and super also writes it as distinct_id.
            baseProperties.put(MetricsProperties.Key.REMOTE_DEVICE_TYPE.toString(), "Android");
            baseProperties.put(MetricsProperties.Key.IDFV.toString(), configManager.getDeviceID());
            baseProperties.put(MetricsProperties.Key.REMOTE_DEVICE_ID.toString(), configManager.getDeviceID());
            baseProperties.put(MetricsProperties.Key.REMOTE_DEVICE_MAKE.toString(), Build.MANUFACTURER);
            baseProperties.put(MetricsProperties.Key.REMOTE_DEVICE_MODEL.toString(), Build.MODEL);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error populating default metrics properties", e);
        }
    }

    @Override
    protected void populateDynamicProperties() {
        super.populateDynamicProperties();

        String limitAdTracking = AppSessionModel.getInstance().getLimitAdTracking(getDeviceType());
        // The IDFA is uppercased here, whereas the receiver gets it already uppercased from the
        // session model.
        String idfa = AppSessionModel.getInstance().getDeviceIDFA(getDeviceType()).toUpperCase();

        // Any Exception is caught, so a failed put is logged and the event still goes out with its
        // other properties.
        try {
            baseProperties.put(MetricsProperties.Key.REMOTE_LIMIT_AD_TRACKING.toString(), limitAdTracking);
            baseProperties.put(MetricsProperties.Key.IDFA.toString(), idfa);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error adding idfa", e);
        }
    }

    @Override
    protected String getDeviceType(){
        // Passed to AppSessionModel to select the sender's ad-tracking values.
        return "android";
    }
}

/*
 * Receiver-side metrics that stamp each event with the screen device's type, ID, make, model, SDK
 * version and OS version, set once at construction. On every log call it also refreshes the
 * limit-ad-tracking flag and the IDFA. Session lookups use the fixed device type this class
 * returns.
 */
package tv.belsario.metrics.internal;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.utils.Logger;
import tv.belsario.utils.model.session.app.AppSessionModel;

public class ReceiverMetricsImpl extends BaseMetricsImpl {

    public ReceiverMetricsImpl(Context context, ConfigManager configManager) {
        super(context, configManager);
    }

    /**
     * Package-private, so only code in this package can inject a router.
     */
    ReceiverMetricsImpl(Context context, ConfigManager configManager, MetricsRouter metricsRouter) {
        super(context, configManager, metricsRouter);
    }

    @Override
    protected void populateDefaultProperties() {
        // Calls super first, so APP_ID and distinct_id are present before the screen keys are
        // added.
        super.populateDefaultProperties();

        try {
            baseProperties.put(MetricsProperties.Key.SCREEN_DEVICE_TYPE.toString(), configManager.getDeviceType());
            baseProperties.put(MetricsProperties.Key.SCREEN_DEVICE_ID.toString(), configManager.getDeviceID());
            baseProperties.put(MetricsProperties.Key.SCREEN_DEVICE_MAKE.toString(), Build.MANUFACTURER);
            baseProperties.put(MetricsProperties.Key.SCREEN_DEVICE_MODEL.toString(), Build.MODEL);
            // The SDK version is a fixed string literal, not read from config.
            baseProperties.put(MetricsProperties.Key.SCREEN_SDK_VERSION.toString(), "6.7.6");
            baseProperties.put(MetricsProperties.Key.SCREEN_OS_VERSION.toString(), Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error populating default metrics properties", e);
        }
    }

    @Override
    protected void populateDynamicProperties() {
        super.populateDynamicProperties();

        // Both values are looked up again on every log call, so changes in session state reach the
        // next event. If a put fails, the error is logged and the keys already written stay as
        // they were.
        String limitAdTracking = AppSessionModel.getInstance().getLimitAdTracking(getDeviceType());
        String idfa = AppSessionModel.getInstance().getDeviceIDFAWithUpperCase(getDeviceType());

        try {
            baseProperties.put(MetricsProperties.Key.SCREEN_LIMIT_AD_TRACKING.toString(), limitAdTracking);
            baseProperties.put(MetricsProperties.Key.SCREEN_IDFA.toString(), idfa);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error adding idfa", e);
        }

    }

    @Override
    protected String getDeviceType(){
        // Passed to AppSessionModel to select the receiver's ad-tracking values.
        return "firetv";
    }

}

package tv.belsario.metrics.internal;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.utils.Logger;

public class MetricsRouter {

    private static final String LOG_TAG = "MetricsRouter";

    private final ConfigManager configManager;
    private final MetricsTransport metricsTransport;

    MetricsRouter(ConfigManager configManager) {
        this(configManager, new MetricsTransport());
    }

    MetricsRouter(ConfigManager configManager, MetricsTransport metricsTransport) {
        this.configManager = configManager;
        this.metricsTransport = metricsTransport;
    }

    /**
     * Send the event to Belsario and Mixpanel
     */

    public void send(MetricsEvent event, MetricsProperties properties) {
        // The Belsario send runs first and may sanitize properties before the Mixpanel send sees the
        // same object.
        send(event, properties, getBelsarioURL(), getBelsarioFilter());

        String mixpanelURL = getMixpanelURL();
        String mixpanelFilter = getMixpanelFilter();
        String mixpanelToken = getMixpanelToken();
        // The token is added after the Belsario send, so it goes only to the Mixpanel endpoint. It
        // is still subject to the attribute filter in the second send.
        properties.put(MetricsProperties.Key.token, mixpanelToken);
        send(event, properties, mixpanelURL, mixpanelFilter);
    }

    void send(MetricsEvent event, MetricsProperties properties,
                 String url, String eventFilter) {

        // bail out if no url OR if this event doesn't match the filter
        if (TextUtils.isEmpty(url) || !shouldLog(event, eventFilter)) {
            return;
        }

        // Filter out properties not white listed
        properties.sanitizeProperties(getAttributeFilter());

        // Encode data and transmit
        metricsTransport.encodeAndTransmitData(event, properties, url, null);

    }

    /**
     * Uses find(), so the pattern may match anywhere in the event name, ignoring case; "play"
     * matches an event named "VIDEO_PLAY".
     */
    boolean shouldLog(MetricsEvent event, String eventFilter) {
        try {
            Pattern pattern = Pattern.compile(eventFilter, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(event.toString());
            return matcher.find();
        } catch (Exception e) {
            // It should log when exception is thrown
            Logger.e(LOG_TAG, "Exception thrown when checking event filter", e);
            // An invalid or null pattern logs the event instead of suppressing it.
            return true;
        }
    }

    // Config helper methods

    private String getBelsarioURL() {
        // Stays empty if config lookup throws, which makes send() skip this destination.
        String url = "";
        try {
            url = configManager.getMetricsConfig().getBelsarioURL();
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception thrown when getting belsario URL", e);
        }
        return url;
    }

    private String getBelsarioFilter() {
        String eventFilter = "";
        try {
            eventFilter = configManager.getMetricsConfig().getBelsarioFilter();

        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception thrown when getting belsario filter", e);
        }
        // Missing filter means log every event.
        return TextUtils.isEmpty(eventFilter) ? ".*" : eventFilter;
    }

    private String getMixpanelURL() {
        String url = "";
        try {
            url = configManager.getMetricsConfig().getMixpanelURL();
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception thrown when getting Mixpanel URL", e);
        }
        return url;
    }

    private String getMixpanelToken() {
        String token = "";
        try {
            token = configManager.getMetricsConfig().getMixpanelToken();
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception thrown when getting Mixpanel token", e);
        }
        return token;
    }

    private String getMixpanelFilter() {
        String eventFilter = "";
        try {
            eventFilter = configManager.getMetricsConfig().getMixpanelFilter();
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception thrown when getting Mixpanel filter", e);
        }
        return TextUtils.isEmpty(eventFilter) ? ".*" : eventFilter;
    }

    private String getAttributeFilter() {
        String attributeFilter = "";
        try {
            attributeFilter = configManager.getMetricsConfig().getAttributeFilter();
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception thrown when getting attribute filter", e);
        }
        // Missing attribute filter keeps every property.
        return TextUtils.isEmpty(attributeFilter) ? ".*" : attributeFilter;
    }
}

/*
 * Exposes metrics settings as typed getters over a string map. Each getter reads one fixed key and
 * returns an empty string, never null, when the value is absent or empty.
 */
package tv.belsario.config.api;

import android.text.TextUtils;

import java.util.Map;

public class MetricsConfig {
    private final Map<String, String> metricsMap;

    public MetricsConfig(Map<String, String> metricsMap) {
        // The map is kept as passed and must not be null. Each getter reads it at call time, so
        // later changes to the map show through.
        this.metricsMap = metricsMap;
    }

    public String getMixpanelURL() {
        String mixpanelURL = metricsMap.get("mixpanel_url");
        return TextUtils.isEmpty(mixpanelURL) ? "" : mixpanelURL;
    }

    public String getMixpanelToken() {
        String mixpanelToken = metricsMap.get("mixpanel_token");
        return TextUtils.isEmpty(mixpanelToken) ? "" : mixpanelToken;
    }

    public String getMixpanelFilter() {
        String mixpanelFilter = metricsMap.get("mixpanel_filter");
        return TextUtils.isEmpty(mixpanelFilter) ? "" : mixpanelFilter;
    }

    public String getBelsarioURL() {
        String belsarioURL = metricsMap.get("belsario_url");
        return TextUtils.isEmpty(belsarioURL) ? "" : belsarioURL;
    }

    public String getBelsarioFilter() {
        String belsarioFilter = metricsMap.get("belsario_filter");
        return TextUtils.isEmpty(belsarioFilter) ? "" : belsarioFilter;
    }

    public String getAttributeFilter() {
        String attributeFilter = metricsMap.get("attribute_filter");
        return TextUtils.isEmpty(attributeFilter) ? "" : attributeFilter;
    }
}

// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): the configuration of an ad request.
package tv.freewheel.ad.request.config;

import java.util.ArrayList;
import java.util.List;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * Gathers one request's settings: key-values, capabilities and slots pile up in lists in call
 * order, while site section, video asset and request mode keep only the last value set.
 */
public class AdRequestConfiguration {
    public final String serverUrl;
    public final String playerProfile;
    private final List<Object> slotConfigurations = new ArrayList<>();
    private final List<KeyValueConfiguration> keyValues = new ArrayList<>();
    private final List<CapabilityConfiguration> capabilities = new ArrayList<>();
    private SiteSectionConfiguration siteSection;
    private VideoAssetConfiguration videoAsset;
    private IConstants.RequestMode requestMode = IConstants.RequestMode.ON_DEMAND;

    public AdRequestConfiguration(String serverUrl, String playerProfile) {
        this.serverUrl = serverUrl;
        this.playerProfile = playerProfile;
    }

    public void addKeyValueConfiguration(KeyValueConfiguration keyValue) { keyValues.add(keyValue); }
    public void addCapabilityConfiguration(CapabilityConfiguration capability) { capabilities.add(capability); }
    public void addSlotConfiguration(Object slot) { slotConfigurations.add(slot); }
    public void setSiteSectionConfiguration(SiteSectionConfiguration siteSection) { this.siteSection = siteSection; }
    public void setVideoAssetConfiguration(VideoAssetConfiguration videoAsset) { this.videoAsset = videoAsset; }
    public void setAdRequestMode(IConstants.RequestMode requestMode) { this.requestMode = requestMode; }

    public List<Object> getSlotConfigurations() { return slotConfigurations; }
    public List<KeyValueConfiguration> getKeyValueConfigurations() { return keyValues; }
}

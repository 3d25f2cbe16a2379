/*
 * Turns typed setters into entries of the underlying metadata. Text is stored as is, booleans
 * become "true" or "false" through String.valueOf, and targeting and custom parameters are stored
 * as nested nodes. Only some settings have getters, and these read back through Metadata's typed
 * getters, so a string getter returns null when its key was never set.
 */
package com.adobe.mediacore.metadata;

/**
 * Settings of the Auditude ad server for an item. Each one is kept as a named value of this
 * Metadata, so the whole set can be listed through keySet.
 */
public class AuditudeSettings extends AdvertisingMetadata {
    /**
     * Keys used by both a setter and a getter are constants, so the two always name the same
     * entry. Keys that are only ever written appear as inline literals.
     */
    private static final String DOMAIN = "domain";
    private static final String MEDIA_ID = "mediaId";
    private static final String ZONE_ID = "zoneId";
    private static final String TARGETING_INFO = "targetingInfo";
    private static final String CUSTOM_PARAMETERS = "customParameters";
    private static final String FALLBACK_ON_INVALID_CREATIVE = "fallbackOnInvalidCreative";

    public void setDomain(String domain) {
        setValue(DOMAIN, domain);
    }

    public String getDomain() {
        return getValue(DOMAIN);
    }

    public void setMediaId(String mediaId) {
        setValue(MEDIA_ID, mediaId);
    }

    public String getMediaId() {
        return getValue(MEDIA_ID);
    }

    public void setZoneId(String zoneId) {
        setValue(ZONE_ID, zoneId);
    }

    public String getZoneId() {
        return getValue(ZONE_ID);
    }

    public void setTargetingInfo(Metadata targetingInfo) {
        setNode(TARGETING_INFO, targetingInfo);
    }

    /**
     * Returns null if the entry is missing or is not a Metadata, as decided by
     * Metadata.getMetadata.
     */
    public Metadata getTargetingInfo() {
        return getMetadata(TARGETING_INFO);
    }

    public void setCustomParameters(Metadata customParameters) {
        setNode(CUSTOM_PARAMETERS, customParameters);
    }

    public void setCreativeRepackagingEnabled(boolean enabled) {
        setValue("creativeRepackagingEnabled", String.valueOf(enabled));
    }

    public void setCreativeRepackagingFormat(String format) {
        setValue("creativeRepackagingFormat", format);
    }

    public void setCRSRulesJsonURL(String url) {
        setValue("crsRulesJsonURL", url);
    }

    public void setDelayAdLoading(boolean delayAdLoading) {
        setValue("delayAdLoading", String.valueOf(delayAdLoading));
    }

    public void setFallbackOnInvalidCreative(boolean fallback) {
        setValue(FALLBACK_ON_INVALID_CREATIVE, String.valueOf(fallback));
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case, so an unset key (null) or any
     * other text reads as false.
     */
    public boolean isFallbackOnInvalidCreative() {
        return Boolean.parseBoolean(getValue(FALLBACK_ON_INVALID_CREATIVE));
    }

    public void setLivePreroll(boolean livePreroll) {
        setValue("livePreroll", String.valueOf(livePreroll));
    }

    public void setPreroll(boolean preroll) {
        setValue("preroll", String.valueOf(preroll));
    }
}

// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3), which no registry serves. The ad service is
// not rebuilt: ad requests are answered with an error (no ads), so the player's IMA code runs its error path.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getAdId();

    String getCreativeId();

    String getCreativeAdId();

    String getUniversalAdIdValue();

    String getUniversalAdIdRegistry();

    String getAdSystem();

    String[] getAdWrapperIds();

    String[] getAdWrapperSystems();

    String[] getAdWrapperCreativeIds();

    boolean isLinear();

    boolean isSkippable();

    double getSkipTimeOffset();

    String getTitle();

    String getDescription();

    String getContentType();

    String getAdvertiserName();

    String getSurveyUrl();

    String getDealId();

    int getWidth();

    int getHeight();

    int getVastMediaWidth();

    int getVastMediaHeight();

    int getVastMediaBitrate();

    String getTraffickingParameters();

    double getDuration();
}

// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3), which no registry serves. The ad service is
// not rebuilt: ad requests are answered with an error (no ads), so the player's IMA code runs its error path.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface AdsManager {
    void init(AdsRenderingSettings adsRenderingSettings);

    void start();

    void pause();

    void resume();

    void skip();

    void destroy();

    List<Float> getAdCuePoints();

    void addAdEventListener(AdEvent.AdEventListener adEventListener);

    void removeAdEventListener(AdEvent.AdEventListener adEventListener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener);
}

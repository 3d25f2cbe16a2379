// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3), which no registry serves. The ad service is
// not rebuilt: ad requests are answered with an error (no ads), so the player's IMA code runs its error path.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public interface AdsRequest {
    void setAdTagUrl(String adTagUrl);

    String getAdTagUrl();

    void setUserRequestContext(Object userRequestContext);

    Object getUserRequestContext();

    void setContentProgressProvider(ContentProgressProvider contentProgressProvider);

    void setVastLoadTimeout(float vastLoadTimeoutMs);
}

// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3), which no registry serves. The ad service is
// not rebuilt: ad requests are answered with an error (no ads), so the player's IMA code runs its error path.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;
import java.util.Set;

public interface AdsRenderingSettings {
    void setMimeTypes(List<String> mimeTypes);

    void setDisableUi(boolean disableUi);

    void setUiElements(Set<UiElement> uiElements);

    void setLoadVideoTimeout(int loadVideoTimeoutMs);
}

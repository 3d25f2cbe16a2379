// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): one ad in a slot.
package tv.freewheel.ad.interfaces;

import java.util.ArrayList;

public interface IAdInstance {
    int getAdId();

    double getDuration();

    ICreativeRendition getActiveCreativeRendition();

    ArrayList<String> getEventCallbackURLs(String eventName, String eventType);

    IRendererController getRendererController();
}

// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): an ad's renderer controller.
package tv.freewheel.ad.interfaces;

public interface IRendererController {
    void processEvent(String eventName);
}

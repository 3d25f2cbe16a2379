// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): the ad manager.
package tv.freewheel.ad.interfaces;

public interface IAdManager {
    void setNetwork(int networkId);

    IAdContext newContext();
}

// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): the ad manager. Its contexts answer every request at once, on the main
// looper, with the requested slots and no ads in them: playing a slot starts and ends it.
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

public class AdManager implements IAdManager {
    private static AdManager instance;
    private int networkId;

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    @Override
    public void setNetwork(int networkId) {
        // The id is only stored here, whereas FreeWheel's contexts send this network id with their
        // requests.
        this.networkId = networkId;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext();
    }
}

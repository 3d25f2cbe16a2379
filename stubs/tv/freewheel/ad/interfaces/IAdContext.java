// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): the context of one ad request.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

/**
 * Declares the context of one ad request: it is configured through a configuration object or
 * setter by setter, submitted with a timeout, and its slots are then read back by position class,
 * custom id or temporality.
 */
public interface IAdContext {
    IConstants getConstants();

    void loadExtension(String extensionName);

    void addFriendlyObstruction(View view);

    void setActivity(Activity activity);

    void registerVideoDisplayBase(ViewGroup base);

    void addEventListener(String eventType, IEventListener listener);

    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds);

    List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);

    List<ISlot> getTemporalSlots();

    ISlot getSlotByCustomId(String customId);

    void setAdVolume(float volume);

    void setActivityState(IConstants.ActivityState state);

    void setVideoState(IConstants.VideoState state);

    void dispose();

    // The older generation of the API, which CvpPlayer calls: the request is built member by member and then submitted.
    void setProfile(String playerProfile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile, String defaultSiteSectionSlotProfile);

    void setCapability(String capability, IConstants.CapabilityStatus status);

    void setSiteSection(String id, int pageViewRandom, int networkId, int idType, int fallbackId);

    void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile, boolean acceptCompanion,
                                       String acceptPrimaryContentType, String acceptContentType);

    void setParameter(String name, Object value, int level);

    void setVideoPlayer(int videoPlayerNetworkId);

    void setVideoAsset(String id, double duration, String location, boolean autoPlay, int videoPlayRandom, int networkId, int idType,
                       int fallbackId);

    void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence, double maxDuration,
                         String acceptPrimaryContentType, String acceptContentType, double minDuration);

    void addKeyValue(String key, String value);

    void submitRequest(double timeoutSeconds);

    ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);
}

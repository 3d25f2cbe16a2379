// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): an ad request context (see AdManager).
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.CapabilityConfiguration;
import tv.freewheel.ad.request.config.KeyValueConfiguration;
import tv.freewheel.ad.request.config.NonTemporalSlotConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.TemporalSlotConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;
import tv.freewheel.ad.slot.Slot;

/**
 * Unlike FreeWheel's context, which sends its request to the ad server and fills the slots with
 * the ads it returns, this one builds each requested slot locally with no ads in it and reports
 * success on the main looper.
 */
public class AdContext implements IAdContext, Slot.Host {
    static final Constants CONSTANTS = new Constants();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final List<Slot> slots = new ArrayList<>();
    private Activity activity;
    private float adVolume = 1f;
    private boolean disposed;
    /** The request that the older API's members build, until submitRequest. */
    private AdRequestConfiguration request;

    @Override
    public IConstants getConstants() {
        return CONSTANTS;
    }

    @Override
    public void loadExtension(String extensionName) {
    }

    @Override
    public void addFriendlyObstruction(View view) {
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void registerVideoDisplayBase(ViewGroup base) {
    }

    @Override
    public void addEventListener(String eventType, IEventListener listener) {
        List<IEventListener> list = listeners.get(eventType);
        if (list == null) listeners.put(eventType, list = new ArrayList<>());
        list.add(listener);
    }

    /** Posts the event to the listeners of its type, on the main looper. */
    void dispatch(final String type, final HashMap<String, Object> data) {
        handler.post(() -> {
            if (disposed || !listeners.containsKey(type)) return;
            IEvent event = new IEvent() {
                @Override public String getType() { return type; }
                @Override public HashMap<String, Object> getData() { return data; }
            };
            for (IEventListener listener : new ArrayList<>(listeners.get(type))) listener.run(event);
        });
    }

    @Override
    public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds) {
        slots.clear();
        for (Object slotConfig : configuration.getSlotConfigurations()) {
            if (slotConfig instanceof TemporalSlotConfiguration) {
                TemporalSlotConfiguration temporal = (TemporalSlotConfiguration) slotConfig;
                IConstants.TimePositionClass positionClass = CONSTANTS.ADUNIT_PREROLL().equals(temporal.adUnit)
                        ? IConstants.TimePositionClass.PREROLL : CONSTANTS.ADUNIT_POSTROLL().equals(temporal.adUnit)
                        ? IConstants.TimePositionClass.POSTROLL : IConstants.TimePositionClass.MIDROLL;
                slots.add(new Slot(this, temporal.customId, positionClass, temporal.timePosition, 0, 0));
            } else if (slotConfig instanceof NonTemporalSlotConfiguration) {
                NonTemporalSlotConfiguration display = (NonTemporalSlotConfiguration) slotConfig;
                slots.add(new Slot(this, display.customId, IConstants.TimePositionClass.DISPLAY, 0, display.width, display.height));
            }
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put(CONSTANTS.INFO_KEY_SUCCESS(), "true");
        dispatch(CONSTANTS.EVENT_REQUEST_COMPLETE(), data);
    }

    @Override
    public List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
        List<ISlot> found = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.getSlotTimePositionClass() == timePositionClass) found.add(slot);
        }
        return found;
    }

    @Override
    public List<ISlot> getTemporalSlots() {
        List<ISlot> found = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.getSlotTimePositionClass() != IConstants.TimePositionClass.DISPLAY) found.add(slot);
        }
        return found;
    }

    @Override
    public ISlot getSlotByCustomId(String customId) {
        for (Slot slot : slots) {
            if (slot.getCustomId().equals(customId)) return slot;
        }
        return null;
    }

    @Override
    public void setAdVolume(float volume) {
        adVolume = volume;
    }

    @Override
    public void setActivityState(IConstants.ActivityState state) {
    }

    @Override
    public void setVideoState(IConstants.VideoState state) {
    }

    @Override
    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private AdRequestConfiguration request() {
        if (request == null) request = new AdRequestConfiguration(null, null);
        return request;
    }

    @Override
    public void setProfile(String playerProfile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile,
                           String defaultSiteSectionSlotProfile) {
        // the profile comes first and starts the request
        request = new AdRequestConfiguration(null, playerProfile);
    }

    @Override
    public void setCapability(String capability, IConstants.CapabilityStatus status) {
        request().addCapabilityConfiguration(new CapabilityConfiguration(capability, status));
    }

    @Override
    public void setSiteSection(String id, int pageViewRandom, int networkId, int idType, int fallbackId) {
        SiteSectionConfiguration siteSection = new SiteSectionConfiguration(id, IConstants.IdType.CUSTOM);
        siteSection.setPageViewRandom(pageViewRandom);
        request().setSiteSectionConfiguration(siteSection);
    }

    @Override
    public void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile,
                                              boolean acceptCompanion, String acceptPrimaryContentType, String acceptContentType) {
        request().addSlotConfiguration(new NonTemporalSlotConfiguration(customId, adUnit, width, height));
    }

    @Override
    public void setParameter(String name, Object value, int level) {
    }

    @Override
    public void setVideoPlayer(int videoPlayerNetworkId) {
    }

    @Override
    public void setVideoAsset(String id, double duration, String location, boolean autoPlay, int videoPlayRandom, int networkId,
                              int idType, int fallbackId) {
        VideoAssetConfiguration videoAsset = new VideoAssetConfiguration(id, IConstants.IdType.CUSTOM, duration,
                IConstants.VideoAssetDurationType.EXACT, autoPlay ? IConstants.VideoAssetAutoPlayType.ATTENDED : IConstants.VideoAssetAutoPlayType.NONE);
        videoAsset.setVideoPlayRandom(videoPlayRandom);
        videoAsset.setFallbackId(String.valueOf(fallbackId));
        request().setVideoAssetConfiguration(videoAsset);
    }

    @Override
    public void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                                double maxDuration, String acceptPrimaryContentType, String acceptContentType, double minDuration) {
        request().addSlotConfiguration(new TemporalSlotConfiguration(customId, adUnit, timePosition));
    }

    @Override
    public void addKeyValue(String key, String value) {
        request().addKeyValueConfiguration(new KeyValueConfiguration(key, value));
    }

    @Override
    public void submitRequest(double timeoutSeconds) {
        submitRequestWithConfiguration(request(), timeoutSeconds);
        request = null;
    }

    @Override
    public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
        return new ArrayList<>(getSlotsByTimePositionClass(IConstants.TimePositionClass.values()[timePositionClass]));
    }

    @Override
    public void dispatchSlotEvent(String type, HashMap<String, Object> data) {
        dispatch(type, data);
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    static final class Constants implements IConstants {
        public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
        public String EVENT_SLOT_STARTED() { return "slotStarted"; }
        public String EVENT_SLOT_ENDED() { return "slotEnded"; }
        public String EVENT_AD_IMPRESSION() { return "defaultImpression"; }
        public String EVENT_AD_IMPRESSION_END() { return "adEnd"; }
        public String EVENT_AD_CLICK() { return "defaultClick"; }
        public String EVENT_ERROR() { return "_e_unknown"; }
        public String EVENT_TYPE_CLICK() { return "CLICK"; }
        public String INFO_KEY_SUCCESS() { return "success"; }
        public String INFO_KEY_SLOT_CUSTOM_ID() { return "customId"; }
        public String INFO_KEY_ADINSTANCE() { return "adInstance"; }
        public String INFO_KEY_ERROR_CODE() { return "errorCode"; }
        public String INFO_KEY_ERROR_INFO() { return "errorInfo"; }
        public String PARAMETER_CLICK_DETECTION() { return "renderer.video.clickDetection"; }
        public String PARAMETER_GOOGLE_ADVERTISING_ID() { return "_fw_did_google_advertising_id"; }
        public String CAPABILITY_CHECK_COMPANION() { return "checkCompanion"; }
        public String CAPABILITY_CHECK_TARGETING() { return "checkTargeting"; }
        public String ADUNIT_PREROLL() { return "preroll"; }
        public String ADUNIT_MIDROLL() { return "midroll"; }
        public String ADUNIT_POSTROLL() { return "postroll"; }
        public ActivityState ACTIVITY_STATE_PAUSE() { return ActivityState.PAUSED; }
        public ActivityState ACTIVITY_STATE_RESUME() { return ActivityState.RESUMED; }
        public ActivityState ACTIVITY_STATE_STOP() { return ActivityState.STOPPED; }
        public VideoState VIDEO_STATE_PLAYING() { return VideoState.PLAYING; }
        public VideoState VIDEO_STATE_PAUSED() { return VideoState.PAUSED; }
        public VideoState VIDEO_STATE_STOPPED() { return VideoState.STOPPED; }
        public VideoState VIDEO_STATE_COMPLETED() { return VideoState.COMPLETED; }
        public CapabilityStatus CAPABILITY_STATUS_OFF() { return CapabilityStatus.OFF; }
        public String INFO_KEY_CUSTOM_ID() { return INFO_KEY_SLOT_CUSTOM_ID(); }
        public String INFO_KEY_AD_ID() { return "adId"; }
        public String INFO_KEY_CREATIVE_ID() { return "creativeId"; }
        public String PARAMETER_ANDROID_ID() { return "_fw_did_android_id"; }
        public int PARAMETER_LEVEL_OVERRIDE() { return 1; }
        public int TIME_POSITION_CLASS_PREROLL() { return TimePositionClass.PREROLL.ordinal(); }
        public int TIME_POSITION_CLASS_MIDROLL() { return TimePositionClass.MIDROLL.ordinal(); }
        public int TIME_POSITION_CLASS_POSTROLL() { return TimePositionClass.POSTROLL.ordinal(); }
    }
}

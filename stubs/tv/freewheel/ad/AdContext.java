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
import tv.freewheel.ad.request.config.NonTemporalSlotConfiguration;
import tv.freewheel.ad.request.config.TemporalSlotConfiguration;
import tv.freewheel.ad.slot.Slot;

public class AdContext implements IAdContext, Slot.Host {
    static final Constants CONSTANTS = new Constants();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final List<Slot> slots = new ArrayList<>();
    private Activity activity;
    private float adVolume = 1f;
    private boolean disposed;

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
                        ? IConstants.TimePositionClass.PREROLL : IConstants.TimePositionClass.MIDROLL;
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
    }
}

// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): an ad break of a request; it holds no ads, so playing it starts and ends it.
package tv.freewheel.ad.slot;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

public class Slot implements ISlot {
    /** The ad now playing in the slot, null between ads. */
    public IAdInstance currentPlayingAdInstance;

    private final Host host;
    private final String customId;
    private final IConstants.TimePositionClass timePositionClass;
    private final double timePosition;
    private final int width, height;
    private final HashMap<String, String> parameters = new HashMap<>();
    private View base;

    /** What a slot needs from its context: its constants and the dispatch of its events. */
    public interface Host {
        IConstants getConstants();

        void dispatchSlotEvent(String type, HashMap<String, Object> data);

        android.app.Activity getHostActivity();
    }

    public Slot(Host host, String customId, IConstants.TimePositionClass timePositionClass, double timePosition, int width, int height) {
        this.host = host;
        this.customId = customId;
        this.timePositionClass = timePositionClass;
        this.timePosition = timePosition;
        this.width = width;
        this.height = height;
    }

    @Override public String getCustomId() { return customId; }
    @Override public IConstants.TimePositionClass getSlotTimePositionClass() { return timePositionClass; }
    @Override public int getTimePositionClass() { return timePositionClass.ordinal(); }
    @Override public double getTimePosition() { return timePosition; }
    /**
     * Always 0 in this stub, while the SDK's slot reports the length of its ads.
     */
    @Override public double getTotalDuration() { return 0; }
    @Override public double getPlayheadTime() { return 0; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public List<IAdInstance> getAdInstances() { return new ArrayList<>(); }
    @Override public void setParameter(String name, String value) { parameters.put(name, value); }

    @Override
    public View getBase() {
        if (base == null && host.getHostActivity() != null) base = new FrameLayout(host.getHostActivity());
        return base;
    }

    @Override
    public void play() {
        HashMap<String, Object> data = new HashMap<>();
        data.put(host.getConstants().INFO_KEY_SLOT_CUSTOM_ID(), customId);
        host.dispatchSlotEvent(host.getConstants().EVENT_SLOT_STARTED(), data);
        host.dispatchSlotEvent(host.getConstants().EVENT_SLOT_ENDED(), data);
    }

    /**
     * These do nothing in this stub; in the SDK they control the slot's playback.
     */
    @Override public void pause() { }
    @Override public void resume() { }
    @Override public void stop() { }
}

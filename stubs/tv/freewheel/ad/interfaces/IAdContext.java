// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): the context of one ad request.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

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
}

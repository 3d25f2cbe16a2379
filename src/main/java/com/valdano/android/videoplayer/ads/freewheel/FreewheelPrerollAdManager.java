/*
 * Holds preroll slots in a list and plays them one at a time from the start of the video.
 * setAdSlots stores the list and sums the slot durations into the break length. playIfReady calls
 * playNextAd(0), which removes and plays the head slot, or tells the delegate that ads are
 * complete once the list is empty or was never set. requestAd marks an ad break before delegating,
 * and getAdInfo hides any ad info whose type is not preroll.
 */
package com.valdano.android.videoplayer.ads.freewheel;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.util.Logger;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.List;

import tv.freewheel.ad.interfaces.ISlot;

/**
 * FreewheelAdManager for prerolls ads. Prerolls are played in order from the
 * start of the video; playIfReady() starts the next one.
 */
public class FreewheelPrerollAdManager extends FreewheelAdManager {

    private static final String TAG = FreewheelPrerollAdManager.class.getSimpleName();

    private List<ISlot> slots;
    private long breakDurationMillis;

    public FreewheelPrerollAdManager(FreewheelAdDelegate delegate) {
        super(delegate);
        delegate.bindPrerollAdManager(this);
    }

    @Override
    protected void setAdSlots(List<ISlot> slots) {
        this.slots = slots;
        // Reset first so a new slot list does not add to the previous total; for example, slots of
        // 15.5 s and 30 s give 15500 + 30000 = 45500 ms.
        breakDurationMillis = 0L;
        if (slots != null) {
            for (ISlot slot : slots) {
                breakDurationMillis += slot.getTotalDuration() * 1000.0;
            }
        }
    }

    @Override
    protected void playNextAd(long currentTimeInSeconds) {

        // If the player is not at the beginning, we can just return;
        if (currentTimeInSeconds > 0) {
            // Any position past zero ends here, so only the playIfReady path, which passes 0,
            // starts prerolls.
            return;
        }

        if (slots != null) {
            // Grab the head and play it.
            if (slots.size() > 0) {
                // Removing the head makes each call play the next slot in order; the removal
                // changes the same list that was passed to setAdSlots.
                ISlot adSlot = slots.remove(0);
                Logger.d(TAG, "Playing preroll slot: " + adSlot.getCustomId());
                getAdDelegate().playSlot(adSlot, shouldHandleAdClicks());
            } else {
                Logger.d(TAG, "Finished all prerolls. Starting main content.");
                // An empty list and a null list (below) both end the break the same way.
                getAdDelegate().onAdsComplete();
            }
        } else {
            getAdDelegate().onAdsComplete();
        }
    }

    @Override
    public void playIfReady() {
        playNextAd(0);
    }

    @Override
    public AdInfo getAdInfo() {
        AdInfo adInfo = super.getAdInfo();
        if (adInfo != null && adInfo.getAdType() == AdInfo.AdType.preroll) {
            return adInfo;
        }
        return null;
    }

    @Override
    public void requestAd(AdMetadata adMetadata, long currentTimeSeconds,
                          AdManager.AdPlaybackListener listener) {
        // Every ad request starts an ad break.
        setInAdBreak(true);
        super.requestAd(adMetadata, currentTimeSeconds, listener);
    }

    @Override
    protected long getBreakDurationMillis() {
        return breakDurationMillis;
    }

}

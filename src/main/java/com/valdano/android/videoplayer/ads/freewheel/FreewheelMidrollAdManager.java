package com.valdano.android.videoplayer.ads.freewheel;

import android.util.LongSparseArray;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.util.Logger;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.List;
import java.util.Locale;

import tv.freewheel.ad.interfaces.ISlot;

/**
 * Manage all midroll ad state with freewheel.
 */
public class FreewheelMidrollAdManager extends FreewheelAdManager {

    private static final String TAG = FreewheelMidrollAdManager.class.getSimpleName();

    /**
     * Window length in seconds after a slot's time position during which the slot may still start.
     */
    private static final int DEFAULT_TRAP_DURATION_SECONDS = 30;

    /**
     * Keyed by whole-second slot position; slots that truncate to the same second overwrite each
     * other, keeping the last one.
     */
    private LongSparseArray<ISlot> midrollMap;
    private long breakDurationMillis;

    private int trapDurationSeconds = DEFAULT_TRAP_DURATION_SECONDS;

    public FreewheelMidrollAdManager(FreewheelAdDelegate delegate) {
        super(delegate);
        delegate.bindMidrollAdManager(this);
    }

    @Override
    protected void setAdSlots(List<ISlot> slots) {
        // Replaced on every call, so slots from an earlier request are dropped; a null list leaves
        // an empty map rather than null.
        midrollMap = new LongSparseArray<>();
        if (slots != null) {
            for (ISlot slot : slots) {
                Logger.d(TAG, String.format(Locale.US, "storing midroll %s at %.3f", slot.getCustomId(), slot.getTimePosition()));
                // The cast truncates the fractional position, e.g. a slot at 299.8 is stored under
                // key 299.
                midrollMap.put((long) slot.getTimePosition(), slot);
            }
        }
    }

    @Override
    protected void playNextAd(long currentTimeSeconds) {
        // Null only before the first setAdSlots call; an empty map falls through to the "no
        // midroll" path.
        if (midrollMap == null) {
            Logger.d(TAG, "no midrolls defined.");
            return;
        }

        ISlot midroll = null;
        int index = 0;

        while (index < midrollMap.size()) {
            final long key = midrollMap.keyAt(index);
            // A slot matches when the time falls in [key, key + trap), e.g. key 300 with trap 30
            // matches seconds 300 to 329.
            if (currentTimeSeconds >= key && currentTimeSeconds < key + trapDurationSeconds) {
                midroll = midrollMap.get(key);
                // Removing the slot makes each midroll play at most once, even though progress
                // updates keep arriving inside its window.
                midrollMap.removeAt(index);
                break;
            }
            index++;
        }

        if (midroll != null) {

            setInAdBreak(true);
            // Content is paused before the slot plays so the ad does not overlap the main video.
            getPlayerManager().pauseForAd();

            Logger.d(TAG, String.format(Locale.US, "Playing midroll slot %s at %d", midroll.getCustomId(), currentTimeSeconds));
            // Total duration is in seconds; e.g. 45.5 s gives 45500 ms.
            breakDurationMillis = (long) (midroll.getTotalDuration() * 1000.0);
            getAdDelegate().playSlot(midroll, shouldHandleAdClicks());
        } else {
            Logger.d(TAG, "no midroll for " + currentTimeSeconds);
        }
    }

    @Override
    public AdInfo getAdInfo() {
        AdInfo adInfo = super.getAdInfo();
        if (adInfo != null && adInfo.getAdType() == AdInfo.AdType.midroll) {
            return adInfo;
        }
        return null;
    }

    @Override
    public void playIfReady() {
        // no-op: midrolls are started from video progress.
    }

    /**
     * Handle video progress and determine the current position of the video.
     * When we reach a specific slot time, invoke the ad.
     */
    @Override
    public void onVideoProgress(PlaybackStats playbackStats) {
        // Integer division drops the milliseconds, e.g. 300999 ms becomes 300 s.
        playNextAd(playbackStats.getCurrentPositionMillis() / 1000);
    }

    @Override
    public void requestAd(AdMetadata adMetadata, long currentTimeSeconds,
                          AdManager.AdPlaybackListener listener) {
        // Only request again when the ad metadata has changed.
        if (getAdDelegate().getAdMetadata() == null || !getAdDelegate().getAdMetadata().equals(adMetadata)) {
            // Repeat requests with equal metadata are skipped so the stored slots, and which ones
            // already played, are kept.
            super.requestAd(adMetadata, currentTimeSeconds, listener);
        }
    }

    @Override
    protected long getBreakDurationMillis() {
        return breakDurationMillis;
    }

    /**
     * Set the number of seconds after a slot timePosition that this ad can be displayed
     * (no more than once). For example, if the value is 30, and there is a midroll ad at 5 minutes
     * from video start, you can see the ad between seconds 300 and 330 from video start.
     */
    public void setTrapDurationSeconds(int trapDurationSeconds) {
        this.trapDurationSeconds = trapDurationSeconds;
    }

    /**
     * Return the number of seconds after a slot timePosition that this ad can be displayed
     * (no more than once). For example, if the value is 30, and there is a midroll ad at 5 minutes
     * from video start, you can see the ad between seconds 300 and 330 from video start.
     */
    public int getTrapDurationSeconds() {
        return trapDurationSeconds;
    }
}

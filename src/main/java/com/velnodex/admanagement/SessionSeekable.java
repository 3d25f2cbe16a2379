/*
 * Drives ad playback for seekable streams, where breaks sit at fixed playhead positions. Every
 * heartbeat looks up the active break and advert under the playhead, ends any that were left,
 * starts any that were entered and fires the beacons now due. Seek, skip and rewind events set
 * mDidSeek, which changes how the next heartbeat treats the adverts it leaves and enters, and
 * which that heartbeat then clears.
 */
package com.velnodex.admanagement;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the sessions whose stream can be sought (VOD and DVRLIVE). Their ad breaks sit at fixed
 * positions of the playhead, so each playhead update (heartbeat) decides which break and advert
 * are playing, starts and ends them and fires the advert's timeline beacons.
 */
public abstract class SessionSeekable extends Session {

    /**
     * Set by a seek, skip or rewind; the next heartbeat treats its position as a jump.
     */
    boolean mDidSeek = false;

    SessionSeekable(final SessionProperties properties) {
        super(properties);
    }

    /**
     * The length of the stream's timeline in milliseconds, as far as the session knows it.
     */
    public abstract int getDuration();

    /**
     * Marks inactive the adverts, and the whole breaks, that end before the given playhead, so that
     * playing them raises no callbacks or beacons.
     */
    public void setAdBreaksInactivePriorTo(final long withinPlaylistTime) {
        // Holds the same lock as the other walks over mLinearAdBreaks while it changes their
        // flags.
        synchronized (mLinearAdBreaks) {
            for (AdBreak adBreak : mLinearAdBreaks) {
                // When this call reports the whole break as passed, the break itself is marked
                // inactive as well.
                if (adBreak.setAdvertsInactivePriorTo(withinPlaylistTime)) {
                    adBreak.setInactive();
                }
            }
        }
    }

    @Override
    public void onPlayerEvent(@NonNull final PlaybackEventHandler.PlayerEvent event, final long playhead) {
        if (event == PlaybackEventHandler.PlayerEvent.SEEK || event == PlaybackEventHandler.PlayerEvent.ADVERT_SKIP || event == PlaybackEventHandler.PlayerEvent.ADVERT_REWIND) {
            mDidSeek = true;
        }
        super.onPlayerEvent(event, playhead);
    }

    @Override
    public void onPlayheadUpdate(final long playhead) {
        // The heartbeat is handled before the superclass processes the playhead.
        handleHeartbeat(playhead);
        // Runs after the heartbeat, so the break and advert state is already up to date for this
        // playhead.
        super.onPlayheadUpdate(playhead);
    }

    @Override
    void onPlaybackStart(long playhead) {
        onPlaybackStart();
        // Runs right after the start, so an advert at the starting position begins at once.
        handleHeartbeat(playhead);
    }

    /**
     * Ends the advert and break that the playhead has left, starts those it has entered and fires
     * the timeline beacons that are due. An advert left at its end first fires its last beacons; one
     * entered by a seek fires those it has passed only if historical beacons are wanted.
     */
    synchronized void handleHeartbeat(final long playhead) {
        AdBreak adBreak = getAdBreakForPlayhead(playhead);
        // An inactive break or advert counts as none, so content that was already played or
        // skipped raises no callbacks.
        if (adBreak != null && !adBreak.isActive()) {
            adBreak = null;
        }
        Advert advert = adBreak == null ? null : adBreak.getAdvert(playhead);
        if (advert != null && !advert.isActive()) {
            advert = null;
        }
        final Advert current = getCurrentAdvert();
        if (current != null && current != advert) {
            // The last beacons fire only when playback ran past the end; leaving by a seek fires
            // none.
            if (!mDidSeek && playhead >= current.getEnd()) {
                signalTimelineTrackingEvents(current.getDuration());
            }
            onAdvertEnd();
        }
        if (getCurrentAdBreak() != null && getCurrentAdBreak() != adBreak) {
            onAdvertBreakEnd();
        }
        if (adBreak != null && getCurrentAdBreak() != adBreak) {
            onAdvertBreakStart(adBreak, playhead);
        }
        if (advert != null) {
            final long offset = playhead - advert.getStart();
            if (current != advert) {
                onAdvertStart(advert);
                // Drops beacons the seek jumped over. With keys 0, 7500 and 15000 and a seek to
                // offset 10000, keys 0 and 7500 are removed, so the signal below cannot fire them.
                if (mDidSeek && !getSessionProperties().getFireHistoricalBeacons()) {
                    final List<Integer> passed = new ArrayList<>();
                    for (Integer key : advert.getTrackingSchedule().keySet()) {
                        if (key < offset) {
                            passed.add(key);
                        }
                    }
                    removeKeysFromTrackingSchedule(passed);
                }
            }
            signalTimelineTrackingEvents(offset);
        }
        // Cleared so that only one heartbeat treats its position as a jump.
        mDidSeek = false;
    }
}

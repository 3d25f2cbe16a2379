package tv.belsario.sync.filter;

import android.text.TextUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.command.VideoInfo;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncTextTrack;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.Logger;

/**
 * Holds at most one pending-command filter per video guid and uses it to hide or patch status
 * messages that still show the state from before the command took effect.
 */
public class SyncFilter {

    static private final String TAG = "SyncFilter";

    /**
     * Ages are measured from enable time; STOP gets 4000 ms, every other typed filter 2000 ms.
     */
    private static final long STOP_TIMEOUT_MS = 4000;
    private static final long DEFAULT_TIMEOUT_MS = 2000;
    private static final int SEEK_TOLERANCE_MS = 30000;

    static class FilterEntry {

        private Date enabledAt;
        private FilterType type;
        private long targetPosition;
        private VideoInfo video;

        public FilterEntry() {
            enabledAt = new Date();
        }

        public long getElapsedMillis() {
            Date currentDate = new Date();
            return currentDate.getTime() - enabledAt.getTime();
        }

        /**
         * NO_FILTER never expires here, so such an entry stays until it is replaced, disabled or
         * cleared.
         */
        public boolean isExpired() {

            // STOP uses a larger timeout
            if (getElapsedMillis() > STOP_TIMEOUT_MS && type == FilterType.STOP_FILTER) {
                return true;
            }
            // Seek needs to be cleared up on seekdone or a default timeout
            if (getElapsedMillis() > DEFAULT_TIMEOUT_MS && type == FilterType.SEEK_FILTER) {
                return true;
            }
            // CC on or off needs to be cleared up on tracks message or a default timeout
            if (getElapsedMillis() > DEFAULT_TIMEOUT_MS && (type == FilterType.CC_ON_FILTER || type == FilterType.CC_OFF_FILTER)) {
                return true;
            }
			// Play/Pause needs to be cleared up on tracks message or a default timeout
			if (getElapsedMillis() > DEFAULT_TIMEOUT_MS && (type == FilterType.PLAY_FILTER || type == FilterType.PAUSE_FILTER)) {
				return true;
			}

            return false;
        }
    }

    public enum FilterType {
        CC_OFF_FILTER,
        CC_ON_FILTER,
        NO_FILTER,
        SEEK_FILTER,
        STOP_FILTER,
        PAUSE_FILTER,
        PLAY_FILTER,
    }


    /**
     * Keyed by guid, so a new command for the same video replaces the older filter. Concurrent map
     * lets removeExpiredFilters iterate and remove without ConcurrentModificationException.
     */
    private Map<String, FilterEntry> filters = new ConcurrentHashMap<>();

    public SyncFilter() {
        clearFilters();
    }

    /**
     * Returns "" when the video or its guid is missing; callers treat that as "no key" and skip
     * the map.
     */
    private String getGuid(VideoInfo vi) {

        String guid = "";

        if (vi != null && !TextUtils.isEmpty(vi.getGuid())) {
            // Guid present
            guid = vi.getGuid();
        }

        return guid;
    }

    /**
     * Expired entries are pruned only here, on enableFilter, and singly in filterMessage; until
     * then they linger in the map.
     */
    private void removeExpiredFilters() {
        Iterator<Map.Entry<String, FilterEntry>> iter = filters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, FilterEntry> entry = iter.next();
            if (entry.getValue().isExpired()) {
                iter.remove();
            }
        }
        Logger.v(TAG, "Clean filters");
        Logger.v(TAG, toString());
    }

    public void clearFilters() {
        filters.clear();
        Logger.v(TAG, "Disable filters");
        Logger.v(TAG, toString());
    }

    public void disableFilter(VideoInfo vi) {

        String guid = getGuid(vi);
        if (!TextUtils.isEmpty(guid)) {
            // Remove
            filters.remove(guid);
            Logger.v(TAG, String.format("Disable filters for %s", vi));
        } else {
            Logger.w(TAG, String.format("Trying to disable filters for a null video"));
        }

        Logger.v(TAG, toString());
    }

    public void enableFilter(FilterType filterType, VideoInfo videoInfo) {
        enableFilter(filterType, videoInfo, 0);
    }

    /**
     * Without a guid the entry is built but never stored, so the command goes unfiltered.
     * targetPosition 0 disables the seek position check.
     */
    public void enableFilter(FilterType filterType, VideoInfo videoInfo, long targetPosition) {


        // Prune before inserting so stale filters for other videos do not pile up.
        removeExpiredFilters();

        FilterEntry e = new FilterEntry();
        e.video = videoInfo;
        e.type = filterType;
        e.enabledAt = new Date();
        e.targetPosition = targetPosition;

        String guid = getGuid(videoInfo);
        if (!TextUtils.isEmpty(guid)) {
            // Guid present
            filters.put(guid, e);
        }

        Logger.v(TAG, "Enable filter");
        Logger.v(TAG, toString());
    }

    // Return true if message needs to be filtered out
    public boolean filterMessage(SyncMessage m) {

        // The basic rule is following:
        // If filter type set for CC OFF and the message still reports a text track
        // -- Modify the message to report CC off
        // If filter type set for CC ON and the message reports no text track
        // -- Modify the message to report CC on
        // If filter type set for STOP
        // -- Filter all messages
        // If filter type set for PLAY
        // -- Filter messages that still report a "PAUSED_BY_USER" status
        // If filter type set for PAUSE
        // -- Filter messages that still report a "PLAYING" status
        // If filter type set for SEEK
        // -- Filter messages whose position is far from the target position

        if (!(m instanceof VideoStatusMessage)) {
            return false;
        }

        VideoStatusMessage vsm = (VideoStatusMessage) m;
        String guid = vsm.getGUID();

        // A message without a guid cannot match any filter.
        SyncFilter.FilterEntry filterEntry = TextUtils.isEmpty(guid) ? null : filters.get(guid);

        // Do not filter if you cannot find a filter entry
        if (filterEntry == null) {
            return false;
        }

        if (filterEntry.type == FilterType.NO_FILTER) {
            // Do not filter in this case
            return false;
        }

        // The entry is dropped but this message is still judged by it below, so the last message
        // at timeout can still be filtered.
        if (filterEntry.isExpired()) {
            // Reached timeout
            // Get rid of the expired filter
            filters.remove(guid);
        }

        String logMessage = "";
        if (filterEntry.type == FilterType.STOP_FILTER) {
            // Stop filter
            Logger.w(TAG, "FILTERING for STOP!");
            logMessage = String.format("Message = %s", m.toString());
        } else if (filterEntry.type == FilterType.PAUSE_FILTER && "PLAYING".equals(vsm.getVideoStatus())) {
			// Pause filter (only if message status is still PLAYING)
			Logger.w(TAG, "FILTERING for PAUSE!");
			logMessage = String.format("Message = %s", m.toString());
		} else if (filterEntry.type == FilterType.PLAY_FILTER && "PAUSED_BY_USER".equals(vsm.getVideoStatus())) {
			// Play filter (only if message status is still PAUSED_BY_USER)
			Logger.w(TAG, "FILTERING for PLAY!");
			logMessage = String.format("Message = %s", m.toString());
		} else if (filterEntry.type == FilterType.SEEK_FILTER && ("PLAYING".equals(vsm.getVideoStatus()) || "BUFFERING".equals(vsm.getVideoStatus()) || "LOADING".equals(vsm.getVideoStatus()) || "PAUSED_BY_USER".equals(vsm.getVideoStatus())) && filterEntry.targetPosition != 0) {
			// Seek filter (Filter in case of PLAYING/BUFFERING/LOADING/PAUSED_BY_USER status only)

            // Give some room based on target position
            if (filterEntry.targetPosition + SEEK_TOLERANCE_MS >= vsm.getVideoPosition() && filterEntry.targetPosition - SEEK_TOLERANCE_MS <= vsm.getVideoPosition()) {
                // Do not filter, as position is close by
                return false;
            } else {
                // Filter as it looks like we are seeking
                Logger.w(TAG, "FILTERING for SEEK!");
                logMessage = "Message = " + m.toString();
            }

        } else if (filterEntry.type == FilterType.CC_OFF_FILTER && vsm.getClosedCaptions() != null && vsm.getClosedCaptions().getCurrentTextTrack() != null) {
            // CC is off, but sender reports CC on
            vsm.getClosedCaptions().setCurrentTextTrack(null);
            Logger.w(TAG, "MODIFYING for CC OFF!");
            logMessage = "Message = " + vsm;

            Logger.w(TAG, logMessage);
            return false;

        } else if (filterEntry.type == FilterType.CC_ON_FILTER) {

            // In this case, the CC hasn't been turned on yet, well at least what we know
            if (vsm.getClosedCaptions() == null || vsm.getClosedCaptions().getCurrentTextTrack() != null) {
                // Either you know the CC is turned on or you don't have any CC information
                return false;
            }

            // CC is off at the sender, but enabling it has been requested


            // Report CC as on by setting a placeholder current track
            SyncTextTrack t = new SyncTextTrack(1, "fake");
            vsm.getClosedCaptions().setCurrentTextTrack(t);
            Logger.w(TAG, "MODIFYING for CC ON!");
            logMessage = "Message = " + m;

            Logger.w(TAG, logMessage);
            return false;

        } else {
            // You do not need to filter this message
            return false;
        }

        Logger.w(TAG, logMessage);
        Logger.w(TAG, toString());

        return true;

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("------------------------------------\n");
        sb.append("Sync HB Filter\n");
        sb.append("------------------------------------\n");

        for (Map.Entry<String, FilterEntry> entry : filters.entrySet()) {
            sb.append(String.format("FilteredVideoInfo       = %s\n", entry.getValue().video));
            sb.append(String.format("FilterType              = %s\n", entry.getValue().type));
            // Prints elapsed time since enable, not time remaining.
            sb.append(String.format("FilterTimeLeft          = %d\n", entry.getValue().getElapsedMillis()));
            sb.append(String.format("TargetPosition          = %d\n", entry.getValue().targetPosition));
            sb.append("------------------------------------\n");
        }

        return sb.toString();

    }

}

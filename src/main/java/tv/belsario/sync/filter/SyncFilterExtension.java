/*
 * Turns the user's own commands into short-lived SyncFilter entries keyed by video guid, so status
 * messages still showing the old state are dropped or corrected until the sender catches up. Stop,
 * play, pause and seek each install their filter type, seek also storing its target position, and
 * a text-track update installs a CC filter. Each new filter replaces any earlier one for the same
 * guid. The filter is created in onInit, so every other method relies on onInit having run first.
 */
package tv.belsario.sync.filter;

import java.util.List;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.command.VideoInfo;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.client.extension.MessageHandler;
import tv.belsario.sync.message.SyncMessage;

public class SyncFilterExtension extends MessageHandler {

    private SyncFilter filter;

    public SyncFilterExtension(DeviceChannel deviceChannel) {
        super(deviceChannel);
    }

    @Override
    public void onTextTracks(VideoInfo video, List<VideoTrackInfo> tracks) {
        if (tracks == null || tracks.isEmpty()) {
            // No tracks means captions are off, so later status messages that still report a
            // current text track get it cleared by the filter.
            filter.enableFilter(SyncFilter.FilterType.CC_OFF_FILTER, video);
        } else {
            filter.enableFilter(SyncFilter.FilterType.CC_ON_FILTER, video);
        }

        super.onTextTracks(video, tracks);
    }

    @Override
    protected boolean shouldFilter(SyncMessage message) {
        // SyncFilter returns true for a message to drop, so this returns false for such messages
        // and true for all others.
        return !filter.filterMessage(message);
    }

    @Override
    public void reset() {
        filter.clearFilters();
        super.reset();
    }

    @Override
    protected boolean onStop(VideoInfo video, String position) {
        // Enable a filter
        filter.enableFilter(SyncFilter.FilterType.STOP_FILTER, video);

        return true;
    }

    @Override
    protected boolean onPlay(VideoInfo video) {
        // Enable a filter
        filter.enableFilter(SyncFilter.FilterType.PLAY_FILTER, video);

        return true;
    }

    protected boolean onSeekDone(VideoInfo video, long p) {
        // Seek done removes whatever filter the guid has, not only a seek filter.
        filter.disableFilter(video);
        return true;
    }

    @Override
    protected boolean onPause(VideoInfo video) {
        // Enable a filter
        filter.enableFilter(SyncFilter.FilterType.PAUSE_FILTER, video);

        return true;
    }

    @Override
    protected boolean onSeek(VideoInfo video, long p) {
        filter.enableFilter(SyncFilter.FilterType.SEEK_FILTER, video, p);
        return true;
    }

    @Override
    protected void onInit() {
        super.onInit();
        filter = new SyncFilter();
    }
}

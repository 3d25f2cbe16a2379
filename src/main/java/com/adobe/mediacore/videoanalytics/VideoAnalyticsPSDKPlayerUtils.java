/*
 * Adapter that every heartbeat query goes through. It reads application values from the
 * VideoAnalyticsMetadata set on it and playback values from the player, converting times to
 * seconds.
 */
package com.adobe.mediacore.videoanalytics;

import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.timeline.advertising.Ad;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what the heartbeat needs from the application's VideoAnalyticsMetadata and the player.
 * Player times are in milliseconds, heartbeat times in seconds.
 */
class VideoAnalyticsPSDKPlayerUtils {
    /**
     * Divisor from milliseconds to seconds: 90500 ms becomes 90.5.
     */
    static final double PSDK_TIME_SCALE = 1000.0;

    /**
     * Must be set through setVideoAnalyticsMetadata before any getter, since every getter reads
     * its fields directly.
     */
    private VideoAnalyticsMetadata metadata;

    void setVideoAnalyticsMetadata(VideoAnalyticsMetadata metadata) {
        this.metadata = metadata;
    }

    VideoAnalyticsMetadata getVideoAnalyticsMetadata() {
        return metadata;
    }

    String getHeartbeatTrackingServer(MediaPlayerItem item) {
        return metadata.trackingServer;
    }

    String getChannel(MediaPlayerItem item) {
        return metadata.channel;
    }

    String getAppVersion(MediaPlayerItem item) {
        return metadata.appVersion;
    }

    String getPlayerName(MediaPlayerItem item) {
        return metadata.playerName;
    }

    boolean getUseSSLSetting(MediaPlayerItem item) {
        return metadata.useSSL;
    }

    boolean getDebugLoggingSetting(MediaPlayerItem item) {
        return metadata.debugLogging;
    }

    /**
     * Without a name or id from the application, the item's URL stands for both.
     */
    String getVideoName(MediaPlayerItem item) {
        return metadata.videoName != null ? metadata.videoName : item.getResource().getUrl();
    }

    String getVideoId(MediaPlayerItem item) {
        // Only null falls back to the item's URL.
        return metadata.videoId != null ? metadata.videoId : item.getResource().getUrl();
    }

    /**
     * In seconds; -1 for a live stream, which has no length.
     */
    Double getMainAssetDuration(MediaPlayer mediaPlayer) {
        // Checked first, so a live stream never has its playback range read.
        if (mediaPlayer.getCurrentItem().isLive()) {
            return -1D;
        }
        // A playback range from 0 to 125000 ms gives 125.0 seconds, and the double divisor keeps
        // the fraction.
        return mediaPlayer.getPlaybackRange().getDuration() / PSDK_TIME_SCALE;
    }

    Map<String, String> getVideoMetadata(MediaPlayerItem item) {
        // When unset, each call returns a new empty map, so filling it never touches the metadata;
        // a map that is set is returned itself.
        return metadata.videoMetadata != null ? metadata.videoMetadata : new HashMap<String, String>();
    }

    boolean getChapterTrackingEnabled(MediaPlayerItem item) {
        return metadata.enableChapterTracking;
    }

    List<VideoAnalyticsChapterData> getChapters(MediaPlayerItem item) {
        // Null when the application gave no chapters.
        return metadata.chapters;
    }

    Map<String, String> getChapterMetadata(MediaPlayerItem item, VideoAnalyticsChapterData chapter) {
        // Every chapter shares the video's metadata map, or gets a fresh empty map when none is
        // set.
        return getVideoMetadata(item);
    }

    Map<String, String> getAdMetadata(MediaPlayerItem item, Ad ad) {
        Map<String, String> adMetadata = new HashMap<>();
        // Requires the ad to have a primary asset, and only that asset's id is reported.
        adMetadata.put("assetId", ad.getPrimaryAsset().getId());
        return adMetadata;
    }
}

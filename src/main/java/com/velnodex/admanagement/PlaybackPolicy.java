package com.velnodex.admanagement;

/**
 * Playback permission checks without position or ad break arguments; PlaybackPolicyHandler has
 * matching methods that take those details.
 */
public interface PlaybackPolicy {

    /**
     * Indicates whether the video player is permitted to mute the player volume.  Return TRUE to permit the mute volume 
     * change, FALSE if volume changing is not permitted.
     *
     * @param mute is a flag requested to the SDK to indicate the mute setting.
     * @return TRUE to allow video to mute, FALSE to block any volume change.
     */
    boolean canChangeVolume(boolean mute);

    /**
     * Determines if a click-through URL can be executed.  Return TRUE to permit the link to open, FALSE to block
     * the link.
     *
     * @param clickThrough the video click through URL.
     * @return TRUE to allow the link to open, FALSE if the link is not permitted.
     */
    boolean canClickThrough(String clickThrough);

    /**
     * Indicates whether the video player should be allowed to pause.  Return TRUE to allow the video to pause, 
     * return FALSE to block pause operations.
     *
     * @return TRUE to allow video stream to pause, FALSE if stream pausing is not permitted.
     */
    boolean canPause();

    /**
     * Indicates that the player view (screen size) can be changed.
     * 
     * @param requestFullscreen is a flag to indicate TRUE fullscreen, FALSE normal view.
     * @return TRUE if change to the view is permitted, FALSE if view change is not allowed.
     */
    boolean canResize(boolean requestFullscreen);

    /**
     * Indicates whether the creative in a non-linear companion can be resized.
     *
     * @param fullscreen is the requested view size, TRUE fullscreen, FALSE normal view.
     * @return TRUE if change to the view is permitted, FALSE if view change is not allowed.
     */
    boolean canResizeCreative(boolean fullscreen);

    /**
     * Request to permit the skippable advert to be skipped.
     *
     * @return the skip value permitted for the current linear advert.
     */
    int canSkip();

    /**
     * Indicates whether the video player should be allowed to stop the video.  Return TRUE to permit video stream closing.
     *
     * @return TRUE to permit the video stream to stop.
     */
    boolean canStop();

    /**
     * Indicates a seek to a particular millisecond offset in the media stream.
     * 
     * @param seekToMillis is the millisecond offset in the content timeline that the player needs to be seeking toward.
     * 
     * @return the position in the media stream to which to seek, expressed in milliseconds.
     */
    long willSeekTo(long seekToMillis);
}

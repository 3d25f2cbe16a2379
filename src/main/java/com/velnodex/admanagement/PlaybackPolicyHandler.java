package com.velnodex.admanagement;

import java.util.List;

/**
 * Defines a handler to process playback operations requested by the video player and control some aspects 
 * of the playback behaviour of the player.
 * The SDK invokes the implemented methods when the video player attempts
 * to perform the indicated operation.
 */
public interface PlaybackPolicyHandler {

    /**
     * Indicates whether the video player should be allowed to mute the video, using parameters provided
     * by the video player.  Return TRUE to allow changing the mute setting.
     *
     * @param mute is a flag to indicate the volume setting.
     * @param position the media playhead position expressed in milliseconds.
     * @param adBreaks lists all Ad breaks contained in the media stream.
     * @return TRUE to allow video mute, returning FALSE blocks any volume change.
     */
    boolean canChangeVolume(boolean mute, long position, List<AdBreak> adBreaks);

    /**
     * Determines if a click through URL can be executed based on parameters provided by the video player.
     * 
     * @param clickThrough is the video click through advertising URL.
     * @param position the media playhead position expressed in milliseconds.
     * @param adBreaks lists all Ad breaks contained in the media stream.
     * @return TRUE to allow the link to open, returning FALSE blocks the link.
     */
    boolean canClickThrough(String clickThrough, long position, List<AdBreak> adBreaks);

    /**
     * Indicates whether the video player should be allowed to pause the playback.  
     * Return TRUE to allow pausing.
     *
     * @param position the media playhead position, expressed in milliseconds.
     * @param adBreaks lists all Ad breaks contained in the media stream.
     * @return TRUE to allow pausing, returning FALSE will block any pause operation.
     */
    boolean canPause(long position, List<AdBreak> adBreaks);

    /**
     * Indicates whether the video player should be allowed to change the view size to fullscreen.
     *
     * @param fullscreen is a flag that indicates whether a fullscreen state is requested.
     *                   Either TRUE for fullscreen, or FALSE for normal view.
     * @param position the media playhead position, expressed in milliseconds.
     * @param adBreaks lists all Ad breaks contained in the media stream.
     * @return TRUE to allow video view change, returning FALSE blocks any resizing operation.
     */
    boolean canResize(boolean fullscreen, long position, List<AdBreak> adBreaks);

    /**
     * Indicates whether the creative displayed in a resource view can be resized.
     *
     * @param fullscreen is a flag that indicates the requested view state.
     *                   Either TRUE for fullscreen i.e. maximised, or FALSE for normal view.
     * @param position the media playhead position expressed in milliseconds.
     * @param adBreaks lists all Ad breaks contained in the media stream.
     * @return TRUE to allow any change to the display of the resource, returning FALSE blocks any change.
     */
    boolean canResizeCreative(boolean fullscreen, long position, List<AdBreak> adBreaks);

    /**
     * Invoked when the user attempts to skip a linear advert that is permitted to be skipped.
     *
     * @param position the media playhead position expressed in milliseconds
     * @param adBreaks lists all Ad breaks contained in the media stream.
     * @param creativeDuration is the length of the selected Linear Creative in milliseconds. 
     * @return the skip value permitted by the player.  
     */
    int canSkip(long position, List<AdBreak> adBreaks, long creativeDuration);

    /**
     * Indicates that the video player stopped the video.  Return TRUE to allow video stream closing.
     * 
     * @param position the media playhead position expressed in milliseconds
     * @param adBreaks lists all Ad breaks contained in the media stream.
     * @return TRUE to permit the video stream to stop.
     */
    boolean canStop(long position, List<AdBreak> adBreaks);

    /**
     * Signals that the player has skipped from one position to another.
     * 
     * @param from the media playhead position expressed in milliseconds
     * @param to the skipped-to position expressed in milliseconds
     * @param adBreaks lists the Ad breaks affected by the skip.
     */
    void didSkip(long from, long to, List<AdBreak> adBreaks);

    /**
     * Signals that the player has performed a seek from one position to another.
     */
    void didSeek(long from, long to, List<AdBreak> adBreaks);

    /**
     * Indicates a seek operation is to be performed by the player.  Return the requested playhead position.
     *
     * @param from the media playhead position expressed in milliseconds
     * @param adBreaks lists all Ad breaks contained in the media stream.
     * @param skipTo is the millisecond offset in the content timeline that the player needs to be seeking toward.
     * @return the position in the media stream to which to seek, expressed in milliseconds.
     */
    long willSeekTo(long from, List<AdBreak> adBreaks, long skipTo);

    /**
     * Sets the playback mode of the session.
     */
    void setPlaybackMode(Session.PlaybackMode playbackMode);
}

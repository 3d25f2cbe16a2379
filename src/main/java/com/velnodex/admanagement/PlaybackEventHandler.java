package com.velnodex.admanagement;

/**
 * Defines event signals received by the Session from the video player.
 */
public interface PlaybackEventHandler {

    /**
     * Signals the occurrence of one of the player events defined by the PlayerEvent enum.  It is up to the player
     * implementation to invoke this method when the various events in the enumeration occur.  The PlayerEvent type 
     * enumeration is described below.
     *
     * @param event a PlayerEvent enum identifying the type of player event.
     *
     * @param position The media playhead position, expressed in milliseconds.
     */
    void onPlayerEvent(PlayerEvent event, long position);

    /**
     * Update the SDK with the current media playhead (stream position).
     *
     * @param position The media playhead position, expressed in milliseconds.
     */
    void onPlayheadUpdate(long position);
    
    /**
     * Update the SDK with the status of video mute operation.  The onVolumeChange method should be invoked by
     * the player implementation when the mute setting is changed.
     *
     * @param muted is a flag to indicate the video mute status i.e. TRUE muted, FALSE unmuted
     */
    void onVolumeChange(boolean muted);

    /**
     * Signal any changes to the video window size.  Implement this method if your video player displays an expanded 
     * video view, such as fullscreen mode, and is able to return to the normal size.  If your player does not support
     * changing the video view size invoking this method is not necessary.
     *
     * @param size is an enumeration of type ViewSize identifying the size of the video view.
     */
    void onViewSizeChange(ViewSize size);

    /**
     * Called when timed metadata has been read from a stream.
     *
     * @param metadata The TimedMetadata object containing the tag data.
     */
    void onTimedMetadata(TimedMetadata metadata);

    /**
     * Enumerates player events which should be used when updating the SDK.
     * 
     */
    enum PlayerEvent {
        /**
         * Should be signalled to the SDK at the point the player is ready to start playing a stream.
         */
        READY,
        /**
         * Signals that the initial playback has started.
         */
        START,
        /**
         * Signals playback discontinuation.  Shouldn't be signalled for pause.
         */
        STOP,
        /**
         * Indicates that the playback of video is paused.
         */
        PAUSE,
        /**
         * Indicates that the playback of video has resumed from a paused state.
         */
        RESUME,
        /**
         * Indicates that the player has stalled due to buffering and playback has been paused.
         */
        STALL,
        /**
         * Indicates that playback has resumed from a stalled state.
         */
        CONTINUE,
        /**
         * Indicates a rewind operation of a linear advert has been triggered.
         */
        ADVERT_REWIND,
        /**
         * Indicates a skip operation for a skippable linear advert has been triggered.
         */
        ADVERT_SKIP,
        /**
         * Indicates a seek operation of the player.
         */
        SEEK
    }

    /**
     * Enumerates the possible video view sizes.
     * 
     */
    enum ViewSize {
        /**
         * Signals the collapsing of an expanded view back to the original view size.
         */
        COLLAPSED,
        /**
         * Signals an enlarged video view.
         */
        EXPANDED
    }
}

package com.valdano.android;

import com.valdano.android.vectorform.rest.data.VideoData;

/**
 * The interface contract that defines how the user interface interacts with CVP player.
 */
public interface CvpPlayerInterface {

    /**
     * Toggle between full screen or normal viewing modes.
     */
    public void toggleFullscreen();

    /**
     * Called when there is user activity within the player's surface.
     * @param isUserInteraction True if the activity comes from the user.
     */
    public void onInteraction(boolean isUserInteraction);

    /**
     * Determine if the player is in full screen or normal viewing modes.
     * @return True if in full screen mode.
     */
    public boolean isFullscreen();
       
    /**
     * Return the video to play up next.
     * @return The up next video data object, otherwise null if no up next exists.
     */
    public VideoData getUpNext();       

}

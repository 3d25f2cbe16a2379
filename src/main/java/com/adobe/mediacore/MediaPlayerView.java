/*
 * Wraps a VideoEngineView in a FrameLayout so the player's surface can be placed like any Android
 * view. The three setters pass their values unchanged to that inner view, which is created once
 * per MediaPlayerView and never replaced.
 */
package com.adobe.mediacore;

import android.content.Context;
import android.widget.FrameLayout;

import com.adobe.ave.VideoEngineView;

/**
 * The view a MediaPlayer draws into: a frame holding the video engine's surface, to which the
 * surface settings are passed on.
 */
public class MediaPlayerView extends FrameLayout {
    private final VideoEngineView videoEngineView;

    public MediaPlayerView(Context context, MediaPlayer mediaPlayer) {
        super(context);
        videoEngineView = new VideoEngineView(context);
        // MATCH_PARENT on both axes makes the engine view fill whatever size the frame is given.
        addView(videoEngineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setZOrderOnTop(boolean onTop) {
        videoEngineView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        videoEngineView.setZOrderMediaOverlay(isMediaOverlay);
    }

    public void setSecure(boolean isSecure) {
        videoEngineView.setSecure(isSecure);
    }
}

/*
 * Defines the player card's presenter and view pair: the presenter takes play, seek, mute and
 * pause actions, playback state updates and periodic ticks, and the view renders playback status
 * and video details.
 */
package tv.belsario.ui.presentations.player;

import tv.belsario.command.VideoInfo;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface PlayerCardContract {

    interface PlayerPresenter extends FragmentController {
        void onPlay();

        void onSeek(long position);

        void updatePlaybackState(VideoInfo videoInfo, long duration);

        void setMuted(boolean muted);

        void onPauseVideo();

        void onTick();
    }

    /**
     * The four deprecated show methods give way to showStatus, which takes one status message
     * instead of separate values.
     */
    interface PlayerView2 extends ContentCallback<PlayerPresenter> {
        @Deprecated
        void showLoading();

        @Deprecated
        void showPaused();

        @Deprecated
        void showPosition(long pos, long dur);

        @Deprecated
        void showDuration(long pos, long dur);

        /**
        *  preferred way to update UI - based on content changes
        */
        void showStatus(VideoStatusMessage videoStatusMessage);

        /**
         * Shows the current video's title and image.
         */
        void showVideoInfo();
    }

}

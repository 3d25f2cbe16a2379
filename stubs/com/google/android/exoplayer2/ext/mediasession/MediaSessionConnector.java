// Stand-in for ExoPlayer 2.x's media session extension (not served by a registry): joins a media session to a
// player, handing the session's transport commands to the playback controller and its queue commands to the queue
// navigator.
package com.google.android.exoplayer2.ext.mediasession;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    public interface CommandReceiver {
        void onCommand(Player player, String command, Bundle extras, ResultReceiver cb);

        String[] getCommands();
    }

    public interface PlaybackPreparer extends CommandReceiver {
    }

    public interface PlaybackController extends CommandReceiver {
        long getSupportedPlaybackActions(Player player);

        void onPlay(Player player);

        void onPause(Player player);

        void onSeekTo(Player player, long position);

        void onFastForward(Player player);

        void onRewind(Player player);

        void onStop(Player player);

        void onSetShuffleMode(Player player, int shuffleMode);

        void onSetRepeatMode(Player player, int repeatMode);
    }

    public interface QueueNavigator extends CommandReceiver {
        long getSupportedQueueNavigatorActions(Player player);

        void onTimelineChanged(Player player);

        void onCurrentWindowIndexChanged(Player player);

        long getActiveQueueItemId(Player player);

        void onSkipToPrevious(Player player);

        void onSkipToQueueItem(Player player, long id);

        void onSkipToNext(Player player);
    }

    private final MediaSessionCompat mediaSession;
    private final PlaybackController playbackController;
    private QueueNavigator queueNavigator;

    public MediaSessionConnector(MediaSessionCompat mediaSession, PlaybackController playbackController) {
        this.mediaSession = mediaSession;
        this.playbackController = playbackController;
    }

    public void setQueueNavigator(QueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
    }

    /** Joins the session to the player (null parts it from its player). */
    public void setPlayer(final Player player, PlaybackPreparer playbackPreparer) {
        // Ignores playbackPreparer and pushes no playback state or metadata to the session, unlike
        // ExoPlayer's connector, which keeps both in step with the player.
        mediaSession.setCallback(player == null ? null : new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                // Forwarded without checking getSupportedPlaybackActions, which ExoPlayer's
                // connector consults before dispatching.
                playbackController.onPlay(player);
            }

            @Override
            public void onPause() {
                playbackController.onPause(player);
            }

            @Override
            public void onSeekTo(long position) {
                playbackController.onSeekTo(player, position);
            }

            @Override
            public void onFastForward() {
                playbackController.onFastForward(player);
            }

            @Override
            public void onRewind() {
                playbackController.onRewind(player);
            }

            @Override
            public void onStop() {
                playbackController.onStop(player);
            }

            @Override
            public void onSetShuffleMode(int shuffleMode) {
                playbackController.onSetShuffleMode(player, shuffleMode);
            }

            @Override
            public void onSetRepeatMode(int repeatMode) {
                playbackController.onSetRepeatMode(player, repeatMode);
            }

            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                // Every custom command goes to the playback controller; ExoPlayer's connector
                // routes it to the receiver that lists it in getCommands.
                playbackController.onCommand(player, command, extras, cb);
            }

            @Override
            public void onSkipToNext() {
                // Dropped when no navigator is set; there is no supported-action check, unlike
                // ExoPlayer.
                if (queueNavigator != null) queueNavigator.onSkipToNext(player);
            }

            @Override
            public void onSkipToPrevious() {
                if (queueNavigator != null) queueNavigator.onSkipToPrevious(player);
            }

            @Override
            public void onSkipToQueueItem(long id) {
                if (queueNavigator != null) queueNavigator.onSkipToQueueItem(player, id);
            }
        });
    }
}

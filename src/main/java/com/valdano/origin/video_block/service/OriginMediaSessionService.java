/*
 * Exposes an ExoPlayer as a system media session so outside controls drive an OriginVideoView.
 * onCreate builds the session and its token, and setPlayer must follow before any callback runs,
 * because the callbacks read the view it stores. Play, pause and seek requests change the view's
 * state and then publish a new PlaybackStateCompat through updatePlaybackState, except during an
 * ad break. Skip-to-next jumps near the end of the content, and most other requests are only
 * logged.
 */
package com.valdano.origin.video_block.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.valdano.origin.video_block.OriginVideoView;

import java.util.ArrayList;
import java.util.List;

public class OriginMediaSessionService extends MediaBrowserServiceCompat
{
    /**
     * Holds the last instance whose onCreate ran, replacing any object getInstance built earlier.
     */
    private static OriginMediaSessionService originMediaSessionService;

    private static final String TAG = OriginMediaSessionService.class.getSimpleName();
    /**
     * The action mask on every state published by updatePlaybackState. It includes skip previous
     * and next but not fast forward or rewind, unlike getSupportedPlaybackActions.
     */
    public static final long AVAILABLE_MEDIA_ACTIONS = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PAUSE
                                                        | PlaybackStateCompat.ACTION_PLAY |
                                                        PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO
                                                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;


    private MediaSessionCompat mediaSession;
    private OriginVideoView originVideoView;


    /**
     * If onCreate has not yet run, this builds a plain instance whose mediaSession stays null, so
     * setPlayer and updatePlaybackState need onCreate to have run first.
     */
    public static OriginMediaSessionService getInstance()
    {
        if(originMediaSessionService == null)
        {
            originMediaSessionService = new OriginMediaSessionService();
        }
        return originMediaSessionService;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mediaSession = new MediaSessionCompat(getApplicationContext(), TAG);
        // Publishing the token lets MediaBrowser clients connect to this session.
        setSessionToken(mediaSession.getSessionToken());
        originMediaSessionService = this;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public void onDestroy()
    {
        mediaSession.release();
    }

    /**
     * The view is stored before the connector is made because the controller callbacks dereference
     * it. After that the state is set to playing at position 0 and the session is activated.
     */
    public void setPlayer(SimpleExoPlayer player, OriginVideoView originVideoView)
    {
        this.originVideoView = originVideoView;
        createAndConfigMediaSessionConnector(player);
        updatePlaybackStateToPlaying(0);
        mediaSession.setActive(true);
    }

    /**
     * Play, pause and seek are ignored while the view reports an ad break, and no state is
     * published for them then. Stop is not gated.
     */
    private MediaSessionConnector.PlaybackController playbackController = new MediaSessionConnector.PlaybackController()
    {
        @Override
        public void onPlay( Player player) {
            if(!originVideoView.isOnAdBreak())
            {
                originVideoView.setPaused(false);
                // The view's current time is in seconds; it is converted to milliseconds and cast to
                // long, which drops any fraction.
                updatePlaybackStateToPlaying((long) (originVideoView.getCurrentTime() * 1000));
            }
        }

        @Override
        public void onPause(Player player)
        {
            if(!originVideoView.isOnAdBreak())
            {
                originVideoView.setPaused(true);
                // Same seconds-to-milliseconds conversion as play, for example 12.5 s gives 12500.
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, (long) (originVideoView.getCurrentTime() * 1000));
            }

        }

        @Override
        public void onSeekTo(Player player, long position)
        {
            if(!originVideoView.isOnAdBreak())
            {
                // The position arrives in milliseconds, so 90500 becomes 90.5 seconds for the
                // view.
                originVideoView.setCurrentTime(position / 1000.0F);
                // Reported as playing after a seek, whatever the state was before.
                updatePlaybackStateToPlaying(position);
            }
        }

        @Override
        public void onFastForward(Player player) {
            Log.d(TAG, "onFastForward");
        }

        @Override
        public void onRewind(Player player) {
            Log.d(TAG, "onRewind");
        }

        @Override
        public void onStop(Player player) {
            // Runs even during an ad break.
            originVideoView.onStopRequest();
        }


        @Override
        public void onSetShuffleMode(Player player, int shuffleMode) {
            Log.d(TAG, "onSetShuffleMode");
        }

        @Override
        public void onSetRepeatMode(Player player, int repeatMode) {
            Log.d(TAG, "onSetRepeatMode");
        }


        @Override
        public long getSupportedPlaybackActions(Player player) {
            return (PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO
                    | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_FAST_FORWARD
                    | PlaybackStateCompat.ACTION_REWIND | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                    | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE );
        }

        @Override
        public void onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
            Log.d(TAG, "onCommand");
        }

        @Override
        public String[] getCommands() {
            return null;
        }

    };


    /**
     * The connector is held only in this local variable.
     */
    private void createAndConfigMediaSessionConnector(SimpleExoPlayer player)
    {
        MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession, playbackController);
        mediaSessionConnector.setQueueNavigator(new MediaQueueNavigator());
        mediaSessionConnector.setPlayer(player, null);
    }


    /**
     * Returned as the active queue item id.
     */
    private static final long ACTION_NO_ITEM = 0;

    /**
     * Queue callbacks only log, except skip-to-next.
     */
    public class MediaQueueNavigator implements MediaSessionConnector.QueueNavigator
    {
        @Override
        public void onTimelineChanged(Player player) {
            Log.d(TAG, "onTimelineChanged");

        }

        @Override
        public void onCurrentWindowIndexChanged(Player player) {
            Log.d(TAG, "onCurrentWindowIndexChanged");

        }

        @Override
        public long getActiveQueueItemId(Player player) {
            return ACTION_NO_ITEM;
        }

        @Override
        public void onSkipToPrevious(Player player) {
            Log.d(TAG, "onSkipToPrevious");
        }

        @Override
        public void onSkipToQueueItem(Player player, long id) {
            Log.d(TAG, "onSkipToQueueItem");
        }

        @Override
        public long getSupportedQueueNavigatorActions(Player player) {
            // SKIP_TO_PREVIOUS appears twice, and OR-ing it again leaves the mask unchanged.
            return   (PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                      | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        }

        @Override
        public void onSkipToNext(Player player) {
            // Content duration is divided by 1000 and moved back one second, so 120000 gives 119.0
            // seconds. The state is then published as playing at position 0.
            originVideoView.setCurrentTime(originVideoView.getContentDuration() / 1000.0F - 1.0F);
            updatePlaybackStateToPlaying(0);
        }

        @Override
        public void onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
            Log.d(TAG, "onCommand");
        }

        @Override
        public String[] getCommands() {
            return null;
        }
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints)
    {
        // A non-null root lets every client connect, whatever its package or uid.
        return new MediaBrowserServiceCompat.BrowserRoot("TOPDemoApp", null);
    }


    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result)
    {
        // Browsing always returns an empty list, so no media items are offered.
        result.sendResult(new ArrayList<>());
    }

    private void updatePlaybackStateToPlaying(long currentPosition)
    {
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, currentPosition);
    }

    /**
     * Each call builds a new state at speed 1.0 with the fixed action mask. It is public, so code
     * outside this class can also report state changes.
     */
    public void updatePlaybackState(int state, long currentPosition)
    {
        PlaybackStateCompat.Builder playbackSession =
                new PlaybackStateCompat.Builder().setActions(OriginMediaSessionService.AVAILABLE_MEDIA_ACTIONS)
                        .setState(state, currentPosition, 1.0f);
        mediaSession.setPlaybackState(playbackSession.build());
    }


}

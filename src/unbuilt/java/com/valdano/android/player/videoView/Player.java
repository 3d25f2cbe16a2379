/*
 * Plays content in a CvpView and interleaves FreeWheel ad breaks, reporting state changes through
 * numbered putPlayerEvent calls. Each initMedia overload calls the superclass and then starts a
 * daemon thread that runs a PlayerClosure2. Most view work is posted to a Handler bound to the
 * constructing thread, while playContent posts to the main looper. The methods share
 * currentPosition in milliseconds, contentPlayed, inAds and adContext. An ad pause saves the
 * position, then stops and hides the view. An ad resume adds 10 s and replays content. Completion
 * either plays the first postroll or posts event 8.
 */
package com.valdano.android.player.videoView;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.valdano.android.CvpError;
import com.valdano.android.PlayerConstants;
import com.valdano.android.PlayerError;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.player.CvpPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tv.freewheel.ad.interfaces.ISlot;

/**
 * CVP Player backed by a CvpView.
 */
public class Player extends CvpPlayer {

    /**
     * Bound to the looper of the thread that constructs the Player, which must have one; every
     * handler.post below runs on that thread.
     */
    private Handler handler = new Handler();

    CvpView videoView;

    /**
     * Each initMedia call replaces this with a new thread; earlier threads are not joined.
     */
    private Thread playbackThread = null;

    /**
     * While false, playContent loads mainVideoUrl and resets currentPosition; stopPlayer sets it
     * back to false.
     */
    boolean contentPlayed = false;

    /**
     * Set when content restarts after an ad break.
     */
    boolean resumedFromAd = false;

    /**
     * Creates the player and adds a new CvpView to the video base.
     *
     * @param activity
     */
    public Player(Activity activity, FrameLayout videoBase) {

        super(activity, videoBase);

        // A fresh view fills the base, centred; the other constructor takes a view the caller has
        // already placed.
        videoView = new CvpView(activity);
        this.videoBase.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));

        // This registers videoViewCallback, so pause and start calls on the view reach
        // putPlayerEvent.
        restoreCaptionSetting();
    }

    /**
     * Creates the player around an existing CvpView.
     *
     * @param activity
     */
    public Player(Activity activity, CvpView videoView, FrameLayout videoBase) {

        super(activity, videoBase);
        this.videoView = videoView;
        restoreCaptionSetting();
    }

    public void setMediaController(MediaController mediaController) {

        videoView.setMediaController(mediaController);
    }

    @Override
    public PlayerConstants.PlayerType getPlayerType() {
        return null;
    }

    @Override
    public void setDisplayMode(int mode) {
        super.setDisplayMode(mode);
        // The superclass records the mode first, then the view switches its own measuring mode.
        videoView.setDisplayMode(mode);
    }

    private VideoViewCallback videoViewCallback = new VideoViewCallback() {

        public void onVideoViewPaused(boolean paused) {

            if (paused) {

                // The view's pause posts event 5; its start or resume posts event 6.
                putPlayerEvent(5, null);
            } else {
                putPlayerEvent(6, null);
            }
        }
    };

    private void restoreCaptionSetting() {
        videoView.setVideoViewCallback(videoViewCallback);
    }

    @Override
    protected void blinkCaption() {
    }

    @Override
    public void initPlayer() {

        // The view stays hidden until playContent shows it, and mSurfaceView is pointed at the
        // same view.
        videoView.setVisibility(View.GONE);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        putPlayerEvent(1, null);
        mSurfaceView = videoView;

    }

    @Override
    public void initMedia(String video_id, String video_id_src, Map<String, Map<String, String>> keyValues) {
        super.initMedia(video_id, video_id_src, keyValues);
        createAdContext();
    }

    @Override
    public void initMedia(String video_id, String video_id_src) {
        super.initMedia(video_id, video_id_src);
        createAdContext();
    }

    @Override
    public void initMedia(String video_id, String video_id_src, String url) {
        super.initMedia(video_id, video_id_src, url);
        createAdContext();
    }

    @Override
    public void initMedia(VideoXmlBean videoXmlBean, String url) {
        super.initMedia(videoXmlBean, url);
        createAdContext();
    }

    @Override
    public void initMedia(VideoXmlBean videoXmlBean, String url, Map<String, Map<String, String>> keyValues) {
        super.initMedia(videoXmlBean, url, keyValues);
        createAdContext();
    }

    private void createAdContext() {

        // A daemon thread does not keep the process alive on its own.
        playbackThread = new Thread(playbackRunnable);
        playbackThread.setDaemon(true);
        playbackThread.start();

    }

    private Runnable playbackRunnable = new PlayerClosure2(this);

    @Override
    public int getState() {
        return -1;
    }

    @Override
    public void stop() {
        // Only a view that is playing is stopped; a paused view is left as it is.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        return;
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    @Override
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    @Override
    public int getCurrentPosition() {
        // This reads the saved currentPosition, not the view's live position: 65000 ms becomes 65
        // s before playerPosToSeek converts it.
        return (videoView != null && videoDataBean != null) ? videoDataBean
                .playerPosToSeek(currentPosition / 1000) : 0;
    }

    @Override
    public int getDuration() {

        return (videoView != null && videoDataBean != null) ? videoDataBean
                .getContentDurationActual() : 0;
    }

    @Override
    public void seekTo(final int position) {

        // Seeks are dropped during ads, when no media is loaded, when the view is not playing, and
        // when the view cannot seek backward.
        if (!inAds && videoView != null && videoDataBean != null && videoView.isPlaying()
                && videoView.canSeekBackward() && videoView.canSeekBackward()) {
            handler.post(new Runnable() {
                public void run() {
                    // seekToPlayerPos returns seconds. findMidRollToPlay takes seconds, and a
                    // result of 0 or more is a time in seconds to seek to instead, so a result of
                    // 30 seeks to 30000 ms.
                    int playerPosition = videoDataBean.seekToPlayerPos(position) * 1000; //millisec
                    Log.v("CVP_CvpPlayer", "seekTo|playerPosition=" + playerPosition + "|seekPos=" + position);
                    int possibleSeekTo = findMidRollToPlay(playerPosition / 1000);
                    Log.v("CVP_CvpPlayer", "possibleSeekTo=========" + possibleSeekTo);
                    if (possibleSeekTo >= 0) {
                        videoView.seekTo(possibleSeekTo * 1000);
                    } else {
                        Log.v("CVP_CvpPlayer", "greater than 30sec| seeking to " + playerPosition);
                        videoView.seekTo(playerPosition);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {

        // The pause is posted only if the view is shown, pausable and playing at the time of the
        // call.
        if (videoView != null && videoView.isShown() && videoView.canPause() && videoView.isPlaying()) {
            handler.post(new Runnable() {
                public void run() {
                    Log.v("CVP_CvpPlayer", "------------calling videoPlayer.pause()----------");
                    videoView.pause();
                    putPlayerEvent(5, null);
                }
            });
            Log.v("CVP_CvpPlayer", "paused");
        }
    }

    @Override
    public void resume() {

        // Only visibility is checked, so this also starts a view that has never been started.
        if (videoView != null && videoView.isShown()) {
            handler.post(new Runnable() {
                public void run() {
                    Log.v("CVP_CvpPlayer", "------------calling videoPlayer.resume()----------");
                    videoView.start();
                    putPlayerEvent(6, null);
                }
            });
            Log.v("CVP_CvpPlayer", "resumed");
        }
    }

    @Override
    public void muteVideo() {

        if (videoView != null && videoView.isPlaying()) {
            Log.v("CVP_CvpPlayer", "------------calling mute video----------");
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // isMuted changes only when the stream was audible, so a stream already at volume 0 is
            // left alone.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                isMuted = true;
            }
        }
    }

    @Override
    public void unmuteVideo() {

        if (videoView != null && videoView.isPlaying()) {

            Log.v("CVP_CvpPlayer", "------------calling unmute video----------");

            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Unmuting happens only when the music stream reads volume 0.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                isMuted = false;
            }
        }
    }

    @Override
    public void resize(final int width, final int height) {

        // Posted to the handler thread; CvpView.resize does nothing if the view is not shown when
        // the post runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("CVP_CvpPlayer", "resize|width=" + width + "|height=" + height);
                videoView.resize(width, height);
            }
        });
    }

    @Override
    public void resizeToAspectFit() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("CVP_CvpPlayer", "---------------------resizeToAspectFit-----------------");
                videoView.resizeToAspectFit();
            }
        });
    }

    @Override
    public void resizeToAspectFill() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("CVP_CvpPlayer", "------------------------------resizeToAspectFill-----------------");
                videoView.resizeToAspectFill();
            }
        });
    }

    @Override
    public void resizeToOriginal() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("CVP_CvpPlayer", "---------------------resizeToOriginal-----------------");
                // The original size is shown through the aspect-fit path.
                videoView.resizeToAspectFit();
            }
        });
    }

    @Override
    public void onPause() {

        // The music stream is unmuted when its volume reads 0 before pausing; onResume mutes it
        // again if isMuted is set.
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }

        pause();
        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();

        if (isMuted) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

    }

    @Override
    public void onDestroy() {

        // After this, videoView is null, so the methods that guard on it do nothing.
        stop();
        Log.d("CVP_CvpPlayer", "Leaving onDestroy");
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            videoView = null;
        }
        super.onDestroy();
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        public void onCompletion(MediaPlayer mp) {

            stopPlayer();
        }
    };

    protected void stopPlayer() {

        // Cleared here so the next playContent reloads the URI.
        contentPlayed = false;
        Log.v("CVP_CvpPlayer", "onCompletion|thread-name:" + Thread.currentThread().getName());

        handler.post(new Runnable() {

            public void run() {

                Log.v("CVP_CvpPlayer", "onEndOfContent-in Runnable|thread-name:" + Thread.currentThread().getName());
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                putPlayerEvent(7, null);

                if (adContext != null) {
                    adContext.setVideoState(adConstants.VIDEO_STATE_COMPLETED());
                    ArrayList<ISlot> slots = adContext.getSlotsByTimePositionClass(adConstants
                            .TIME_POSITION_CLASS_POSTROLL());

                    Log.v("CVP_CvpPlayer", "#####onEndOfContent|# of post roll=" + slots.size());

                    // Only the first postroll slot is played here; the rest of the iterator is
                    // stored in adSlotIter.
                    Iterator<ISlot> iterator = slots.iterator();
                    if (iterator.hasNext()) {
                        Log.v("CVP_CvpPlayer", "####onEndOfContent|playing post roll");
                        ISlot slot = iterator.next();
                        adSlotIter = iterator;
                        // Event 10 is posted before the slot plays; event 8 is posted when no
                        // postroll exists or there is no ad context.
                        putPlayerEvent(10, null);
                        slot.play();
                    } else {
                        putPlayerEvent(8, null);
                    }
                } else {
                    // No ad context, so there is no post roll to play
                    putPlayerEvent(8, null);
                }

            }

        });
    }

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        public boolean onError(MediaPlayer mp, int what, int extra) {

            Log.v("CVP_CvpPlayer", "VideoView.onError|what=" + what + "|extra=" + extra);

            // The platform's what and extra codes are wrapped together with videoId and
            // mainVideoUrl; the CvpError carries an empty extras map.
            PlayerError playerError = new PlayerError(PlayerError.ErrorType.CONTENT_ENTRY_LOAD_ERROR,
                    "0x000)",
                    PlayerError.PLAYER_ERROR_CATEGORY_ANDROID_PLAYER,
                    what,
                    extra, videoId, mainVideoUrl, "player.onError");
            HashMap<String, String> extras = new HashMap<String, String>();
            CvpError cvperror = new CvpError(CvpError.ErrorCategory.PLAYBACK_ERROR,
                    CvpError.ErrorSeverity.CRITICAL, CvpError.ErrorCode.LOAD_PLAYER_ERROR, extras);

            putPlayerEvent(100, obtainErrorMessage(cvperror, playerError));

            // Returning false reports the error as unhandled, so VideoView goes on with its own
            // error handling.
            return false;
        }
    };

    /**
     * Called by FreeWheel when the ad is complete, to resume content playback.
     */
    @Override
    protected void onRequestContentVideoResumeByFW() {

        Log.v("CVP_CvpPlayer", "==============FW.onRequestContentVideoResume");

        // Cleared first so that seekTo is accepted again.
        inAds = false;

        if (videoView != null) {

            putPlayerEvent(6, null);
            // The saved position moves 10 s forward, for example 42000 ms becomes 52000 ms.
            currentPosition = currentPosition + 10 * 1000;
            Log.v("CVP_CvpPlayer", "==============FW.onRequestContentVideoResume|currentPosition=" + currentPosition);
            resumedFromAd = true;
            playContent();
        }
    }

    protected void playContent() {

        // Runs on the main looper no matter which thread called it.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Log.v("CVP_CvpPlayer", "###########in playContent=count=" + videoBase.getChildCount());
                videoView.setVisibility(View.VISIBLE);
                videoView.bringToFront();
                videoView.requestFocus();

                if (!contentPlayed) {
                    Log.v("CVP_CvpPlayer", "playContent|videoPlayer.setVideoURI|mainVideoUrl=" + mainVideoUrl);
                    videoView.setVideoURI(Uri.parse(mainVideoUrl));
                    // seekToPlayerPos(0) is in seconds, so it is scaled to milliseconds.
                    currentPosition = videoDataBean.seekToPlayerPos(0) * 1000; //milisec
                }

                Log.v("CVP_CvpPlayer", "playContent|currentPosition=" + currentPosition);
                // CvpView.start also notifies the callback, which posts event 6.
                videoView.start();

                // Notify FreeWheel that content is playing
                if (adContext != null) {
                    adContext.setVideoState(adConstants.VIDEO_STATE_PLAYING());
                }

            }
        });

    }

    /**
     * Seeks the video view to the given position on the handler's thread.
     *
     * @param position seek position
     */
    @Override
    protected void seekToInternal(final int position) {

        handler.post(new Runnable() {
            public void run() {
                Log.v("CVP_CvpPlayer", "skipping ADS since already played seekTo=" + position + "|Thread="
                        + Thread.currentThread().getName());
                // The position goes straight to the view in milliseconds, with no mid-roll check.
                videoView.seekTo(position);
            }
        });
    }

    /**
     * Called by FreeWheel before an ad plays: saves the position, stops and hides the content video.
     */
    @Override
    protected void onRequestContentVideoPauseByFW() {

        Log.v("CVP_CvpPlayer", "==============Entering|FW.onRequestContentVideoPause|currentPosition=" + videoView
                .getCurrentPosition());
        // Read before stopPlayback, because stopping the view loses the playback position. The
        // method requires adContext to be set.
        currentPosition = videoView.getCurrentPosition();
        adContext.setVideoState(adConstants.VIDEO_STATE_PAUSED());
        videoView.stopPlayback();
        handler.post(new Runnable() {

            public void run() {
                // Only the hiding is posted; the stop above happens right away on the calling
                // thread.
                videoView.setVisibility(View.GONE);
            }
        });

        putPlayerEvent(5, null);
    }

    @Override
    public void close() {

        stop();
        return;

    }

}

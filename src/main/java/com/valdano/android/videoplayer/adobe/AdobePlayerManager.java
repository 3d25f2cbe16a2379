/*
 * Adapts a MediaPlayer from the com.adobe.mediacore library to the PlayerManager contract, so the
 * rest of the app can create, play, pause, seek and tear down HLS content and can query audio,
 * caption and video tracks. prepareAndPlay releases any old player and calls buildPlayer.
 * buildPlayer creates the player, its view and a QOSProvider, registers the listener fields and
 * hands an HLS MediaResource to replaceCurrentResource. Progress then runs through STATUS_CHANGED:
 * INITIALIZED triggers prepareToPlay, and PREPARED runs onPrepared, which restores the saved
 * caption style and tracks and may call play. Shared state is the mediaPlayer field, the
 * isPrepared and isBuffering flags, the stored caption index and the video size captured from
 * events.
 */
package com.valdano.android.videoplayer.adobe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;

import com.adobe.mediacore.ABRControlParameters;
import com.adobe.mediacore.AudioUpdatedEventListener;
import com.adobe.mediacore.BufferControlParameters;
import com.adobe.mediacore.BufferEvent;
import com.adobe.mediacore.BufferPreparedEventListener;
import com.adobe.mediacore.BufferingBeginEventListener;
import com.adobe.mediacore.BufferingEndEventListener;
import com.adobe.mediacore.CaptionsUpdatedEventListener;
import com.adobe.mediacore.CookiesUpdatedEvent;
import com.adobe.mediacore.CookiesUpdatedEventListener;
import com.adobe.mediacore.DRMMetadataInfoEvent;
import com.adobe.mediacore.DRMMetadataInfoEventListener;
import com.adobe.mediacore.ItemCreatedEventListener;
import com.adobe.mediacore.ItemLoadCompleteEventListener;
import com.adobe.mediacore.LoadInformationEvent;
import com.adobe.mediacore.LoadInformationEventListener;
import com.adobe.mediacore.MainManifestUpdatedEventListener;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerException;
import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.MediaPlayerItemConfig;
import com.adobe.mediacore.MediaPlayerItemEvent;
import com.adobe.mediacore.MediaPlayerStatus;
import com.adobe.mediacore.MediaPlayerStatusChangeEvent;
import com.adobe.mediacore.MediaPlayerView;
import com.adobe.mediacore.MediaResource;
import com.adobe.mediacore.NotificationEvent;
import com.adobe.mediacore.NotificationEventListener;
import com.adobe.mediacore.PlayStartEventListener;
import com.adobe.mediacore.PlaybackRangeUpdatedEventListener;
import com.adobe.mediacore.PlaybackRateEvent;
import com.adobe.mediacore.PlaybackRatePlayingEventListener;
import com.adobe.mediacore.PlaybackRateSelectedEventListener;
import com.adobe.mediacore.ProfileChangeEventListener;
import com.adobe.mediacore.ProfileEvent;
import com.adobe.mediacore.ReservationEvent;
import com.adobe.mediacore.ReservationReachedEventListener;
import com.adobe.mediacore.SeekBeginEventListener;
import com.adobe.mediacore.SeekEndEventListener;
import com.adobe.mediacore.SeekEvent;
import com.adobe.mediacore.SeekPositionAdjustedEventListener;
import com.adobe.mediacore.SizeAvailableEvent;
import com.adobe.mediacore.SizeAvailableEventListener;
import com.adobe.mediacore.StatusChangeEventListener;
import com.adobe.mediacore.TextFormat;
import com.adobe.mediacore.TextFormatBuilder;
import com.adobe.mediacore.TimeChangeEvent;
import com.adobe.mediacore.TimeChangeEventListener;
import com.adobe.mediacore.TimedEventEvent;
import com.adobe.mediacore.TimedEventEventListener;
import com.adobe.mediacore.TimedMetadataEvent;
import com.adobe.mediacore.TimedMetadataEventListener;
import com.adobe.mediacore.TimedMetadataInBackgroundEventListener;
import com.adobe.mediacore.TimelineEvent;
import com.adobe.mediacore.TimelineUpdatedEventListener;
import com.adobe.mediacore.Version;
import com.adobe.mediacore.info.AudioTrack;
import com.adobe.mediacore.info.ClosedCaptionsTrack;
import com.adobe.mediacore.info.Profile;
import com.adobe.mediacore.metadata.AdSignalingMode;
import com.adobe.mediacore.metadata.AdvertisingMetadata;
import com.adobe.mediacore.metadata.AuditudeSettings;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.metadata.Notification;
import com.adobe.mediacore.qos.LoadInformation;
import com.adobe.mediacore.qos.PlaybackInformation;
import com.adobe.mediacore.qos.QOSProvider;
import com.valdano.android.ads.AdManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.util.Logger;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.TimedKeyValueItem;
import com.valdano.android.videoplayer.VideoTrackFormat;
import com.valdano.android.videoplayer.adobe.advertising.AdobeAdManager;
import com.valdano.android.videoplayer.adobe.advertising.CustomContentFactory;
import com.valdano.android.videoplayer.adobe.captions.CaptionsPreferenceManager;
import com.valdano.android.videoplayer.adobe.captions.CaptionsStyleConverter;
import com.valdano.android.videoplayer.playable.Playable;

import java.util.ArrayList;
import java.util.List;

public class AdobePlayerManager extends PlayerManager {
	/**
	 * PSDK_TAG prefixes the log lines written by the player event listeners; TAG marks the lines
	 * written by this class's own methods.
	 */
	private static final String TAG = AdobePlayerManager.class.getSimpleName();
	private static final String PSDK_TAG = "[PSDK]::"+TAG;

	/**
	 * Passed as the first and second arguments of BufferControlParameters.createDual in
	 * setupVideo, and only when isLive is true; other content keeps the player's default
	 * buffering.
	 */
	private static final int LIVE_BUFFER_TIME = 18000;
	private static final int LIVE_INIT_BUFFER = 6000;

	/**
	 * Null until createManagers builds it and again after releasePlayer; most public methods check
	 * for null and then do nothing or return zero or null.
	 */
	private MediaPlayer mediaPlayer;
	private QOSProvider qosProvider;

	/**
	 * Read only in createManagers, where the new player's view is made secure unless this is true.
	 * A change through setScreenshottingEnabled therefore affects the next player created, not the
	 * current one.
	 */
	private boolean isScreenshottingEnabled = false;
	/**
	 * Set false when a player is created and true once play has run past its suspended case.
	 * isPrepared() only asks whether a current item exists. This field tells resumeContent whether
	 * the start-position step has already run.
	 */
	private boolean isPrepared;
	/**
	 * Marks an outstanding BUFFERING_BEGIN, so that onBufferStart fires once per buffering period;
	 * it is reset with each new player.
	 */
	private boolean isBuffering;

	/**
	 * Caption track chosen by the caller, where -1 means captions off. It is kept even when it
	 * cannot be applied yet, so captionsUpdatedEventListener can apply it later.
	 */
	private int selectedClosedCaptionsIndex = -1;
	/**
	 * Video size from the latest SIZE_AVAILABLE event; both stay 0 until that event arrives, and
	 * both feed newPlaybackStats.
	 */
	private int width;
	private int height;

	/**
	 * Player time captured in onPrepared and exposed through getMediaPlayerStartTime.
	 */
	private long mediaPlayerStartTime;
	
	public AdobePlayerManager(Context context, ViewGroup adViewGroup) {
		super(context, adViewGroup);
	}
	
	public AdobePlayerManager(Context context) {
		this(context, null);
	}

    /**
     * The same player survives a change of container: its view is re-added here instead of a new
     * player being built. Android lets a view have only one parent, so the view must first have
     * been removed from its old container, as detach does.
     */
    @Override
    public void create(ViewGroup contentContainer, int resourceId){
        super.create(contentContainer,resourceId);

        // Put an existing player view at the back of the new container
        if (null != mediaPlayer && null != contentContainer) {
            contentContainer.addView(mediaPlayer.getView(), 0);
        }
    }

    /**
     * The indexOfChild check means removeView is only asked to remove a view that parent actually
     * holds. Removing the view lets a later create add it to a new container.
     */
    @Override
    public void detach(){
        // Take the player view out of its current container
        if (null != parent && null != mediaPlayer && parent.indexOfChild(mediaPlayer.getView()) >= 0) {
            parent.removeView(mediaPlayer.getView());
        }
        super.detach();
    }

	/**
	 * Returns null when no current item exists. Otherwise it returns one label per audio track in
	 * player order, so list positions match the indexes used by getSelectedAudioTrack and
	 * setSelectedAudioTrack. Each label is the track name followed by its language in brackets: a
	 * track named English with language en becomes "English[ en]".
	 */
	@Override
	public List<String> getAudioTracks() {
		List<String> audioTrackStrings = null;
		if(isPrepared()) {
			audioTrackStrings = new ArrayList<String>();
			MediaPlayerItem mpi = mediaPlayer.getCurrentItem();
			if (mpi != null) {
				List<AudioTrack> audioTracks = mpi.getAudioTracks();
				for(int i=0; i<audioTracks.size(); i++) {
					AudioTrack track = audioTracks.get(i);
					//fetch track name and language code to show to the user
					String audioTrackString = track.getName() +"[ "+track.getLanguage() +"]";
					audioTrackStrings.add(audioTrackString);
				}
			}
		}
		return audioTrackStrings;
	}

	@Override
	public String getPlayerType() {
		return "Adobe Primetime";
	}

	@Override
	public String getPlayerVersion() {
		return Version.getVersion();
	}

	/**
	 * Finds the selected track's position by calling equals over the current item's track list.
	 * Returns 0 both when not prepared and when no track matches, so 0 does not tell the first
	 * track apart from no answer.
	 */
	@Override
	public int getSelectedAudioTrack() {
		if(isPrepared()) {
			MediaPlayerItem mpi = mediaPlayer.getCurrentItem();
			List<AudioTrack> audioTracks = mpi.getAudioTracks();

			AudioTrack selectedAudioTrack = mpi.getSelectedAudioTrack();

			for(int i=0; i<audioTracks.size(); i++){
				AudioTrack track = audioTracks.get(i);
				if(track.equals(selectedAudioTrack)){
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns -1 while no current item exists, even if setSelectedTextTrack has already stored an
	 * index.
	 */
	@Override
	public int getSelectedTextTrack() {
		return isPrepared() ? selectedClosedCaptionsIndex : -1;
	}

	/**
	 * Lists caption track languages in the order of getTotalTextTracks, so each position is the
	 * index setSelectedTextTrack expects. The list is empty when no item is loaded.
	 */
	@Override
	public List<String> getTextTracks() {

		List<String> ccTracks = new ArrayList<String>();
		List<ClosedCaptionsTrack> closedCaptionTracks = getTotalTextTracks();
		for(ClosedCaptionsTrack cct : closedCaptionTracks) {
			ccTracks.add(cct.getLanguage());
		}
		return ccTracks;
	}
	

	/**
	 * Lists every profile of the current item and drops those above getMaxBitrate, unless the
	 * limit is 0, which means no limit. With a limit of 2000000 and profiles of 800000, 1500000
	 * and 3000000, the first two are returned. The list is empty when there is no player, no item
	 * or no profile list.
	 */
	@Override
	public List<VideoTrackFormat> getVideoTracks() {
		List<VideoTrackFormat> videoTracks = new ArrayList<VideoTrackFormat>();

		if (mediaPlayer != null && mediaPlayer.getCurrentItem() != null) {
			List<Profile> profiles = mediaPlayer.getCurrentItem().getProfiles();
			if (profiles != null) {
				for (Profile profile : profiles) {
					if (getMaxBitrate() == 0 || profile.getBitRate() <= getMaxBitrate()) {
						videoTracks.add(new VideoTrackFormat(profile.getBitRate(), profile.getWidth(), profile.getHeight()));
					}
				}
			}
		}

		return videoTracks;
	}

	/**
	 * True as soon as the player has a current item, which happens before the PREPARED status.
	 * This gates the track and caption methods and is separate from the isPrepared field.
	 */
	@Override
	public boolean isPrepared() {
		return mediaPlayer != null && mediaPlayer.getCurrentItem() != null;
	}

	/**
	 * Adds QOS values on top of the base statistics, but only while a QOSProvider is attached. The
	 * bitrate is narrowed to int. The resolution comes from the size fields, so it reads 0x0
	 * before SIZE_AVAILABLE. Each call also reports the current frame rate to playbackListener, so
	 * building statistics has that side effect.
	 */
	@Override
	protected PlaybackStats newPlaybackStats() {
		PlaybackStats playbackStats = super.newPlaybackStats();

		if (qosProvider != null) {
			PlaybackInformation playbackInformation = qosProvider.getPlaybackInformation();

			playbackStats.setContentDurationMillis(getDuration());
			playbackStats.setCurrentBitrate((int)playbackInformation.getBitRate());
			playbackStats.setCurrentFps(playbackInformation.getFrameRate());
			playbackStats.setPrepareTimeMillis(playbackInformation.getTimeToPrepare());
			playbackStats.setTotalBufferTimeMillis(playbackInformation.getBufferingTime());
			playbackStats.setVideoResolution(width, height);

			if (playbackListener != null) {
				playbackListener.onFramerateChanged(this, playbackInformation.getFrameRate());
			}
		}

		return playbackStats;
	}

	/**
	 * Runs the base teardown first, then releases the player, its listeners and its QOSProvider.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	/**
	 * Resets the player before the base class handles the error, so playback has stopped by the
	 * time the error is passed on.
	 */
	@Override
	protected void onError(PlayerError playerError) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		super.onError(playerError);
	}

	/**
	 * Called from the PREPARED status. The saved caption format and the saved audio and text
	 * tracks are applied before any play call and before the base class is notified, so playback
	 * starts with the stored choices. play runs only when a Playable exists and isPlayWhenReady is
	 * true.
	 */
	@Override
	protected void onPrepared() {
		mediaPlayerStartTime = mediaPlayer.getCurrentTime();
		mediaPlayer.setCCStyle(captionsPreferenceManager.getSavedTextFormat());

		setSelectedAudioTrack(getSavedAudioTrack());
		setSelectedTextTrack(getSavedTextTrack());

		if (getPlayable() != null) {
			if (isPlayWhenReady()) {
				play();
			}
		}

		super.onPrepared();
	}

	/**
	 * Outside a configuration change this calls play, which builds a player if none exists. During
	 * a configuration change the player is kept; a suspended player is restored and resumes only
	 * if the recorded playback status was PLAYING.
	 */
	@Override
	protected void onStartInternal() {
		super.onStartInternal();
		if (!isChangingConfigurations()) {
			play();
		} else if (mediaPlayer != null) {
			if (mediaPlayer.getStatus() == MediaPlayerStatus.SUSPENDED) {
				mediaPlayer.restore();
				if (getPlaybackStatus() == PlaybackStatus.PLAYING) {
					mediaPlayer.play();
				}
			}
		}
	}

	/**
	 * Pausing is skipped during a configuration change, so a rotation does not interrupt playback.
	 */
	@Override
	protected void onStopInternal() {
		super.onStopInternal();
		if (!isChangingConfigurations()) {
			pause();
		}
	}
	
	/**
	 * Does nothing without a current item. onContentPause fires only when the player is not
	 * already PAUSED, which avoids a second pause report. The player itself is paused when it is
	 * PLAYING, or when a custom ad view is active whatever the status.
	 */
	@Override
	public void pauseContent() {
		if (mediaPlayer == null || mediaPlayer.getCurrentItem() == null) {
			return;
		}

		if (mediaPlayer.getStatus() != MediaPlayerStatus.PAUSED) {
			onContentPause();
		}
		
		if (mediaPlayer.getStatus() == MediaPlayerStatus.PLAYING 
				|| (mediaPlayer.getCustomAdView() != null && mediaPlayer.getCustomAdView().isActive())) {
			mediaPlayer.pause();
		}
	}
	
	/**
	 * Always replaces the player instead of reusing it. buildPlayer may still return early when
	 * shouldStartPlayback is false, which leaves no player at all.
	 */
	@Override
	protected void prepareAndPlay() {
		//releasePlayer removes any listeners 
		releasePlayer();
		
		buildPlayer();
	}

	/**
	 * A suspended player is restored and marked to play when ready, not played at once. Otherwise
	 * the base class is told resume or play, depending on whether the player was PAUSED. If the
	 * isPrepared field is set, playback goes through resumeToLive and playMedia; if not, play runs
	 * the full start path with its start-position seek.
	 */
	@Override
	public void resumeContent() {
		if (mediaPlayer != null) {
			if (mediaPlayer.getStatus() == MediaPlayerStatus.SUSPENDED) {
				mediaPlayer.restore();
				setPlayWhenReady(true);
			} else {
				if (mediaPlayer.getStatus() == MediaPlayerStatus.PAUSED) {
					onContentResume();
				} else {
					onContentPlay();
				}
				
				if (isPrepared) {
					resumeToLive();
					playMedia();
				} else {
					play();
				}
			}
		}
	}

	/**
	 * Uses the same canSeek gate as seekTo but not isSeekAllowed, and sends no onContentSeek
	 * report; a failure is only logged.
	 */
	@Override
	public void seekToLivePoint(){
		if(canSeek()) {
			try {
				// -2 is the player's position for the live point
				mediaPlayer.seek(-2L);
			} catch (MediaPlayerException e) {
				Logger.e(TAG, "error during seek to live point: " + e.getMessage());
			}
		}
	}

	/**
	 * Converts the system caption style and size into the player's TextFormat and passes it to
	 * setCaptionStyle(TextFormat), so the result is saved as well as applied.
	 */
	@Override
	public void setCaptionStyle(float textSize, CaptioningManager.CaptionStyle captionStyle) {

		TextFormat textFormat = CaptionsStyleConverter.convertCaptionStyle(captionStyle, textSize).toTextFormat();
		setCaptionStyle(textFormat);
	}
	
	/**
	 * fontName must exactly match the name of a TextFormat.Font constant, because Enum.valueOf
	 * throws IllegalArgumentException otherwise. Only the font is set on the built format.
	 */
	@Override
	public void setCaptionStyle(float size, String fontName) {
		TextFormat textStyle = new TextFormatBuilder().setFont(TextFormat.Font.valueOf(fontName)).toTextFormat();
		setCaptionStyle(textStyle);
	}

	/**
	 * Negative indexes are ignored, as are calls made before a current item exists. The index
	 * follows the order of getAudioTracks.
	 */
	@Override
	public void setSelectedAudioTrack(int audioTrackIndex){
		if(isPrepared() && audioTrackIndex >= 0){
			List<AudioTrack> audioTracks = mediaPlayer.getCurrentItem().getAudioTracks();
			AudioTrack track = audioTracks.get(audioTrackIndex);
			if(track != null) {
				mediaPlayer.getCurrentItem().selectAudioTrack(track);
			}
		}
	}

	/**
	 * The index is stored first, whatever happens next, so an index that cannot be applied now is
	 * retried when captions update. A negative index hides captions. An index past the end leaves
	 * visibility unchanged. A valid index selects the track and shows captions, and a failed
	 * selection is only logged. Nothing reaches the player before a current item exists.
	 */
	@Override
	public void setSelectedTextTrack(int closedCaptionTrackIndex) {
		selectedClosedCaptionsIndex = closedCaptionTrackIndex;
		if(isPrepared()) {
			if(closedCaptionTrackIndex >= 0){
				List<ClosedCaptionsTrack> closedCaptionTracks = getTotalTextTracks();
				if(closedCaptionTrackIndex < closedCaptionTracks.size()) {
					ClosedCaptionsTrack track = closedCaptionTracks.get(closedCaptionTrackIndex);
					if(track != null){
						try {
							mediaPlayer.getCurrentItem().selectClosedCaptionsTrack(track);
							setCCVisibility(true);
						} catch (MediaPlayerException e) {
							Logger.w(TAG, "selectClosedCaptionsTrack selection failed. errorCode: " + e.getErrorCode());
						}
					}
				}
			} else {
				setCCVisibility(false);
			}
		}
	}

	/**
	 * GONE is used instead of INVISIBLE, so the hidden view takes no layout space.
	 */
	@Override
	protected void setSurfaceViewVisibility(boolean visible) {
		if (mediaPlayer != null) {
			mediaPlayer.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The value is stored through the base class even when there is no player. buildPlayer
	 * reapplies getVolume to each new player, so a volume set early is not lost.
	 */
	@Override
	public void setVolume(int volume) {
		super.setVolume(volume);
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume);
		}
	}

	/**
	 * Sets both flags on the player view. Without a player this does nothing, and a player created
	 * later does not get the flags from here.
	 */
	@Override
    public void setZOrderOnTop(){
        MediaPlayerView mediaPlayerView = getMediaPlayerView();
        if (mediaPlayerView != null) {
            mediaPlayerView.setZOrderOnTop(true);
            mediaPlayerView.setZOrderMediaOverlay(true);
        }
    }

	/**
	 * Delegates to getSelectedAudioTrack, so it yields 0 when not prepared.
	 */
	@Override
	/**
	 * returns the index of the audio track in the list of all available audio tracks 
	 */
	public int getAudioSessionId() {
		return getSelectedAudioTrack();
    }

	/**
	 * Percentage of the duration covered by the end of the buffered range. With a duration of
	 * 120000 and a buffered end of 30000, it returns 30000 * 100 / 120000 = 25. A duration of 0,
	 * including when there is no player, returns 0. A positive duration also guarantees that
	 * mediaPlayer is non-null here.
	 */
	@Override
	public int getBufferPercentage() {
		int bufferPercentage = 0;
		int duration = getDuration();
		if(duration > 0){
			long bufferEnd = (int)mediaPlayer.getBufferedRange().getEnd();
			bufferPercentage = (int)(bufferEnd * 100 / duration);
		}
		
		return bufferPercentage;
	}

	/**
	 * Player time is narrowed to int; a missing or released player reads as 0.
	 */
	@Override
	public int getCurrentPosition() {
		if(mediaPlayer != null && mediaPlayer.getStatus() != MediaPlayerStatus.RELEASED) {
			return (int)mediaPlayer.getCurrentTime();
		}
		return 0;
	}

	/**
	 * Taken from the end of the playback range and narrowed to int; 0 when there is no player or
	 * it is released.
	 */
	@Override
	public int getDuration() {
		if(mediaPlayer != null && mediaPlayer.getStatus() != MediaPlayerStatus.RELEASED) {
			return (int)mediaPlayer.getPlaybackRange().getEnd();
		}
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayerStatus.PLAYING;
	}

	/**
	 * Both canSeek and isSeekAllowed must pass. onContentSeek receives the position before the
	 * seek and the target. It is called before the seek is issued, so the report goes out even if
	 * the seek then throws.
	 */
	@Override
	public void seekTo(int seekToPos) {
		if(canSeek() && isSeekAllowed()) {
			try {
				long currentTime = mediaPlayer.getCurrentTime();
				onContentSeek(currentTime, seekToPos);
				mediaPlayer.seek(seekToPos);
			} catch(MediaPlayerException e) {
				Logger.e(TAG, "error during seek: " + e.getMessage());
			}
		}
	}

	/**
	 * Registers each listener field for its event type. The fields are created once with this
	 * object, so removeListeners can detach the same instances. Call it once per player, right
	 * after creation, as createManagers does.
	 */
	private void addListeners() {

		mediaPlayer.addEventListener(MediaPlayerEvent.AUDIO_TRACK_UPDATED, audioUpdatedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.BUFFER_PREPARED, bufferPreparedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.BUFFERING_BEGIN, bufferingBeginEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.BUFFERING_END, bufferingEndEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.CAPTIONS_UPDATED, captionsUpdatedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.COOKIES_UPDATED, cookiesUpdatedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.DRM_METADATA, drmMetadataInfoEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.ITEM_CREATED, itemCreatedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.ITEM_UPDATED, itemLoadCompleteEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.LOAD_INFORMATION_AVAILABLE, loadInformationEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.MANIFEST_UPDATED, mainManifestUpdatedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.OPERATION_FAILED, notificationEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.PLAY_START, playStartEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.PLAYBACK_RANGE_UPDATED, playbackRangeUpdatedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.PROFILE_CHANGED, profileChangeEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.RATE_PLAYING, playbackRatePlayingEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.RATE_SELECTED, playbackRateSelectedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.RESERVATION_REACHED, reservationReachedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.SEEK_BEGIN, seekBeginEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.SEEK_END, seekEndEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.SEEK_POSITION_ADJUSTED, seekPositionAdjustedEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.SIZE_AVAILABLE, sizeAvailableEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.STATUS_CHANGED, statusChangeEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.TIME_CHANGED, timeChangeEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.TIMED_EVENT, timedEventEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.TIMED_METADATA_ADDED_IN_BACKGROUND, timedMetadataInBackgroundEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.TIMED_METADATA_AVAILABLE, timedMetadataEventListener);
		mediaPlayer.addEventListener(MediaPlayerEvent.TIMELINE_UPDATED, timelineUpdatedEventListener);
	}
	
	/**
	 * Does nothing unless shouldStartPlayback allows it. Order matters: the player must exist
	 * before the ad manager is attached and the volume applied. setupVideo loads the resource
	 * last, so every setting is in place when loading begins.
	 */
	private void buildPlayer() {	
		if (!shouldStartPlayback()) {
			return;
		}

        createManagers();

        AdobeAdManager adManager = getAdobeAdManager();
        if (adManager != null) {
			adManager.attachMediaPlayer(mediaPlayer);
		}

        setVolume(getVolume());

    	setupVideo();
	}
	
	/**
	 * Seeking is refused while no player exists, while the player is IDLE or INITIALIZING, and
	 * while it is suspended.
	 */
	private boolean canSeek() {
		return (mediaPlayer != null &&
				mediaPlayer.getStatus() != MediaPlayerStatus.IDLE &&
				mediaPlayer.getStatus() != MediaPlayerStatus.INITIALIZING &&
				mediaPlayer.getStatus() != MediaPlayerStatus.SUSPENDED);
	}

	/**
	 * Builds a player only when none exists and a Playable is set. The new view is made secure
	 * unless screenshotting is enabled and is added to parent if there is one. The flags are then
	 * reset, the listeners registered and a QOSProvider attached for newPlaybackStats. An existing
	 * player is kept, and only its view is reattached if needed.
	 */
	private void createManagers() {
		if (mediaPlayer == null) {
			Playable playable = getPlayable();

            if (playable == null) {
                return;
            }

			mediaPlayer = createMediaPlayer();
			mediaPlayer.getView().setSecure(!isScreenshottingEnabled);

            if (parent != null) {
                parent.addView(mediaPlayer.getView());
            }

			isPrepared = false;
			isBuffering = false;

			addListeners();

			qosProvider = new QOSProvider(getContext());
			qosProvider.attachMediaPlayer(mediaPlayer);
		} else {
			//mediaPlayerView is still floating around de-attached from its parent container
			if(parent != null && parent.indexOfChild(mediaPlayer.getView()) < 0) {
				parent.addView(mediaPlayer.getView());
			}
		}
	}

	private MediaPlayer createMediaPlayer() {
		return new MediaPlayer(getContext().getApplicationContext());
	}
	
	/**
	 * Removes the listeners first, so the listener fields get no more events while the ad manager
	 * is stopped and the QOSProvider detached. The player itself is released by the caller.
	 */
	private void destroyManagers() {
		//remove listeners
		removeListeners();
		
		if (getMidrollAdManager() != null) {
			getMidrollAdManager().stop();
		}

		if (qosProvider != null) {
			qosProvider.detachMediaPlayer();
			qosProvider = null;
		}
	}
	
	/**
	 * Applies only to the current player and does nothing without one. A player built later does
	 * not receive this value from here.
	 */
	public void enableAudioPlaybackInBackground(boolean enableAudio){
		if(mediaPlayer != null){
			mediaPlayer.enableAudioPlaybackInBackground(enableAudio);
		}
	}

	/**
	 * Renders each key, in keySet order, as ", key = value", so the result can be appended
	 * straight after other text. Keys a=1 and b=2 give ", a = 1, b = 2"; null or empty metadata
	 * gives an empty string.
	 */
	private String formatMetadata(Metadata metadata) {
		StringBuilder sb = new StringBuilder();
		if (metadata != null) {
			for (String key : metadata.keySet()) {
				sb.append(", ");
				sb.append(key);
				sb.append(" = ");
				sb.append(metadata.getValue(key));
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the midroll ad manager only when it is an AdobeAdManager. A null manager or one of
	 * another type yields null, which turns off the ad steps in buildPlayer and setupVideo.
	 */
	private AdobeAdManager getAdobeAdManager() {
        AdManager adManager = getMidrollAdManager();
		return !(adManager instanceof AdobeAdManager) ? null : (AdobeAdManager)adManager;
	}

	/**
	 * Without an AdobeAdManager this returns a new AuditudeSettings on each call, with ad loading
	 * not delayed. setupVideo calls it twice, so in that case the resource and the item config get
	 * separate objects.
	 */
	private AdvertisingMetadata getAdvertisingMetadata() {
		AdobeAdManager adManager = getAdobeAdManager();
		if (adManager == null) {
			AuditudeSettings settings = new AuditudeSettings();
			settings.setDelayAdLoading(false);
			return settings;
		} else {
			return adManager.getAdvertisingMetadata();
		}
	}

	/**
	 * Null when no player exists.
	 */
	public TextFormat getCaptionStyle() {
		return mediaPlayer != null ? mediaPlayer.getCCStyle() : null;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public long getMediaPlayerStartTime() {
		return mediaPlayerStartTime;
	}

	private MediaPlayerView getMediaPlayerView() {
		return mediaPlayer != null ? mediaPlayer.getView() : null;
	}

	/**
	 * Returns a new list, empty when no item is loaded, so callers can iterate without null
	 * checks.
	 */
	private List<ClosedCaptionsTrack> getTotalTextTracks(){

		List<ClosedCaptionsTrack> closedCaptionTracks = new ArrayList<ClosedCaptionsTrack>();
		if (isPrepared()) {
			closedCaptionTracks.addAll(mediaPlayer.getCurrentItem().getClosedCaptionsTracks());
		}
		return closedCaptionTracks;
	}

	/**
	 * False when there is no AdobeAdManager.
	 */
	private boolean isAdRunning() {
		AdobeAdManager adManager = getAdobeAdManager();
		return adManager != null && adManager.isInAdBreak();
	}

	/**
	 * Without a player or a current item this builds one instead, and the PREPARED status later
	 * reaches play again through onPrepared. With an item, a suspended player is restored;
	 * otherwise the isPrepared field is set and the start seek is made. Playback then starts only
	 * during an ad break or when shouldResumePlayback allows it.
	 */
	private void play() {
		Playable playable = getPlayable();
		long startPosition = playable != null ? playable.getStartPositionMillis() : 0L;
        if (mediaPlayer != null && mediaPlayer.getCurrentItem() != null) {
			//If i am resuming from a suspended app, I should simply restore media player
			if (mediaPlayer.getStatus() == MediaPlayerStatus.SUSPENDED) {
				mediaPlayer.restore();
				setPlayWhenReady(true);
			} else {
				isPrepared = true;
				if (!isAdRunning()) {
					// A saved position makes playback resume at the saved time. Otherwise a
					// positive start position from the Playable is used. Both seeks are skipped
					// while an ad break is running.
					if (getSavedPosition() > 0) {
						mediaPlayer.seek(getSavedPosition());
					} else if (startPosition > 0) {
						mediaPlayer.seek(getPlayable().getStartPositionMillis());
					}
				}
			}
			
			if (isAdRunning() || shouldResumePlayback()) {
				onContentPlay();
				playMedia();
			}
		} else {
			buildPlayer();
		}
	}

	/**
	 * An active custom ad view gets play first. Then the status decides: PAUSED, SUSPENDED and
	 * PREPARED call play, COMPLETE seeks to 0, and any other status, such as PLAYING, is left
	 * alone.
	 */
	private void playMedia() {
		if (mediaPlayer.getCustomAdView() != null && mediaPlayer.getCustomAdView().isActive()) {
			mediaPlayer.play();
		}
		
		MediaPlayerStatus status = mediaPlayer.getStatus();
		switch (status) {
		case PAUSED:
			mediaPlayer.play();
			break;
		case SUSPENDED:
			mediaPlayer.play();
			break;
		case COMPLETE: //restart the playback
			mediaPlayer.seek(0);
			break;
		case PREPARED: //play
			mediaPlayer.play();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Destroyes most of it. Except for media player View
	 */
	private void releasePlayer() {
		// The view is taken out of parent first, so the old view does not stay in the container
		// after its player is released.
		if (parent != null && mediaPlayer != null) {
			parent.removeView(mediaPlayer.getView());
		}
		
		if (getMidrollAdManager() != null) {
			getMidrollAdManager().stop();
		}
		
		// onReleased runs while mediaPlayer is still set. The listeners go before release, so no
		// events reach them during it. An IllegalStateException from release is only logged, so
		// mediaPlayer is still cleared and the next build starts from scratch.
		if (mediaPlayer != null) {
			onReleased();
			destroyManagers();
			
			try {
				mediaPlayer.release();
			} catch(IllegalStateException e){
				Logger.e(TAG, e.getMessage());
			}
			mediaPlayer = null;
		}
	}
	
	/**
	 * Mirrors addListeners event for event. It needs a non-null mediaPlayer, which destroyManagers
	 * relies on releasePlayer to have checked.
	 */
	private void removeListeners() {
		mediaPlayer.removeEventListener(MediaPlayerEvent.AUDIO_TRACK_UPDATED, audioUpdatedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.BUFFER_PREPARED, bufferPreparedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.BUFFERING_BEGIN, bufferingBeginEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.BUFFERING_END, bufferingEndEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.CAPTIONS_UPDATED, captionsUpdatedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.COOKIES_UPDATED, cookiesUpdatedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.DRM_METADATA, drmMetadataInfoEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.ITEM_CREATED, itemCreatedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.ITEM_UPDATED, itemLoadCompleteEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.LOAD_INFORMATION_AVAILABLE, loadInformationEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.MANIFEST_UPDATED, mainManifestUpdatedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.OPERATION_FAILED, notificationEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.PLAY_START, playStartEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.PLAYBACK_RANGE_UPDATED, playbackRangeUpdatedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.PROFILE_CHANGED, profileChangeEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.RATE_PLAYING, playbackRatePlayingEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.RATE_SELECTED, playbackRateSelectedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.RESERVATION_REACHED, reservationReachedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.SEEK_BEGIN, seekBeginEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.SEEK_END, seekEndEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.SEEK_POSITION_ADJUSTED, seekPositionAdjustedEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.SIZE_AVAILABLE, sizeAvailableEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.STATUS_CHANGED, statusChangeEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.TIME_CHANGED, timeChangeEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.TIMED_EVENT, timedEventEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.TIMED_METADATA_ADDED_IN_BACKGROUND, timedMetadataInBackgroundEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.TIMED_METADATA_AVAILABLE, timedMetadataEventListener);
		mediaPlayer.removeEventListener(MediaPlayerEvent.TIMELINE_UPDATED, timelineUpdatedEventListener);
	}
	
	/**
	 * The format is saved even without a prepared player. onPrepared later applies the saved
	 * format, so a style set before loading still takes effect.
	 */
	public void setCaptionStyle(TextFormat textStyle) {
		if (textStyle == null) {
			return; //keep old style in this case
		}

		captionsPreferenceManager.setSavedTextFormat(textStyle);
		if (mediaPlayer != null && isPrepared()) {
			mediaPlayer.setCCStyle(textStyle);
		}
	}

	/**
	 * Skipped for a missing or released player.
	 */
	private void setCCVisibility(boolean isVisible) {
		if (mediaPlayer != null && mediaPlayer.getStatus() != MediaPlayerStatus.RELEASED) {
			mediaPlayer.setCCVisibility(isVisible ? MediaPlayer.Visibility.VISIBLE : MediaPlayer.Visibility.INVISIBLE);
		}
	}

	public void setScreenshottingEnabled(boolean enabled){
		this.isScreenshottingEnabled = enabled;
	}

	/**
	 * The content URL comes from the Playable and is null when none is set. Live content gets dual
	 * buffer settings, and a positive getMaxBitrate yields ABR parameters carrying that limit with
	 * the moderate policy. The item config starts in MANIFEST_CUES mode, and an AdobeAdManager may
	 * add its factory and tags. adjustAdSignalingMode runs last, after the advertising metadata is
	 * set, so it sees the final config.
	 */
	private void setupVideo() {
		Playable playable = getPlayable();
		String contentUrl = playable != null ? playable.getUrl() : null;

		if (isLive()) {
			mediaPlayer.setBufferControlParameters(BufferControlParameters.createDual(LIVE_INIT_BUFFER, LIVE_BUFFER_TIME));
		}

		if (getMaxBitrate() > 0) {
			mediaPlayer.setABRControlParameters(new ABRControlParameters(0, 0, getMaxBitrate(), ABRControlParameters.ABRPolicy.ABR_MODERATE, 0, 0, 0, 0.0));
		}

		MediaResource mediaResource = new MediaResource(contentUrl, MediaResource.Type.HLS, getAdvertisingMetadata());
        MediaPlayerItemConfig contentConfig = new MediaPlayerItemConfig(getContext());
		contentConfig.setAdSignalingMode(AdSignalingMode.MANIFEST_CUES);

		//set all required custom ad parameters for cue point based ads
		AdobeAdManager adManager = getAdobeAdManager();
        if (adManager != null) {
			contentConfig.setAdvertisingFactory(new CustomContentFactory(adManager.getCustomRequestValues()));
			adManager.setCustomTags(contentConfig);
		}

		contentConfig.setAdvertisingMetadata(getAdvertisingMetadata());
		
		if (adManager != null) {
			adManager.adjustAdSignalingMode(contentConfig);
		}

		// onContentStarting is reported before the resource is replaced, so it comes ahead of any
		// status events the new resource produces.
		onContentStarting();
		//now replace resource
		mediaPlayer.replaceCurrentResource(mediaResource, contentConfig);
	}

	/**
	 * These capabilities are fixed; actual seeks are still gated by canSeek and isSeekAllowed in
	 * seekTo.
	 */
	@Override
	public boolean canPause() {

		return true;
	}

	@Override
	public boolean canSeekBackward() {

		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;

	}

	/**
	 * Most listener fields below only log their event under PSDK_TAG. The buffering, caption,
	 * profile, size, status and foreground timed metadata listeners also update state or notify
	 * the base class, and the notification listener picks a log level.
	 */
	private AudioUpdatedEventListener audioUpdatedEventListener = new AudioUpdatedEventListener() {

		@Override
		public void onAudioUpdated(MediaPlayerItemEvent arg0) {
			Logger.d(PSDK_TAG, "onAudioUpdated");
		}
	};
	
	private BufferPreparedEventListener bufferPreparedEventListener = new BufferPreparedEventListener(){

		@Override
		public void onBufferPrepared() {
			Logger.d(PSDK_TAG, "onBufferPrepared");
		}
		
	};

	/**
	 * onBufferStart fires only on the change from not buffering, so repeated BUFFERING_BEGIN
	 * events before an end are not reported again.
	 */
	private BufferingBeginEventListener bufferingBeginEventListener = new BufferingBeginEventListener(){

		@Override
		public void onBufferingBegin(BufferEvent arg0) {
			Logger.d(PSDK_TAG, "onBufferingBegin");
			if (!isBuffering) {
				onBufferStart(false);
			}
			
			isBuffering = true;
		}
		
	};
	
	/**
	 * Always reports completion and clears the flag, even without a matching begin.
	 */
	private BufferingEndEventListener bufferingEndEventListener = new BufferingEndEventListener(){

		@Override
		public void onBufferingEnd(BufferEvent arg0) {
			Logger.d(PSDK_TAG, "onBufferingEnd");
			isBuffering = false;
			onBufferComplete(false);
		}
		
	};

	/**
	 * Reapplies the stored caption index whenever captions change, so a choice made before its
	 * track existed takes effect once the index is in range.
	 */
	private CaptionsUpdatedEventListener captionsUpdatedEventListener = new CaptionsUpdatedEventListener(){
		@Override
		public void onCaptionsUpdated(MediaPlayerItemEvent mpie) {
			setSelectedTextTrack(selectedClosedCaptionsIndex);
		}
	};
	
	private CookiesUpdatedEventListener cookiesUpdatedEventListener = new CookiesUpdatedEventListener() {

		@Override
		public void onCookiesUpdated(CookiesUpdatedEvent arg0) {
			Logger.d(PSDK_TAG, "onCookiesUpdated");
		}
	
	};
	
	private DRMMetadataInfoEventListener drmMetadataInfoEventListener = new DRMMetadataInfoEventListener() {

		@Override
		public void onDRMMetadataInfo(DRMMetadataInfoEvent arg0) {
			Logger.d(PSDK_TAG, "onDRMMetadataInfo: " + arg0.getDRMMetadataInfo());
		}
	
	};
	
	private ItemCreatedEventListener itemCreatedEventListener = new ItemCreatedEventListener(){
		@Override
		public void onItemCreated(MediaPlayerItemEvent arg0) {
			Logger.d(PSDK_TAG, "onItemCreated");
		}
	};

	private ItemLoadCompleteEventListener itemLoadCompleteEventListener = new ItemLoadCompleteEventListener(){
		@Override
		public void onLoadComplete(MediaPlayerItemEvent arg0) {

			Logger.d(PSDK_TAG, "onLoadComplete");

		}
	};
	
	private LoadInformationEventListener loadInformationEventListener = new LoadInformationEventListener() {
		@Override
		public void onLoadInformation(LoadInformationEvent arg0) {
			LoadInformation loadInfo = arg0.getLoadInfomation();
			Logger.d(PSDK_TAG, "onLoadInformation - Url: " + loadInfo.getUrl() + ", size: " + loadInfo.getSize() + " bytes, download duration: " + loadInfo.getDownloadDuration() + "ms");
		}
	};
	
	private MainManifestUpdatedEventListener mainManifestUpdatedEventListener = new MainManifestUpdatedEventListener() {
		@Override
		public void onMainManifestUpdated(MediaPlayerItemEvent arg0) {
			Logger.d(PSDK_TAG, "onMainManifestUpdated");
		}
	};
	
	/**
	 * Builds one line from the notification type, code and metadata, plus the inner notification
	 * if there is one, like "[WARNING] Player operation failed (code), key = value :: Inner
	 * Notification [ERROR](code)". The outer type alone picks the log level: ERROR is logged as an
	 * error, WARNING as a warning and any other type as info. Nothing else is done with the
	 * failure here.
	 */
	private NotificationEventListener notificationEventListener = new NotificationEventListener() {
		@Override
		public void onNotification(NotificationEvent ne) {
			Notification n = ne.getNotification();
			Notification.Type t = n.getType();

			StringBuilder sb = new StringBuilder();
			sb.append("[");
			sb.append(t);
			sb.append("]");
			sb.append(" Player operation failed (");
			sb.append(n.getCode());
			sb.append(")");

			Metadata m = n.getMetadata();
			sb.append(formatMetadata(m));

			Notification inner = n.getInnerNotification();
			if (inner != null) {
				sb.append(" :: Inner Notification [");
				sb.append(inner.getType());
				sb.append("](");
				sb.append(inner.getCode());
				sb.append(")");

				m = inner.getMetadata();
				sb.append(formatMetadata(m));
			}

			switch (t) {
			case ERROR:
                Logger.e(PSDK_TAG, sb.toString());
                break;
			case WARNING:
				Logger.w(PSDK_TAG, sb.toString());
                break;
			default:
				Logger.i(PSDK_TAG, sb.toString());
                break;
			}
		}
	};
	
	private PlayStartEventListener playStartEventListener = new PlayStartEventListener() {
		@Override
		public void onPlayStart() {
			Logger.d(PSDK_TAG, "onPlayStart");
		}
	};

	private PlaybackRangeUpdatedEventListener playbackRangeUpdatedEventListener = new PlaybackRangeUpdatedEventListener() {
		@Override
		public void onPlaybackRangeUpdated(MediaPlayerItemEvent arg0) {
			Logger.d(PSDK_TAG, "onPlaybackRangeUpdated");
		}
	};
	
	private PlaybackRatePlayingEventListener playbackRatePlayingEventListener = new PlaybackRatePlayingEventListener() {
		@Override
		public void onRatePlaying(PlaybackRateEvent arg0) {
			Logger.d(PSDK_TAG, "onRatePlaying: " + arg0.getRate());
		}
	};
	
	private PlaybackRateSelectedEventListener playbackRateSelectedEventListener = new PlaybackRateSelectedEventListener() {
		@Override
		public void onRateSelected(PlaybackRateEvent arg0) {
			Logger.d(PSDK_TAG, "onRateSelected: " + arg0.getRate());
		}
	};
	
	/**
	 * Looks up the first profile of the current item with the same bitrate as the event's profile,
	 * so that width and height can be reported with it. No match or no listener means no report.
	 */
	private ProfileChangeEventListener profileChangeEventListener = new ProfileChangeEventListener() {
		@Override
		public void onProfileChanged(ProfileEvent arg0) {
			Logger.d(PSDK_TAG, "onProfileChanged");
			if (playbackListener != null && isPrepared()) {
				for (Profile profile : mediaPlayer.getCurrentItem().getProfiles()) {
					if (profile.getBitRate() == arg0.getProfile().getBitRate()) {
						playbackListener.onBitrateChanged(AdobePlayerManager.this, 
								new VideoTrackFormat(profile.getBitRate(), profile.getWidth(), profile.getHeight()));
						break;
					}
				}
			}
		}
	};
	
	private ReservationReachedEventListener reservationReachedEventListener = new ReservationReachedEventListener() {
		@Override
		public void onReservationReached(ReservationEvent arg0) {
			Logger.d(PSDK_TAG, "onReservationReached");
		}
	};
	
	private SeekBeginEventListener seekBeginEventListener = new SeekBeginEventListener() {
		@Override
		public void onSeekBegin(SeekEvent arg0) {
			Logger.d(PSDK_TAG, "onSeekBegin: " + arg0.getActualPosition());
		}
	};
	
	private SeekEndEventListener seekEndEventListener = new SeekEndEventListener() {
		@Override
		public void onSeekEnd(SeekEvent arg0) {
			Logger.d(PSDK_TAG, "onSeekEnd: " + arg0.getActualPosition());
		}
	};
	
	private SeekPositionAdjustedEventListener seekPositionAdjustedEventListener = new SeekPositionAdjustedEventListener() {
		@Override
		public void onPositionAdjusted(SeekEvent arg0) {
			Logger.d(PSDK_TAG, "onPositionAdjusted: " + arg0.getActualPosition());
		}
	};
	
	/**
	 * Stores the size for newPlaybackStats before notifying. The float sizes are truncated to int,
	 * and the pixel aspect ratio passed is always 1.0.
	 */
	private SizeAvailableEventListener sizeAvailableEventListener = new SizeAvailableEventListener() {
		@Override
		public void onSizeAvailable(SizeAvailableEvent arg0) {
			width = (int)arg0.getWidth();
			height = (int)arg0.getHeight();
			Logger.d(PSDK_TAG, "onSizeAvailable - width: " + width +", height: " + height);

			if (playbackListener != null) {
				playbackListener.onDimensionsChange(AdobePlayerManager.this, width, height, 1.0f);
			}
		}
	};
	
	/**
	 * Drives preparation. INITIALIZED calls prepareToPlay. PREPARED runs onPrepared only if an
	 * item is still present. ERROR wraps the metadata into a PLAYBACK_ERROR and goes through
	 * onError, which resets the player. COMPLETE reports the end of the content. Other statuses
	 * are only logged.
	 */
	private StatusChangeEventListener statusChangeEventListener = new StatusChangeEventListener() {
		@Override
		public void onStatusChanged(MediaPlayerStatusChangeEvent evt) {
			MediaPlayerStatus status = evt.getStatus();
			Logger.d(PSDK_TAG, "onStatusChanged: " + status);

			switch (status) {
			case INITIALIZED:
				mediaPlayer.prepareToPlay();
				break;
			case PREPARED:
				if (mediaPlayer == null || mediaPlayer.getCurrentItem() == null) {
					return;
				}

				onPrepared();
				break;
			case ERROR:
				PlayerError error = new PlayerError(PlayerError.ErrorCode.PLAYBACK_ERROR, "Playback Error" + formatMetadata(evt.getMetadata()));
				onError(error);
				break;
			case COMPLETE:
				onContentComplete();
				break;
			default:
				break;
			}
		}
	};
	
	private TimeChangeEventListener timeChangeEventListener = new TimeChangeEventListener(){
		@Override
		public void onTimeChanged(TimeChangeEvent arg0) {
			Logger.d(PSDK_TAG, "onTimeChanged");
		}
	};
	
	private TimedEventEventListener timedEventEventListener = new TimedEventEventListener() {
		@Override
		public void onTimedEvent(TimedEventEvent arg0){
			Logger.d(PSDK_TAG, "onTimedEvent");
		}
	};
	
	/**
	 * Turns each metadata key into a TimedKeyValueItem carrying the same metadata time, then hands
	 * the whole list to the outer onTimedMetadata. Null metadata passes nothing on.
	 */
	private TimedMetadataEventListener timedMetadataEventListener = new TimedMetadataEventListener() {
		@Override
		public void onTimedMetadata(TimedMetadataEvent arg0) {
			Logger.d(PSDK_TAG, "onTimedMetadata");
			Metadata metadata = arg0.getTimedMetadata().getMetadata();
			if (metadata != null) {
				List<TimedKeyValueItem> values = new ArrayList<TimedKeyValueItem>();
				for (String key : metadata.keySet()) {
					TimedKeyValueItem val = new TimedKeyValueItem(key, metadata.getValue(key),
							arg0.getTimedMetadata().getTime());
					values.add(val);
				}
				AdobePlayerManager.this.onTimedMetadata(values);
			}
		}
	};
	
	/**
	 * Background timed metadata is only logged and is not passed to onTimedMetadata.
	 */
	private TimedMetadataInBackgroundEventListener timedMetadataInBackgroundEventListener = new TimedMetadataInBackgroundEventListener() {
		@Override
		public void onTimedMetadata(TimedMetadataEvent arg0){
			Logger.d(PSDK_TAG, "onTimedMetadata");
		};
	}; 	
	
	private TimelineUpdatedEventListener timelineUpdatedEventListener = new TimelineUpdatedEventListener() {
	    @Override
	    public void onTimelineUpdated(TimelineEvent arg0) {
			Logger.d(PSDK_TAG, "onTimelineUpdated");
		}
	};
	/**
	 * Created during construction from getContext. It holds the saved caption format, which
	 * onPrepared reads and setCaptionStyle writes.
	 */
	private CaptionsPreferenceManager captionsPreferenceManager = new CaptionsPreferenceManager(getContext());

}

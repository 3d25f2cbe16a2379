package com.valdano.android.videoplayer.adobe.advertising;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.mediacore.AdBreakCompletedEventListener;
import com.adobe.mediacore.AdBreakPlaybackEvent;
import com.adobe.mediacore.AdBreakSkippedEventListener;
import com.adobe.mediacore.AdBreakStartedEventListener;
import com.adobe.mediacore.AdClickEvent;
import com.adobe.mediacore.AdClickedEventListener;
import com.adobe.mediacore.AdCompletedEventListener;
import com.adobe.mediacore.AdPlaybackEvent;
import com.adobe.mediacore.AdProgressEventListener;
import com.adobe.mediacore.AdResolutionCompleteEventListener;
import com.adobe.mediacore.AdStartedEventListener;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerItemConfig;
import com.adobe.mediacore.metadata.AdSignalingMode;
import com.adobe.mediacore.metadata.AdvertisingMetadata;
import com.adobe.mediacore.metadata.AuditudeSettings;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.timeline.Placement;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AdClick;
import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.util.Logger;
import com.valdano.android.videoplayer.adobe.AdobePlayerManager;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Wrapper class that converts Adobe's Auditude ad events and manages state to show the current
 * state of ads to plugin developers. This information is consumed via {@code AdInfo}
 * in {@code PlayerManager} and {@code AdPlaybackListener}.
 * <p/>
 * {@link #onDestroy()} detaches this manager from the media player.
 * <p/>
 * {@link #notifyAdClicked()} notifies the media player that an ad has been clicked while
 * an ad break is playing.
 * <p/>
 * It is possible to pause and resume ads. See
 * {@link #pause()} and {@link #resume()}
 * <p/>
 * {@link #adjustAdSignalingMode(MediaPlayerItemConfig)} applies the default {@link AdSignalingMode}
 * to the given {@link MediaPlayerItemConfig} when it differs from {@link AdSignalingMode#DEFAULT}.
 */
public class AdobeAdManager extends AdManager {

  private static final String TAG = AdobeAdManager.class.getSimpleName();
  private static final String PSDK_TAG = "[PSDK]::" + TAG;
  private static final String DEFAULT_CRS_RULES_JSON_URL =
      "https://cdn.example/top/configs"
          + "/tvsdk/0/AdobeTVSDKConfig.json";
  private static final String DEFAULT_ADVERTISING_SIGNALING_MODE = "default";
  private static final String DEFAULT_CREATIVE_REPACKAGING_FORMAT = "application/x-mpegURL";

  private final String domain;
  private final String mediaId;
  private final String zone;
  private final String streamTargetingInfo;

  private boolean isPartialAdBreakInsertionEnabled;
  private boolean isPaused;

  private AdvertisingMetadata advertisingMetadata;
  private SoftReference<Activity> activityRef;
  private MediaPlayer mediaPlayer;
  private Map<String, Object> auditudeParameters;
  private AdInfo adInfo;
  private AdInfo.AdType currentAdType;
  private String crsRulesJsonURL;
  private boolean isCreativeRepackagingEnabled = true;
  private boolean isFallbackOnInvalidCreativeEnabled = true;
  private boolean isLivePrerollEnabled = true;
  private boolean isPrerollEnabled = true;
  private boolean useFullAdDuration = true;

  public AdobeAdManager(String domain, String mediaId, String zone, String streamTargetingInfo) {
    this.domain = domain;
    this.mediaId = mediaId;
    this.zone = zone;
    this.streamTargetingInfo = streamTargetingInfo;
  }

  /**
   * Access {@code AdInfo} object to determine the state of the ad.
   *
   * @return {@code AdInfo} object containing all the details of the ad.
   */
  @Override
  public AdInfo getAdInfo() {
    return adInfo;
  }

  /**
   * Returns {@code boolean} option to indicate if {@code AdManager} is paused.
   *
   * @return {@code boolean} representation if the {@code AdManager} is paused.
   */
  @Override
  public boolean isPaused() {
    return isPaused;
  }

  /**
   * Returns {@code boolean} option to indicate if {@code AdManager} is playing.
   *
   * @return {@code boolean} representation if the {@code AdManager} is playing.
   */
  @Override
  public boolean isPlaying() {
    return isInAdBreak() && getPlayerManager().isPlaying();
  }

  @Override
  public void notifyAdClicked() {
    handleAdClick();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    stop();
  }

  @Override
  public void pause() {
    // If we are in an ad break pause the adManager as well
    if (isInAdBreak()) {
      // The manager pauses differently depending on play-when-ready: pauseContent when it is off,
      // pause when it is on. resume mirrors this choice.
      if (!getPlayerManager().isPlayWhenReady()) {
        getPlayerManager().pauseContent();
      } else {
        getPlayerManager().pause();
      }
      // isPaused is set only inside an ad break, whereas resume clears it unconditionally.
      isPaused = true;
    }
  }

  @Override
  public void requestAd(AdMetadata adMetadata, long requestTimeoutMs,
      AdPlaybackListener adPlaybackListener) {
  }


  /**
   * Defines an ad method scheduling mechanism used to insert ads. (e.g. ADS, EVENT)
   *
   * @param config Configuration used to set ad method scheduling mechanism for stream
   */
  public void adjustAdSignalingMode(MediaPlayerItemConfig config) {
    AdSignalingMode adSignalingMode = AdSignalingMode.createFrom(
        DEFAULT_ADVERTISING_SIGNALING_MODE);
    // The mode is only applied when it differs from DEFAULT; a null config is ignored.
    if (adSignalingMode != AdSignalingMode.DEFAULT && config != null) {
      config.setAdSignalingMode(adSignalingMode);
    }
  }

  public void attachMediaPlayer(MediaPlayer mediaPlayer) {
    if (mediaPlayer == null) {
      return;
    }
    // The settings are rebuilt on every attach, so setters called before attachMediaPlayer take
    // effect and later ones wait for the next attach.
    advertisingMetadata = buildAuditudeSettings();
    this.mediaPlayer = mediaPlayer;
    // The preference is pushed only when enabled, so the player's own default applies otherwise.
    if (isPartialAdBreakInsertionEnabled()) {
      // Indicate if the stream will support partial ads.
      this.mediaPlayer.setPartialAdBreakPref(isPartialAdBreakInsertionEnabled());
    }
    addListeners();
  }

  @Override
  public void setVolume(int newVolume) {
  }

  @Override
  public void attach(ViewGroup group) {
  }

  @Override
  public void detach() {
  }

  @Override
  public void playIfReady() {
  }

  @Override
  public void resume() {
    if (isInAdBreak()) {
      if (getPlayerManager().isPlayWhenReady()) {
        getPlayerManager().resumeContent();
      } else {
        getPlayerManager().start();
      }
    }
    isPaused = false;
  }

  /**
   * Detaches from the media player, removing the ad listeners, and clears the advertising
   * metadata.
   */
  @Override
  public void stop() {
    // Listeners are removed only while a player is attached, so stop can be called twice without a
    // null dereference.
    if (mediaPlayer != null) {
      removeListeners();
      mediaPlayer = null;
    }
    advertisingMetadata = null;
  }

  private void addGDPRKeyValues(Metadata metadata) {
    // The activity is held through a SoftReference, so it may have been collected; the GDPR values
    // are then left out.
    if (activityRef == null || activityRef.get() == null) {
      return;
    }
    String dataConsent = getGDPRConsentString(activityRef.get());
    if (dataConsent != null) {
      metadata.setValue("_fw_gdpr_consent", dataConsent);
    }

    String gdpr = getGDPRSubjectTo(activityRef.get());
    if (gdpr != null) {
      metadata.setValue("_fw_gdpr", gdpr);
    }
  }

  private void addListeners() {
    mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_COMPLETE, adBreakCompletedEventListener);
    mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_SKIPPED, adBreakSkippedEventListener);
    mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_START, adBreakStartedEventListener);
    mediaPlayer.addEventListener(MediaPlayerEvent.AD_CLICK, adClickedEventListener);
    mediaPlayer.addEventListener(MediaPlayerEvent.AD_COMPLETE, adCompletedEventListener);
    mediaPlayer.addEventListener(MediaPlayerEvent.AD_PROGRESS, adProgressEventListener);
    mediaPlayer.addEventListener(MediaPlayerEvent.AD_RESOLUTION_COMPLETE,
        adResolutionCompleteEventListener);
    mediaPlayer.addEventListener(MediaPlayerEvent.AD_START, adStartedEventListener);
  }

  private AuditudeSettings buildAuditudeSettings() {
    final AuditudeSettings settings = new AuditudeSettings();
    settings.setDomain(getDomain());
    settings.setMediaId(getMediaId());
    settings.setZoneId(getZone());
    settings.setCreativeRepackagingEnabled(isCreativeRepackagingEnabled());
    settings.setCreativeRepackagingFormat(DEFAULT_CREATIVE_REPACKAGING_FORMAT);
    settings.setCRSRulesJsonURL(getCRSRulesJsonURL());
    settings.setDelayAdLoading(false);
    settings.setFallbackOnInvalidCreative(isFallbackOnInvalidCreativeEnabled());
    Logger.d(TAG, "isPartialAdBreakInsertionEnabled: " + isPartialAdBreakInsertionEnabled());
    settings.setLivePreroll(isLivePrerollEnabled());
    settings.setPreroll(isPrerollEnabled());
    // Targeting metadata
    final Metadata targetingMetadata = new Metadata();
    targetingMetadata.setValue("stream", getStreamTargetingInfo());
    settings.setTargetingInfo(targetingMetadata);
    final Metadata customParameters = new Metadata();
    if (auditudeParameters != null) {
      for (String auditudeParametersKey : auditudeParameters.keySet()) {
        Object auditudeParameter = auditudeParameters.get(auditudeParametersKey);
        // Only String values and the String elements of collections are passed on; other types are
        // dropped silently.
        if (auditudeParameter instanceof String) {
          customParameters.setValue(auditudeParametersKey, (String) auditudeParameter);
        } else if (auditudeParameter instanceof Collection<?>) {
          for (Object paramItem : (Collection<?>) auditudeParameter) {
            if (paramItem instanceof String) {
              // Each element is written under the same key, so whether all of them survive depends
              // on how Metadata.setValue handles repeated keys.
              customParameters.setValue(auditudeParametersKey, (String) paramItem);
            }
          }
        }
      }
    }
    // GDPR values are added after the caller's parameters, so they take precedence over caller
    // keys of the same name.
    addGDPRKeyValues(customParameters);
    settings.setCustomParameters(customParameters);
    // Log out details to debugging console
    for (String key : settings.keySet()) {
      final Metadata metadata = settings.getMetadata(key);
      if (metadata != null) {
        for (String key2 : metadata.keySet()) {
          Logger.d(TAG, "auditude settings: " + key + " [" + key2 + "]" + " - " +
              metadata.getValue(key2));
        }
      } else {
        Logger.d(TAG, "auditude settings: " + key + " - " + settings.getValue(key));
      }
    }
    return settings;
  }

  private int determineAdCount(AdBreak ab) {
    int count = 0;
    // The loop advances with it.next() only to count the ads; the ads themselves are not read.
    for (Iterator<Ad> it = ab.getAdsIterator(); it.hasNext(); it.next()) {
      count++;
    }

    return count;
  }

  public AdvertisingMetadata getAdvertisingMetadata() {
    return advertisingMetadata;
  }


  public String getCRSRulesJsonURL() {
    // A null URL falls back to the default configuration URL.
    return crsRulesJsonURL == null ? DEFAULT_CRS_RULES_JSON_URL : crsRulesJsonURL;
  }

  public String getDomain() {
    return domain;
  }

  public String getMediaId() {
    return mediaId;
  }

  public String getStreamTargetingInfo() {
    return streamTargetingInfo;
  }

  public String getZone() {
    return zone;
  }

  private boolean handleAdClick() {
    // A click is forwarded only inside an ad break and only while a player is attached; the return
    // value tells the touch listener whether the event was consumed.
    if (isInAdBreak() && mediaPlayer != null) {
      mediaPlayer.notifyClick();
      return true;
    }
    return false;
  }

  public boolean isCreativeRepackagingEnabled() {
    return isCreativeRepackagingEnabled;
  }

  public boolean isFallbackOnInvalidCreativeEnabled() {
    return isFallbackOnInvalidCreativeEnabled;
  }

  public boolean isLivePrerollEnabled() {
    return isLivePrerollEnabled;
  }

  public boolean isPartialAdBreakInsertionEnabled() {
    return isPartialAdBreakInsertionEnabled;
  }

  public boolean isPrerollEnabled() {
    return isPrerollEnabled;
  }

  /**
   * Creates a new {@code AdInfo} object based on the current {@code Ad} and {@code
   * AdBreak} information.
   *
   * @param ad A single ad, inside of an ad break
   * @param ab A collection of 1 or more {@code Ad}s, used to calculate number of ads and total
   * duration.
   * @return An {@code AdInfo} object for the current event being processed.
   */
  private AdInfo newAdInfo(Ad ad, AdBreak ab) {
    final AdInfo info = new AdInfo();
    // The previous index is carried over because newAdInfo is rebuilt on every progress and
    // completion event, while only ad start computes an index.
    if (getAdInfo() != null) {
      info.setAdIndex(getAdInfo().getAdIndex());
    }
    info.setAdType(currentAdType);
    // Variable ad events aggregate state with multiple smaller ads
    if (ad != null) {
      // The primary asset and its AdClick are dereferenced without null checks.
      info.setAdDurationMillis(ad.getDuration());
      info.setAdId(ad.getPrimaryAsset().getId());//TODO - Review if this is the best way
      // to handle Auditude asset ids.
      info.setClickThroughUrl(ad.getPrimaryAsset().getAdClick().getUrl());
    }
    int count = determineAdCount(ab);
    info.setAdCount(count);
    info.setTotalDurationMillis(ab.getDuration());
    return info;
  }

  private void removeListeners() {
    mediaPlayer.removeEventListener(MediaPlayerEvent.AD_BREAK_COMPLETE,
        adBreakCompletedEventListener);
    mediaPlayer.removeEventListener(MediaPlayerEvent.AD_BREAK_SKIPPED,
        adBreakSkippedEventListener);
    mediaPlayer.removeEventListener(MediaPlayerEvent.AD_BREAK_START, adBreakStartedEventListener);
    mediaPlayer.removeEventListener(MediaPlayerEvent.AD_CLICK, adClickedEventListener);
    mediaPlayer.removeEventListener(MediaPlayerEvent.AD_COMPLETE, adCompletedEventListener);
    mediaPlayer.removeEventListener(MediaPlayerEvent.AD_PROGRESS, adProgressEventListener);
    mediaPlayer.removeEventListener(MediaPlayerEvent.AD_RESOLUTION_COMPLETE,
        adResolutionCompleteEventListener);
    mediaPlayer.removeEventListener(MediaPlayerEvent.AD_START, adStartedEventListener);
  }

  /**
   * Sets the {@code Activity} of the clients app's foreground activity.
   *
   * @param activity The {@code Activity} to use for Ad Manager related operations
   */
  public void setActivity(Activity activity) {
    activityRef = new SoftReference<Activity>(activity);
  }

  /**
   * Set {@code AdInfo} object to the state of the ad.
   */
  public void setAdInfo(AdInfo adInfo) {
    this.adInfo = adInfo;
  }

  public void setAuditudeParameters(Map<String, Object> auditudeParameters) {
    this.auditudeParameters = auditudeParameters;
  }

  public void setCreativeRepackagingEnabled(boolean creativeRepackagingEnabled) {
    isCreativeRepackagingEnabled = creativeRepackagingEnabled;
  }

  public void setCRSRulesJsonURL(String crsRulesJsonURL) {
    this.crsRulesJsonURL = crsRulesJsonURL;
  }

  /**
   * Insert custom tags used to represent ad break markers.
   * {@code "#EXT-X-SCTE35", "#EXT-OATCLS-SCTE35"} <- scte-35 tag
   * {@code "#EXT-X-CUE-OUT", "#EXT-X-ASSET"} <- default beginning markers
   * {@code "#EXT-X-CUE-IN"   "#EXT-X-CUE-OUT-CONT"} <- default ending markers
   *
   * @param config Configuration containing information relevant to ad tags for
   * Ad Licensing and Discovery Service to parse
   */
  public void setCustomTags(MediaPlayerItemConfig config) {
    // An IllegalArgumentException from the config is logged and swallowed, which can leave the ad
    // tags set but the subscribe tags unset.
    try {

      //EXT-X-ASSET and EXT-X-CUE-OUT are used as ad tags
      config.setAdTags(new String[]{"#EXT-X-CUE-OUT", "#EXT-X-ASSET"});
      //add all other tags we might want to consume.
      config.setSubscribeTags(new String[]{"#EXT-X-ASSET",
          "#EXT-X-CUE-OUT-CONT",
          "#EXT-X-CUE-IN",
          "#EXT-X-CUE-OUT",
          "#EXT-X-CUE",
          "#EXT-X-SCTE35",
          "#EXT-OATCLS-SCTE35"});
    } catch (IllegalArgumentException exception) {
      Logger.e(TAG, exception.getMessage());
    }
  }

  public void setFallbackOnInvalidCreativeEnabled(boolean fallbackOnInvalidCreativeEnabled) {
    isFallbackOnInvalidCreativeEnabled = fallbackOnInvalidCreativeEnabled;
  }

  public void setLivePrerollEnabled(boolean livePrerollEnabled) {
    isLivePrerollEnabled = livePrerollEnabled;
  }

  public void setPartialAdBreakInsertionEnabled(boolean partialAdBreakInsertionEnabled) {
    isPartialAdBreakInsertionEnabled = partialAdBreakInsertionEnabled;
  }

  public void setPrerollEnabled(boolean prerollEnabled) {
    isPrerollEnabled = prerollEnabled;
  }

  /**
   * When true (the default), the ad progress position is measured from the start of the full ad
   * break. When false, the position is measured within the current ad only.
   *
   * @param useFullAdDuration indicates if the full ad break's duration should be used to determine
   * elapsed time on ad progress events.
   */
  public void setUseFullAdDuration(boolean useFullAdDuration) {
    this.useFullAdDuration = useFullAdDuration;
  }

  private AdBreakCompletedEventListener adBreakCompletedEventListener = new AdBreakCompletedEventListener() {
    @Override
    public void onAdBreakCompleted(AdBreakPlaybackEvent event) {
      Logger.d(PSDK_TAG, "onAdBreakCompleted");
      // This undoes the touch listener installed at break start, so taps during content are no
      // longer treated as ad clicks.
      mediaPlayer.getView().setOnTouchListener(null);
      AdInfo adInfo = newAdInfo(null, event.getAdBreak());
      setInAdBreak(false);
      // After the break the index is reset to 1 so listeners see the break-level info; adInfo is
      // then cleared once everyone has been notified.
      adInfo.setAdIndex(1);
      setAdInfo(adInfo);
      if (getAdPlaybackListener() != null) {
        getAdPlaybackListener().onAdBreakEnd(adInfo);
      }
      getPlayerManager().onAdBreakEnd(adInfo);
      // Clearing adInfo here means the next break's newAdInfo starts with no carried-over index.
      setAdInfo(null);
    }
  };
  private AdBreakSkippedEventListener adBreakSkippedEventListener = new AdBreakSkippedEventListener() {
    @Override
    public void onAdBreakSkipped(AdBreakPlaybackEvent event) {
      Logger.d(PSDK_TAG, "onAdBreakSkipped");
    }
  };
  private AdBreakStartedEventListener adBreakStartedEventListener = new AdBreakStartedEventListener() {
    @Override
    public void onAdBreakStarted(AdBreakPlaybackEvent event) {
      Logger.d(PSDK_TAG, "onAdBreakStarted");
      // The touch listener is installed only when ad clicks are handled, and it is removed again
      // when the break completes.
      if (shouldHandleAdClicks()) {
        mediaPlayer.getView().setOnTouchListener(adTouchListener);
      }

      // This reads only the first marker of the timeline, not necessarily the marker of the break
      // that is starting.
      TimelineMarker timelineMarker = mediaPlayer.getTimeline().timelineMarkers().next();
      Placement.Type adType = timelineMarker.getPlacementType();

      AdInfo adInfo = null;
      // A break is tagged preroll only when the player sits exactly at its start time and the
      // first timeline marker is a pre-roll. Every other case, including a pre-roll reached after
      // a seek, is tagged midroll.
      if (mediaPlayer.getCurrentTime() == ((AdobePlayerManager) getPlayerManager())
          .getMediaPlayerStartTime() && adType == Placement.Type.PRE_ROLL) {
        currentAdType = AdInfo.AdType.preroll;
      } else {
        currentAdType = AdInfo.AdType.midroll;
      }

      // currentAdType must be set before this call, because newAdInfo copies it into the AdInfo.
      adInfo = newAdInfo(null, event.getAdBreak());
      getPlayerManager().onAdBreakStart(adInfo);
      setInAdBreak(true);
      setAdInfo(adInfo);
      if (getAdPlaybackListener() != null) {
        getAdPlaybackListener().onAdBreakStart(adInfo);
      }
    }
  };
  private AdClickedEventListener adClickedEventListener = new AdClickedEventListener() {
    @Override
    public void onAdClicked(AdClickEvent event) {
      Ad ad = event.getAd();
      AdClick adClick = event.getAdClick();
      Logger.d(PSDK_TAG, "onAdClicked: " + adClick.toString() + " for Ad id = " + ad.getId());
      String url = adClick.getUrl();
      if (url != null && !TextUtils.isEmpty(url)) {
        // A collected or never-set activity means the click-through URL is not opened; only a
        // warning is logged.
        final Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          activity.startActivity(browserIntent);
        } else {
          Logger.w(TAG, "adClickedEventListener - Activity reference was garbage collected, call "
              + "setActivity on adManager");
        }
      }
    }
  };
  private AdCompletedEventListener adCompletedEventListener = new AdCompletedEventListener() {
    @Override
    public void onAdCompleted(AdPlaybackEvent event) {
      Ad ad = event.getAd();
      AdBreak adBreak = event.getAdBreak();
      Logger.d(PSDK_TAG, "onAdCompleted: " + ad.getId());
      AdInfo adInfo = newAdInfo(ad, adBreak);
      setAdInfo(adInfo);
      if (getAdPlaybackListener() != null) {
        getAdPlaybackListener().onAdEnd(adInfo);
      }
      getPlayerManager().onAdEnd(adInfo);
    }
  };
  private AdProgressEventListener adProgressEventListener = new AdProgressEventListener() {
    @Override
    public void onAdProgress(AdPlaybackEvent event) {
      Ad ad = event.getAd();
      AdBreak adBreak = event.getAdBreak();
      double progress = event.getProgress();
      long currentPlayTimeMillis = 0;
      long totalPlayTimeMillis = adBreak.getDuration();
      if (useFullAdDuration) {
        // Sum the durations of the ads before the current one, plus the elapsed part of the
        // current ad.
        Iterator<Ad> ads = adBreak.getAdsIterator();
        // When the ad's id is never found, the loop sums the whole break, so the position equals
        // the break duration.
        while (ads.hasNext()) {
          Ad currentAd = ads.next();
          // Ads are matched by id, so when two ads in a break share an id, the position stops at
          // the first one.
          boolean isSameAd = ad.getId().equals(currentAd.getId());
          if (isSameAd) {
            // Progress is a percentage from 0 to 100. For example, with earlier ads of 15000 and
            // 30000 ms and 40% of a 20000 ms ad played, the position is 15000 + 30000 + 8000 =
            // 53000 ms.
            currentPlayTimeMillis += (long) ((progress / 100) * currentAd.getDuration());
            break;
          } else {
            currentPlayTimeMillis += currentAd.getDuration();
          }
        }
      } else {
        totalPlayTimeMillis = ad.getDuration();
        // For example, 25% of a 30000 ms ad gives a position of 7500 ms, measured against that
        // ad's own duration.
        currentPlayTimeMillis = (long) ((progress / 100) * totalPlayTimeMillis);
      }
      Logger.d(PSDK_TAG,
          "onAdProgress - Ad playback progress: " + totalPlayTimeMillis + " " + progress
              + "% for ad: " + ad.getId());
      AdInfo adInfo = newAdInfo(ad, adBreak);
      adInfo.setPositionMillis(currentPlayTimeMillis);

      setAdInfo(adInfo);
      getPlayerManager().onAdProgress(adInfo);
    }
  };
  private AdResolutionCompleteEventListener adResolutionCompleteEventListener = new AdResolutionCompleteEventListener() {
    @Override
    public void onAdResolutionComplete() {
      Logger.d(PSDK_TAG, "onAdResolutionComplete");
    }
  };
  private AdStartedEventListener adStartedEventListener = new AdStartedEventListener() {
    @Override
    public void onAdStarted(AdPlaybackEvent event) {
      Ad ad = event.getAd();
      AdBreak adBreak = event.getAdBreak();
      // A null ad aborts before adInfo or any listener is touched.
      if (ad == null) {
        Logger.d(PSDK_TAG, "onAdStart failed because ad == null)");
        return;
      }
      Logger.d(PSDK_TAG, "onAdStart");
      AdInfo adInfo = newAdInfo(ad, adBreak);

      // The ad index is 1-based. When the ad's id is not in the break, setAdIndex is never called
      // and the index from newAdInfo is kept.
      int adPosition = 1;
      Iterator<Ad> ads = adBreak.getAdsIterator();
      while (ads.hasNext()) {
        Ad currentAd = ads.next();
        boolean isSameAd = ad.getId().equals(currentAd.getId());
        if (isSameAd) {
          adInfo.setAdIndex(adPosition);
          break;
        } else {
          adPosition++;
        }
      }
      setAdInfo(adInfo);
      if (getAdPlaybackListener() != null) {
        getAdPlaybackListener().onAdStart(adInfo);
      }
      getPlayerManager().onAdStart(adInfo);
    }
  };
  private final View.OnTouchListener adTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      final int action = motionEvent.getAction();

      switch (action) {
        case MotionEvent.ACTION_DOWN:
          // Only ACTION_DOWN counts as a click, and it is consumed only when handleAdClick returns
          // true.
          return handleAdClick();
      }
      return false;
    }
  };
}

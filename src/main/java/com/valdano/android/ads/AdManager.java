/*
 * Base for ad playback integrations: subclasses implement requesting, view attachment and
 * transport controls, while this class holds the player manager, the listener, the in-ad-break
 * flag, click handling and custom request values. Lifecycle and video callbacks are empty hooks
 * for subclasses to override. The in-ad-break flag survives state saving through
 * onSaveInstanceState and onRestoreInstanceState under a key scoped to the concrete class. Helpers
 * build Nielsen request parameters and read IAB GDPR values from default shared preferences.
 */
package com.valdano.android.ads;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.TimedKeyValueItem;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdManager {

	/**
	 * Ad Play back listener interface for callbacks.
	 */
	public interface AdPlaybackListener {
		public void onAdBreakStart(AdInfo adInfo);

		public void onAdBreakEnd(AdInfo adInfo);

		public void onAdStart(AdInfo adInfo);

		public void onAdProgress(AdInfo adInfo);

		public void onAdEnd(AdInfo adInfo);

		public void onAdError(AdInfo adInfo, PlayerError error);
	}

	private static final String KEY_IS_IN_AD_BREAK = "is_in_ad_break";

	private PlayerManager playerManager;
	private AdPlaybackListener adPlaybackListener;
	private boolean isInAdBreak;
	/**
	 * True until setShouldHandleAdClicks changes it.
	 */
	private boolean shouldHandleAdClicks = true;
	private Map<String, Object> customRequestValues;

	public void setAdPlaybackListener( AdPlaybackListener listener ) {
		adPlaybackListener = listener;
	}

	public AdPlaybackListener getAdPlaybackListener() {
		return adPlaybackListener;
	}

	public PlayerManager getPlayerManager() {
		return playerManager;
	}

	public void setPlayerManager(PlayerManager playerManager) {
		this.playerManager = playerManager;
	}

	public abstract void requestAd(AdMetadata adInfo, long timeoutMillis, AdPlaybackListener listener);

	public abstract void notifyAdClicked();

	public abstract void attach(ViewGroup containerView);

	public abstract void detach();

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract void playIfReady();

	public abstract boolean isPlaying();

	public abstract boolean isPaused();

	public abstract void setVolume(int volume);

	public abstract AdInfo getAdInfo();

	/**
	 * True only when the flag marks an active break and the subclass currently reports no AdInfo.
	 */
	public boolean shouldRestartAd() {
		return isInAdBreak() && getAdInfo() == null;
	}

	public boolean isInAdBreak() {
		return isInAdBreak;
	}

	public void setInAdBreak(boolean isInAdBreak) {
		this.isInAdBreak = isInAdBreak;
	}

	public boolean shouldHandleAdClicks() {
		return shouldHandleAdClicks;
	}

	public void setShouldHandleAdClicks(boolean shouldHandleAdClicks) {
		this.shouldHandleAdClicks = shouldHandleAdClicks;
	}

	public Map<String, Object> getCustomRequestValues() {
		return customRequestValues;
	}

	public void setCustomRequestValues(Map<String, Object> customRequestValues) {
		this.customRequestValues = customRequestValues;
	}

	public void onRestart() {}

	public void onStart() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onPause() {}

	public void onResume() {}

	public void onVideoPlay() {}

	public void onVideoPause() {}

	public void onVideoComplete() {}

	public void onVideoProgress(PlaybackStats stats) {}

	public void onTimedMetadata(List<TimedKeyValueItem> metadataList) {}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Needs a non-null bundle; a missing key reads as false, which resets the flag to not in a
		// break.
		setInAdBreak(savedInstanceState.getBoolean(getBundleKey(KEY_IS_IN_AD_BREAK)));
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(getBundleKey(KEY_IS_IN_AD_BREAK), isInAdBreak());
	}

	private String getBundleKey(String key) {
		// Prefixes the key with the concrete subclass's canonical name, e.g. a subclass
		// a.b.MyManager uses a.b.MyManager.is_in_ad_break, so different managers sharing a bundle
		// don't collide; an anonymous subclass has a null canonical name, giving the prefix
		// "null".
		return getClass().getCanonicalName() + "." + key;
	}

	/**
	 * Public request keys for GDPR subject and consent; the two private keys below name the IAB
	 * values read from shared preferences.
	 */
	public static final String GDPR_FW_SUBJECT_TO_KEY = "_fw_gdpr";
	public static final String GDPR_FW_CONSENT_KEY = "_fw_gdpr_consent";
	private static final String GDPR_IAB_SUBJECT_TO_KEY = "IABConsent_SubjectToGDPR";
	private static final String GDPR_IAB_CONSENT_STRING_KEY = "IABConsent_ConsentString";

	/**
	 * Builds Nielsen request values.
	 */
	public static Map<String, String> buildNielsenRequestValues(String advertisingId,
																boolean isOptedOut,
																String appId,
																boolean isTablet) {
		// Returns a new six-entry map each call; advertisingId and appId are stored as given, null
		// included, since HashMap allows null values.
		Map<String, String> nielsenRequestValues = new HashMap<>();

		// Google Advertising ID (AAID)
		nielsenRequestValues.put("_fw_did_google_advertising_id", advertisingId); 	// Android Advertising ID.
		nielsenRequestValues.put("optout", isOptedOut ? "1" : "0"); // User choice.

		// Nielsen App Id.
		nielsenRequestValues.put("_fw_nielsen_app_id", appId);

		// Nielsen OS Grouping.
		nielsenRequestValues.put("osgrouping", "ANDROID");

		// Nielsen Platform.
		nielsenRequestValues.put("platform", "MBL");

		// Nielsen Device Grouping.
		nielsenRequestValues.put("devicegrouping", isTablet ? "TAB" : "PHN");

		return nielsenRequestValues;
	}

	public String getGDPRConsentString(Context context) {
		// Stays null when the preference is absent or reading preferences throws.
		String consentString = null;
		try {
			consentString = PreferenceManager.getDefaultSharedPreferences(context)
					.getString(GDPR_IAB_CONSENT_STRING_KEY, null);
		} catch (Exception ignore) {
		}
		return consentString;
	}

	public String getGDPRSubjectTo(Context context) {
		String subjectTo = null;
		try {
			// A missing key reads as an empty string, which the check below turns into null.
			subjectTo = PreferenceManager.getDefaultSharedPreferences(context).getString(GDPR_IAB_SUBJECT_TO_KEY, "");
			// Only "0" or "1" pass; any other stored value, e.g. "true", yields null.
			if (!"0".equals(subjectTo) && !"1".equals(subjectTo)) {
				subjectTo = null;
			}
		} catch (Exception ignore) {
		}
		return subjectTo;
	}
}

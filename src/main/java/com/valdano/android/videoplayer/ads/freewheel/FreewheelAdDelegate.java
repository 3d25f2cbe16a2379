/*
 * Connects a video player to the FreeWheel ad SDK: it builds and submits one ad request per
 * content item, follows which slot and ad instance are playing, and relays SDK events to a request
 * listener and to the listener of the bound preroll or midroll manager. Callers must call
 * setActivity and setVideoDisplayBase, and bind the managers, before requestAd, because the
 * request only configures slots for bound managers. After a successful request, listeners added to
 * the context fill fwCurrentSlot, fwAdInstance and the shared adInfo, and onAdsComplete clears
 * them when a break ends. The same fwContext is replaced by each requestAd and disposed by stop(),
 * and the pause, volume and lifecycle methods act on it only while it exists.
 */
package com.valdano.android.videoplayer.ads.freewheel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.util.Logger;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.CapabilityConfiguration;
import tv.freewheel.ad.request.config.KeyValueConfiguration;
import tv.freewheel.ad.request.config.NonTemporalSlotConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.TemporalSlotConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;
import tv.freewheel.ad.slot.Slot;

/**
 * FreeWheel specific
 */
@SuppressWarnings({"SameParameterValue", "unused"})
public class FreewheelAdDelegate {

    private final static String TAG = FreewheelAdDelegate.class.getSimpleName();
    // Asset duration in seconds sent when requestAd gets a zero duration; the same zero check also
    // switches the request to LIVE mode.
    private static final double DEFAULT_DURATION_SECONDS = 100;
    // Custom id of the non-temporal companion slot; the same id finds that slot in showCompanionAd
    // and removeCompanionAd, and isCompanionEvent uses it to keep companion events out of the
    // playback listeners.
    private static final String CUSTOM_ID_COMPANION = "companion-slot0";
    // Used to obtain the FreeWheel AdManager singleton and to read the GDPR values.
    private final Context appContext;
    private final String fwServer;
    private final int fwNetwork;
    private final String fwProfile;
    private final String fwSiteSectionId;
    private final String fwFallbackId;
    // Held weakly so a finished activity can be collected; requestAd ends the break at once if the
    // referent is gone.
    private WeakReference<Activity> activityRef;
    private FrameLayout videoParent;
    // Bound by bindMidrollAdManager; while null, no midroll slots are requested and no midroll
    // listener is called.
    private FreewheelMidrollAdManager midrollAdManager;
    // Bound by bindPrerollAdManager; while null, no preroll slot is requested and the preroll
    // handling in the listeners is skipped.
    private FreewheelPrerollAdManager prerollAdManager;
    // FreeWheel singleton, fetched lazily by initialize() and reused across requests.
    private IAdManager adManager;
    // Context of the current request; created anew by each requestAd and disposed and nulled by
    // stop(), after which most methods do nothing.
    private IAdContext fwContext;
    // Slot now playing, set by the slot-started listener and cleared by onAdsComplete.
    private ISlot fwCurrentSlot;
    // Instance from the latest impression; it is null between breaks, which lets the impression
    // listener detect the first ad of a new break.
    private IAdInstance fwAdInstance;
    // Shared info for the current break, created on the first impression (or mocked when a request
    // fails) and refilled in place by getAdInfo and getAdBreakInfo.
    private AdInfo adInfo;
    private AdManager.AdPlaybackListener requestListener;
    // Set when pause() comes during a break before its first impression; the impression listener
    // then pauses and clears it.
    private boolean isPauseRequested;
    // Guards pause() and resume() so each is sent to the slot only once per state change.
    private boolean isPlaying;
    private AdMetadata adMetadata;
    // Volume in percent; kept even without a context and reapplied when requestAd creates one and
    // on every resume.
    private int volume = 100;

    // Constants of the current context; null until the first requestAd, which isCompanionEvent
    // checks for.
    private IConstants fwConstants;

    private String companionAdUnitId;
    private int companionWidth;
    private int companionHeight;

    private Boolean openMeasurementEnabled = true;
    // Registered with each new context only when open measurement is enabled, so changes after
    // requestAd only reach the next request.
    private List<View> openMeasurementFriendlyObstructions = new ArrayList<>();

    // Sent with the request only when non-empty.
    private String advertiserId;

    /**
     * Specify a publisher domain as a server address
     *
     * @param context application context, just use the one from your activity
     * @param fwServer publisher domain
     * @param fwNetwork publisher network id
     * @param fwProfile profile id
     * @param fwSiteSectionId site section id
     */
    public FreewheelAdDelegate(Context context, String fwServer, int fwNetwork, String fwProfile, String fwSiteSectionId) {

        // Uses an empty fallback id, which requestAd still passes to setFallbackId.
        this(context, fwServer, fwNetwork, fwProfile, fwSiteSectionId, "");
    }

    /**
     * Specify a publisher domain as a server address
     *
     * @param context application context, just use the one from your activity
     * @param fwServer publisher domain
     * @param fwNetwork publisher network id
     * @param fwProfile profile id
     * @param fwSiteSectionId site section id
     * @param fwFallbackId fallback video asset id
     */
    public FreewheelAdDelegate(Context context, String fwServer, int fwNetwork, String fwProfile, String fwSiteSectionId, String fwFallbackId) {

        // avoid memory leak
        appContext = context.getApplicationContext();
        this.fwServer = fwServer;
        this.fwNetwork = fwNetwork;
        this.fwProfile = fwProfile;
        this.fwSiteSectionId = fwSiteSectionId;
        this.fwFallbackId = fwFallbackId;
    }

    /**
     * Optional, Google Play Services advertising ID sent with the ad request.
     * Note: This needs to be called before requestAd().
     *
     * @param advertiserId Google Play service advertising ID
     */
    public void setAdvertiserId(String advertiserId) {

        this.advertiserId = advertiserId;
    }

    AdMetadata getAdMetadata() {

        return adMetadata;
    }

    void setActivity(Activity activity) {

        // Only a different activity replaces the reference; a live context is pointed at it at
        // once, and later requests attach it too.
        if (activityRef == null || activityRef.get() != activity) {
            activityRef = new WeakReference<>(activity);
            if (fwContext != null) {
                fwContext.setActivity(activity);
            }
        }
    }

    void setVideoDisplayBase(FrameLayout videoParent) {

        // A different container is registered with a live context at once; otherwise requestAd
        // registers it when it builds a context.
        if (this.videoParent != videoParent) {
            this.videoParent = videoParent;
            if (fwContext != null) {
                fwContext.registerVideoDisplayBase(videoParent);
            }
        }
    }

    /**
     * Optional, set companion dimensions for creating a companion ad slot.
     * A companion slot is only requested when width, height and the companion ad unit id are set.
     *
     * @param width companion width
     * @param height companion height
     */
    public void setCompanionDimensions(int width, int height) {

        companionWidth = width;
        companionHeight = height;
    }

    /**
     * Optional, enabled by default
     * Disable OMSDK for all ads requested
     */
    public void setOpenMeasurementEnabled(Boolean enabled) {

        openMeasurementEnabled = enabled;
    }

    /**
     * Optional, See FreeWheel IAdContext add friendly obstructions
     */
    public void addOpenMeasurementFriendlyObstruction(View view) {

        // Duplicates are ignored so one view is never added to a context twice.
        if (!openMeasurementFriendlyObstructions.contains(view)) {
            openMeasurementFriendlyObstructions.add(view);
        }
    }

    /**
     * Optional, see FreeWheel IAdContext remove friendly obstructions
     */
    public void removeOpenMeasurementFriendlyObstruction(View view) {

        if (openMeasurementFriendlyObstructions.contains(view)) {
            openMeasurementFriendlyObstructions.remove(view);
        }
    }

    public String getCompanionAdUnitId() {

        return companionAdUnitId;
    }

    public void setCompanionAdUnitId(String companionAdUnitId) {

        this.companionAdUnitId = companionAdUnitId;
    }

    boolean isCompanionRequested() {

        // All three must be set; for example 300x250 with a null unit id requests no companion
        // slot.
        return companionWidth > 0 && companionHeight > 0 && companionAdUnitId != null;
    }

    private boolean isCompanionEvent(IEvent event) {

        // False before a request has created the constants; otherwise compares the event's slot
        // custom id with the companion id.
        return fwConstants != null && event.getData()
                .get(fwConstants.INFO_KEY_SLOT_CUSTOM_ID())
                .equals(CUSTOM_ID_COMPANION);
    }

    void bindPrerollAdManager(FreewheelPrerollAdManager prerollAdManager) {

        // Must be bound before requestAd, which adds the preroll slot and preroll custom values
        // only for a bound manager.
        this.prerollAdManager = prerollAdManager;
    }

    void bindMidrollAdManager(FreewheelMidrollAdManager midrollAdManager) {

        // Must be bound before requestAd, which adds midroll slots and midroll custom values only
        // for a bound manager.
        this.midrollAdManager = midrollAdManager;
    }

    // Needs fwConstants from requestAd; click detection reaches the SDK as the string "true" or
    // "false" before playback starts.
    void playSlot(ISlot fwCurrentSlot, boolean clickDetection) {

        // enable or disable ad click detection
        fwCurrentSlot.setParameter(fwConstants.PARAMETER_CLICK_DETECTION(),
                Boolean.toString(clickDetection));

        fwCurrentSlot.play();
    }

    AdInfo getAdInfo() {

        // Refreshes the shared adInfo from the live slot on each call so callers see the current
        // playhead and totals; returns null outside a break.
        if (adInfo != null) {
            if (fwCurrentSlot != null) {
                // The cast to the SDK's Slot class reaches currentPlayingAdInstance; when no ad is
                // playing the earlier ad duration is kept.
                if (((Slot) fwCurrentSlot).currentPlayingAdInstance != null) {
                    adInfo.setAdDurationSeconds(((Slot) fwCurrentSlot).currentPlayingAdInstance
                            .getDuration());
                }
                adInfo.setPositionSeconds(fwCurrentSlot.getPlayheadTime());
                adInfo.setTotalDurationSeconds(fwCurrentSlot.getTotalDuration());

                adInfo.setWidth(fwCurrentSlot.getWidth());
                adInfo.setHeight(fwCurrentSlot.getHeight());
                adInfo.setAdId(fwCurrentSlot.getCustomId());
                adInfo.setAdCount(fwCurrentSlot.getAdInstances()
                        .size());

                if (fwAdInstance != null) {
                    // indexOf is zero-based, so adding 1 gives a 1-based index: the second
                    // instance yields 2, an instance not in the slot yields 0.
                    adInfo.setAdIndex(fwCurrentSlot.getAdInstances()
                            .indexOf(fwAdInstance) + 1);
                    adInfo.setCreativeApi(fwAdInstance.getActiveCreativeRendition()
                            .getCreativeAPI());
                    List<String> clickUrls = fwAdInstance.getEventCallbackURLs(fwConstants.EVENT_AD_CLICK(),
                            fwConstants.EVENT_TYPE_CLICK());
                    // Only the first click callback URL is used; with none, the earlier
                    // click-through value stays.
                    if (clickUrls.size() > 0) {
                        adInfo.setClickThroughUrl(clickUrls.get(0));
                    }
                } else {
                    // fill in empty values
                    adInfo.setCreativeApi(null);
                    adInfo.setClickThroughUrl(null);
                    adInfo.setAdIndex(0);
                }
            } else {
                // fill in empty values
                adInfo.setAdDurationMillis(0);
                adInfo.setPositionMillis(0);
                adInfo.setTotalDurationMillis(0);
                adInfo.setAdIndex(0);
                adInfo.setAdCount(0);
                adInfo.setAdBreakIndex(0);
                adInfo.setAdBreakCount(0);
            }
        }

        return adInfo;
    }

    IAdInstance getAdInstance() {

        return fwAdInstance;
    }

    IAdContext getAdContext() {

        return fwContext;
    }

    AdInfo getAdBreakInfo() {

        // Clears the per-ad fields so break listeners get break-level data; since both getters
        // return the same object, this also changes what getAdInfo handed out before.
        if (adInfo != null) {
            adInfo.setAdDurationMillis(0);
            adInfo.setPositionMillis(0);
            adInfo.setWidth(0);
            adInfo.setHeight(0);
            adInfo.setAdId(null);
            adInfo.setCreativeApi(null);
            adInfo.setClickThroughUrl(null);
            // The total comes from the bound manager that matches the break type; if none matches,
            // the earlier total stays.
            if (adInfo.getAdType() == AdInfo.AdType.preroll && prerollAdManager != null) {
                adInfo.setTotalDurationMillis(prerollAdManager.getBreakDurationMillis());
            } else if (adInfo.getAdType() == AdInfo.AdType.midroll && midrollAdManager != null) {
                adInfo.setTotalDurationMillis(midrollAdManager.getBreakDurationMillis());
            }
        }

        return adInfo;
    }

    void pause() {

        // The slot is paused only after an impression or slot start has set isPlaying.
        if (fwCurrentSlot != null && isPlaying) {
            // no pause before onAdImpression
            fwCurrentSlot.pause();
            isPlaying = false;
        } else if ((prerollAdManager != null && prerollAdManager.isInAdBreak() && prerollAdManager.getAdInfo() == null) || (midrollAdManager != null && midrollAdManager.isInAdBreak() && midrollAdManager.getAdInfo() == null)) {
            isPauseRequested = true;
        }
    }

    void resume() {

        if (fwCurrentSlot != null && !isPlaying) {
            // set volume
            setVolume(volume);
            fwCurrentSlot.resume();
            isPlaying = true;
            // Each resume is reported to the request listener as a break start with break-level
            // info.
            if (requestListener != null) {
                requestListener.onAdBreakStart(getAdBreakInfo());
            }
        }
    }

    void stop() {

        // Runs first, while fwContext still exists to look up the companion slot.
        removeCompanionAd();
        if (fwContext != null) {
            // After dispose the context is nulled, so volume and lifecycle calls do nothing until
            // the next requestAd; onAdsComplete then ends the break for listeners.
            fwContext.dispose();
            fwContext = null;
            onAdsComplete();
            isPlaying = false;
            isPauseRequested = false;
        }
    }

    boolean isPlaying() {

        return fwCurrentSlot != null && isPlaying;
    }

    void notifyAdClicked() {

        // Sent only while an ad instance is current; needs fwConstants from requestAd.
        if (fwAdInstance != null) {
            fwAdInstance.getRendererController().processEvent(fwConstants.EVENT_AD_CLICK());
        }
    }

    // Builds and submits one request on a new context. Throws IllegalStateException unless
    // setActivity and setVideoDisplayBase were called. The error and completion listeners are
    // added before submitting, and the submit call gets 3000 / 1000, that is 3.0, as its second
    // argument.
    void requestAd(AdMetadata adMetadata, long assetDuration, AdManager.AdPlaybackListener adPlaybackListener) {

        if (activityRef == null || videoParent == null) {
            throw new IllegalStateException("setActivity() and setVideoDisplayBase() not set!");
        }
        this.adMetadata = adMetadata;
        // convert to seconds
        double assetDurationSeconds = assetDuration / 1000.0D;
        this.requestListener = adPlaybackListener;
        initialize();
        // activity may already be gone
        if (activityRef.get() == null) {
            // With the activity gone no context is made, and listeners get a break end right away.
            onAdsComplete();
            return;
        }
        // Each call replaces fwContext with a new context from the singleton.
        fwContext = adManager.newContext();
        // Applies the stored volume to the new context.
        setVolume(volume);
        // Must be read before any event name or parameter key below is used.
        fwConstants = fwContext.getConstants();

        // enable tracking extension
        fwContext.loadExtension("com.moat.analytics.mobile.trn.FWTrackerManager");

        // Obstructions are registered only when the measurement extension is loaded.
        if (openMeasurementEnabled) {
            // enable OMSDK
            fwContext.loadExtension("tv.freewheel.extension.openmeasurement.OpenMeasurementExtension");
            // add obstructions
            for (View view : openMeasurementFriendlyObstructions) {
                fwContext.addFriendlyObstruction(view);
            }
        }

        AdRequestConfiguration requestConfig = new AdRequestConfiguration(fwServer, fwProfile);

        // add advertising id
        if (!TextUtils.isEmpty(advertiserId)) {
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration(fwConstants.PARAMETER_GOOGLE_ADVERTISING_ID(), advertiserId));
        }

        SiteSectionConfiguration siteSectionConfig = new SiteSectionConfiguration(fwSiteSectionId, IConstants.IdType.CUSTOM);
        // A new random page-view number for each request.
        siteSectionConfig.setPageViewRandom(random());

        requestConfig.setSiteSectionConfiguration(siteSectionConfig);

        // companions
        if (isCompanionRequested()) {
            // Non-temporal slot with the fixed companion id, ad unit and size.
            NonTemporalSlotConfiguration companionSlot = new NonTemporalSlotConfiguration(CUSTOM_ID_COMPANION, companionAdUnitId, companionWidth, companionHeight);
            requestConfig.addSlotConfiguration(companionSlot);
        }

        // send default duration of 100s when length is not known (ie: LIVE stream)
        VideoAssetConfiguration videoAssetConfig = new VideoAssetConfiguration(adMetadata.getAssetId(), IConstants.IdType.CUSTOM, assetDurationSeconds == 0 ? DEFAULT_DURATION_SECONDS : assetDurationSeconds, IConstants.VideoAssetDurationType.EXACT, IConstants.VideoAssetAutoPlayType.ATTENDED);
        videoAssetConfig.setVideoPlayRandom(random());

        // fallback video asset id
        videoAssetConfig.setFallbackId(fwFallbackId);

        requestConfig.setVideoAssetConfiguration(videoAssetConfig);
        // The same zero check puts the request in LIVE mode.
        if (assetDurationSeconds == 0) {
            requestConfig.setAdRequestMode(IConstants.RequestMode.LIVE);
        }

        // specify whether the SDK should check if there are companion ads for this ad impression request
        requestConfig.addCapabilityConfiguration(new CapabilityConfiguration(fwConstants.CAPABILITY_CHECK_COMPANION(), IConstants.CapabilityStatus.OFF));
        // specify whether the SDK should send targeting information
        requestConfig.addCapabilityConfiguration(new CapabilityConfiguration(fwConstants.CAPABILITY_CHECK_TARGETING(), IConstants.CapabilityStatus.OFF));

        // add slots
        if (prerollAdManager != null) {
            // A single preroll slot at time position 0.
            requestConfig.addSlotConfiguration(new TemporalSlotConfiguration("temporal-slot-preroll", fwConstants.ADUNIT_PREROLL(), 0));
        }
        if (midrollAdManager != null && adMetadata.getMidrollAdBreaksMillis() != null) {
            // add midroll slots based on ad breaks
            for (int i = 0; i < adMetadata.getMidrollAdBreaksMillis()
                    .size(); i++) {
                // One midroll slot per break, named by its index; the millisecond time is divided
                // by 1000 and cast to int, so the first break at 125500 ms becomes
                // "temporal-slot-midroll-0" at 125 s.
                requestConfig.addSlotConfiguration(new TemporalSlotConfiguration("temporal-slot-midroll-" + i, fwConstants.ADUNIT_MIDROLL(), (int) (adMetadata.getMidrollAdBreaksMillis()
                        .get(i) / 1000)));
            }
        }

        // attach the activity
        fwContext.setActivity(activityRef.get());

        // take control of the video view
        fwContext.registerVideoDisplayBase(videoParent);

        if (prerollAdManager != null) {
            // Both bound managers get the new context before the request is submitted.
            prerollAdManager.onContextCreated(fwContext);
        }
        if (midrollAdManager != null) {
            midrollAdManager.onContextCreated(fwContext);
        }

        // Logs the error code and reports a PlayerError carrying the SDK's error info, or an empty
        // message, first to the request listener and then to the current type's listener, which
        // exists only while adInfo is set.
        fwContext.addEventListener(fwConstants.EVENT_ERROR(), new IEventListener() {

            @Override
            public void run(IEvent evt) {

                HashMap<String, Object> dataMap = evt.getData();
                String errorCode = (String) dataMap.get(fwConstants.INFO_KEY_ERROR_CODE());
                String errorInfo = (String) dataMap.get(fwConstants.INFO_KEY_ERROR_INFO());

                Logger.d(TAG, "Error: " + errorCode);


                PlayerError error = new PlayerError(PlayerError.ErrorCode.AD_ERROR, errorInfo == null ? "" : errorInfo);
                if (requestListener != null) {
                    requestListener.onAdError(getAdInfo(), error);
                }
                if (getAdListenerForCurrentAdType() != null) {
                    getAdListenerForCurrentAdType().onAdError(getAdInfo(), error);
                }
            }
        });

        // listen to request completion
        fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), new IEventListener() {

            @Override
            public void run(IEvent evt) {

                String eventType = evt.getType();
                // The flag is parsed from its toString form, so both a Boolean true and the string
                // "true" count as success.
                Boolean isSuccess = Boolean.valueOf(evt.getData()
                        .get(fwConstants.INFO_KEY_SUCCESS())
                        .toString());
                if (fwConstants != null) {
                    // Any other event type or an unsuccessful request takes the error path, which
                    // mocks and ends a preroll break.
                    if (fwConstants.EVENT_REQUEST_COMPLETE().equals(eventType) && isSuccess) {
                        Logger.d(TAG, "Request completed successfully");
                        onAdManagerRequestComplete();
                    } else {
                        Logger.d(TAG, "Request failed. Playing main content.");
                        onAdManagerRequestError();
                    }
                }
            }

        });

        // add preroll custom values
        if (prerollAdManager != null && prerollAdManager.getCustomRequestValues() != null) {
            // A String value becomes one key-value; a Collection adds one key-value per String
            // element under the same key, so tags with [a, b] gives tags=a and tags=b; values of
            // other types are skipped.
            for (String k : prerollAdManager.getCustomRequestValues()
                    .keySet()) {
                Object v = prerollAdManager.getCustomRequestValues()
                        .get(k);
                if (v instanceof String) {
                    requestConfig.addKeyValueConfiguration(new KeyValueConfiguration(k, (String) v));
                } else if (v instanceof Collection) {
                    Collection col = (Collection) v;
                    // copy list of strings
                    for (Object o : col) {
                        if (o instanceof String) {
                            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration(k, (String) o));
                        }
                    }
                }
            }
        }

        // add midroll custom values
        if (midrollAdManager != null && midrollAdManager.getCustomRequestValues() != null) {
            // Added the same way after the preroll values, so a key present in both maps is added
            // once from each.
            for (String k : midrollAdManager.getCustomRequestValues()
                    .keySet()) {
                Object v = midrollAdManager.getCustomRequestValues()
                        .get(k);
                if (v instanceof String) {
                    requestConfig.addKeyValueConfiguration(new KeyValueConfiguration(k, (String) v));
                } else if (v instanceof Collection) {
                    Collection col = (Collection) v;
                    // copy list of strings
                    for (Object o : col) {
                        if (o instanceof String) {
                            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration(k, (String) o));
                        }
                    }
                }
            }
        }

        // set consent and gdpr values if set
        if (prerollAdManager != null) {
            // GDPR values come from the preroll manager if one is bound, else from the midroll
            // manager; only one source is used.
            addGDPRKeyValues(requestConfig, prerollAdManager);
        } else if (midrollAdManager != null) {
            addGDPRKeyValues(requestConfig, midrollAdManager);
        }
        // submitRequestWithConfiguration() sends ad request
        fwContext.submitRequestWithConfiguration(requestConfig, (double) 3000 / 1000);
    }

    private void addGDPRKeyValues(AdRequestConfiguration requestConfig, AdManager adManager) {

        // Each value is added only when the manager returns non-null; an empty string is still
        // sent.
        String consent = adManager.getGDPRConsentString(appContext);
        String gdpr = adManager.getGDPRSubjectTo(appContext);
        if (consent != null) {
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("_fw_gdpr_consent", consent));
        }
        if (gdpr != null) {
            requestConfig.addKeyValueConfiguration(new KeyValueConfiguration("_fw_gdpr", gdpr));
        }
    }

    void setVolume(int volume) {

        // Stored first so the value is kept until a context exists.
        this.volume = volume;

        if (fwContext != null) {
            // Percent becomes an amplitude factor: 100 gives 1.0, 50 gives 0.5.
            float volumeAmp = (float) volume / 100.0f;
            try {
                // A NullPointerException from this call is logged instead of thrown.
                fwContext.setAdVolume(volumeAmp);
            } catch (NullPointerException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Initialize the ad manager singleton instance.
     */
    private void initialize() {

        // The singleton and its network id are set once per delegate; later requests reuse them.
        if (adManager == null) {
            // get FW adManager singleton
            adManager = tv.freewheel.ad.AdManager.getInstance(appContext);
            adManager.setNetwork(fwNetwork);
        }
    }

    // Returns the listener of the preroll or midroll manager that matches the break type, or null
    // with no break or no matching manager; each call refreshes adInfo through getAdInfo.
    private AdManager.AdPlaybackListener getAdListenerForCurrentAdType() {

        if (getAdInfo() == null) {
            return null;
        }
        if (getAdInfo().getAdType() == AdInfo.AdType.preroll) {
            if (prerollAdManager != null) {
                return prerollAdManager.getAdPlaybackListener();
            }
        } else if (getAdInfo().getAdType() == AdInfo.AdType.midroll) {
            if (midrollAdManager != null) {
                return midrollAdManager.getAdPlaybackListener();
            }
        }
        return null;
    }

    ISlot getCurrentSlot() {

        return fwCurrentSlot;
    }

    // Sends the break start to the request listener first and then to the type listener, each with
    // break-level info.
    void onAdBreakStart() {

        if (requestListener != null) {
            requestListener.onAdBreakStart(getAdBreakInfo());
        }
        if (getAdListenerForCurrentAdType() != null) {
            getAdListenerForCurrentAdType().onAdBreakStart(getAdBreakInfo());
        }
    }

    // Moves the companion slot's view into the given layout, detaching it from any other ViewGroup
    // parent, and plays the slot only if it holds ad instances; it does nothing before a request
    // or when the companion slot is not found.
    public void showCompanionAd(ViewGroup companionAdLayout) {

        // start playing the companion ad
        if (fwContext != null) {
            ISlot slot = fwContext.getSlotByCustomId(CUSTOM_ID_COMPANION);
            if (slot != null && companionAdLayout != null) {
                ViewParent parent = slot.getBase()
                        .getParent();
                // remove from old parent
                if (parent != companionAdLayout) {
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(slot.getBase());
                    }
                    companionAdLayout.addView(slot.getBase());
                }
                // play if need to
                if (slot.getAdInstances()
                        .size() > 0) {
                    slot.play();
                }
            }
        }
    }

    // Stops the companion slot and detaches its view; stop() calls this before disposing the
    // context.
    public void removeCompanionAd() {

        if (fwContext != null) {
            ISlot slot = fwContext.getSlotByCustomId(CUSTOM_ID_COMPANION);
            if (slot != null) {
                slot.stop();
                ViewParent parent = slot.getBase()
                        .getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(slot.getBase());
                }
            }
        }
    }

    // Ends the current break by clearing the play and pause flags, telling listeners, releasing
    // preroll slots and dropping slot, instance and info. It runs on the end of a non-preroll
    // slot, on request failure, on stop and when the activity is gone.
    void onAdsComplete() {

        isPlaying = false;
        isPauseRequested = false;
        // With no adInfo, as after a cancelled request, the preroll break flag is cleared as well.
        if (prerollAdManager != null && (getAdInfo() == null || getAdInfo().getAdType() == AdInfo.AdType.preroll)) {
            // update ad break flag
            prerollAdManager.setInAdBreak(false);
        }

        if (requestListener != null) {
            // The request listener is told even when adInfo is null, in which case it receives
            // null.
            requestListener.onAdBreakEnd(getAdBreakInfo());
        }

        if (getAdInfo() != null) {
            if (getAdListenerForCurrentAdType() != null) {
                getAdListenerForCurrentAdType().onAdBreakEnd(getAdBreakInfo());
            }
            if (getAdInfo().getAdType() == AdInfo.AdType.preroll) {
                if (prerollAdManager != null) {
                    prerollAdManager.setAdSlots(null);
                }
            }
        } else {
            if (prerollAdManager != null) {
                prerollAdManager.setAdSlots(null);
            }
        }

        // clean up
        fwCurrentSlot = null;
        fwAdInstance = null;
        adInfo = null;
    }

    // Runs after a successful request: hands slots to the managers, registers the playback
    // listeners, and starts a preroll that is already waiting.
    private void onAdManagerRequestComplete() {

        if (prerollAdManager != null) {
            // Preroll slots are handed over before the playback listeners exist.
            prerollAdManager.setAdSlots(fwContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL));
        }

        // add event listeners
        fwContext.addEventListener(fwConstants.EVENT_AD_IMPRESSION(), new IEventListener() {

            @Override
            public void run(IEvent evt) {

                // Companion impressions also set isPlaying.
                isPlaying = true;
                if (!isCompanionEvent(evt)) {
                    // A null instance with a current slot marks the first impression of a break,
                    // so a new AdInfo is built with its type taken from the slot's time position
                    // class.
                    if (fwAdInstance == null && fwCurrentSlot != null) {
                        // new break
                        if (IConstants.TimePositionClass.PREROLL == fwCurrentSlot.getSlotTimePositionClass()) {
                            adInfo = new AdInfo(AdInfo.AdType.preroll);
                        } else {
                            adInfo = new AdInfo(AdInfo.AdType.midroll);
                        }
                        List<ISlot> breaks = fwContext.getTemporalSlots();
                        // Sorting the temporal slots by time gives the 1-based break index: breaks
                        // at 0, 300 and 600 s with the current one at 300 s give count 3 and index
                        // 2.
                        Collections.sort(breaks, new SortByTimePosition());
                        adInfo.setAdBreakCount(breaks.size());
                        adInfo.setAdBreakIndex(breaks.indexOf(fwCurrentSlot) + 1);

                        onAdBreakStart();
                    }
                    // Stored after onAdBreakStart, so the break start is sent while the ad index
                    // is still 0.
                    fwAdInstance = (IAdInstance) evt.getData()
                            .get(fwConstants.INFO_KEY_ADINSTANCE());
                    if (requestListener != null) {
                        requestListener.onAdStart(getAdInfo());
                    }
                    if (getAdListenerForCurrentAdType() != null) {
                        getAdListenerForCurrentAdType().onAdStart(getAdInfo());
                    }
                }
                // A pause asked for before the impression is applied now that isPlaying is true.
                if (isPauseRequested) {
                    pause();
                    isPauseRequested = false;
                }
            }
        });

        // on impression end
        fwContext.addEventListener(fwConstants.EVENT_AD_IMPRESSION_END(), new IEventListener() {

            @Override
            public void run(IEvent evt) {

                // Impression ends of the companion slot are not reported.
                if (!isCompanionEvent(evt)) {
                    if (requestListener != null) {
                        requestListener.onAdEnd(getAdInfo());
                    }
                    if (getAdListenerForCurrentAdType() != null) {
                        getAdListenerForCurrentAdType().onAdEnd(getAdInfo());
                    }
                }
            }
        });

        // on slot start
        fwContext.addEventListener(fwConstants.EVENT_SLOT_STARTED(), new IEventListener() {

            @Override
            public void run(IEvent evt) {

                String slotCustomId = (String) evt.getData()
                        .get(fwConstants.INFO_KEY_SLOT_CUSTOM_ID());
                if (!isCompanionEvent(evt)) {
                    // The started slot becomes the current slot used by getAdInfo, pause and
                    // resume.
                    fwCurrentSlot = fwContext.getSlotByCustomId(slotCustomId);
                    Logger.d(TAG, "Playing slot: " + slotCustomId);
                    isPlaying = true;
                }
            }
        });

        // on slot end
        fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), new IEventListener() {

            @Override
            public void run(IEvent evt) {

                String slotCustomId = (String) evt.getData()
                        .get(fwConstants.INFO_KEY_SLOT_CUSTOM_ID());
                if (!isCompanionEvent(evt)) {
                    ISlot completedSlot = fwContext.getSlotByCustomId(slotCustomId);
                    Logger.d(TAG, "Completed playing slot: " + slotCustomId);
                    if (completedSlot != null) {
                        // A finished preroll slot moves on to the next preroll ad through the
                        // manager instead of ending the break; any other slot ends it.
                        if (IConstants.TimePositionClass.PREROLL == completedSlot.getSlotTimePositionClass()) {
                            if (prerollAdManager != null) {
                                // support multiple preroll ads in a single ad position
                                prerollAdManager.playNextAd(0);
                            }
                        } else {
                            onAdsComplete();
                        }
                    }
                }
            }
        });

        // If the preroll break began before the request finished, the player manager is marked
        // ready here and playback starts if it was set to play when ready.
        if (prerollAdManager != null && prerollAdManager.isInAdBreak()) {
            // manually set ready
            prerollAdManager.getPlayerManager()
                    .onReady();
            if (prerollAdManager.getPlayerManager()
                    .isPlayWhenReady()) {
                prerollAdManager.playNextAd(0);
            }
        }

        if (midrollAdManager != null) {
            // Midroll slots are handed over last, after all listeners are in place.
            midrollAdManager.setAdSlots(fwContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL));
        }
    }

    private void onAdManagerRequestError() {

        // mock ad break
        adInfo = new AdInfo(AdInfo.AdType.preroll);
        if (requestListener != null) {
            requestListener.onAdBreakStart(getAdBreakInfo());
        }
        if (getAdListenerForCurrentAdType() != null) {
            getAdListenerForCurrentAdType().onAdBreakStart(getAdBreakInfo());
        }
        // send error
        PlayerError error = new PlayerError(PlayerError.ErrorCode.AD_ERROR, "Error requesting ad.");
        if (requestListener != null) {
            requestListener.onAdError(getAdInfo(), error);
        }
        if (getAdListenerForCurrentAdType() != null) {
            getAdListenerForCurrentAdType().onAdError(getAdInfo(), error);
        }

        // end fake break
        onAdsComplete();
    }

    // Uniform integer from 0 to Integer.MAX_VALUE - 1, used for the page-view and video-play
    // random values.
    private int random() {

        return (int) Math.floor(Math.random() * (Integer.MAX_VALUE));
    }

    // The activity lifecycle forwards in this group do nothing while no context exists.
    void onPause() {

        if (fwContext != null) {
            fwContext.setActivityState(IConstants.ActivityState.PAUSED);
        }
    }

    void onResume() {

        if (fwContext != null) {
            fwContext.setActivityState(IConstants.ActivityState.RESUMED);
        }
    }

    void onStart() {

        if (fwContext != null) {
            fwContext.setActivityState(IConstants.ActivityState.STARTED);
        }
    }

    void onStop() {

        if (fwContext != null) {
            fwContext.setActivityState(IConstants.ActivityState.STOPPED);
        }
    }

    void onDestroy() {

        // Destruction is reported before stop() disposes the context.
        if (fwContext != null) {
            fwContext.setActivityState(IConstants.ActivityState.DESTROYED);
        }
        // clean up
        stop();
    }

    void onRestart() {

        if (fwContext != null) {
            fwContext.setActivityState(IConstants.ActivityState.RESTARTED);
        }
    }

    // The video state forwards also need a live context.
    void onVideoPause() {

        if (fwContext != null) {
            fwContext.setVideoState(IConstants.VideoState.PAUSED);
        }
    }

    void onVideoPlay() {

        if (fwContext != null) {
            fwContext.setVideoState(IConstants.VideoState.PLAYING);
        }
    }

    void onVideoComplete() {

        if (fwContext != null) {
            fwContext.setVideoState(IConstants.VideoState.COMPLETED);
        }
    }

    // Orders slots by time position, earliest first, to derive the break index.
    class SortByTimePosition implements Comparator<ISlot> {

        public int compare(ISlot slot1, ISlot slot2) {

            // null handling
            if (slot1 == null) {
                // Two nulls compare equal, and a null sorts before any slot.
                return slot2 == null ? 0 : -1;
            }
            if (slot2 == null) {
                return 1;
            }

            // For example positions 600 and 300 give 300, so the later slot sorts after the
            // earlier one.
            return (int) (slot1.getTimePosition() - slot2.getTimePosition());
        }
    }
}

/*
 * React Native module that registers a comScore publisher, keeps the user's consent label current
 * and reports ad and content playback through one streaming analytics object. Init must run first:
 * it sets publisherId and builds standardMetadataTags, and StartedPlayingVideoContent reads both.
 * The streaming object is created by Init on first registration or by StartNewPlayerSession, and
 * StopPlayerSession and Destroy drop it. Until a new one exists, every playback call logs an error
 * and does nothing. consentSet and consentValue hold the last consent string sent, so the same
 * value is not pushed again.
 */
package com.valdano.origin.comscore_block;

import android.util.Log;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import static com.valdano.origin.comscore_block.ComscoreMetadataKey.*;

/**
 * ComscoreController
 *
 * React Native module that configures comScore analytics, passes the consent value indicating the
 * user's consent for comScore tracking, and reports video playback.
 */
public class ComscoreController extends ReactContextBaseJavaModule implements Serializable
{
    //==============================================================================================
    // Const
    //==============================================================================================


    private static final String TAG = "ComscoreController";

    /**
     * Keys read from the JavaScript config map: the publisher id and secret are required by Init,
     * while the application name and consent value are optional.
     */
    private static final String keyTagPublisherId = "publisherId";
    private static final String keyTagPublisherSecret = "publisherSecret";
    private static final String keyTagApplicationName = "applicationName";
    private static final String keyTagConsent = "consentValue";

    //==============================================================================================
    // Memeber Variables
    //==============================================================================================

    private final ReactApplicationContext reactContext;
    /**
     * Shared by all playback methods; null means no active player session, and each playback
     * method checks for that before use.
     */
    private ReducedRequirementsStreamingAnalytics g_pStreamingAnalytics;
    /**
     * Maps JavaScript-side metadata keys to comScore label keys; built by initMaps during Init and
     * read only by StartedPlayingVideoContent.
     */
    private Map<String, String> standardMetadataTags;
    private String publisherId;
    /**
     * Together with consentValue, records the consent string last set on the publisher
     * configuration. For example, after Init with "1", a later content call carrying "1" skips the
     * update, while "0" replaces it.
     */
    private boolean consentSet = false;
    private String consentValue = "";

    //==============================================================================================
    // Init
    //==============================================================================================

    /**
     * Creates the module.
     *
     * @param reactContext the current react context
     */
    public ComscoreController(ReactApplicationContext reactContext)
    {
        super(reactContext);
        // Kept so Init can pass the application context to Analytics.start.
        this.reactContext = reactContext;
    }

    //==============================================================================================
    // View Controller
    //==============================================================================================

    /**
     * Initialize Comscore.
     *
     * @param pConfig the ComScore configuration parameters
     */
    @ReactMethod
    public void Init(ReadableMap pConfig)
    {
        // Without both the id and the secret nothing is configured, and later playback calls find
        // no streaming object.
        if (pConfig.hasKey(keyTagPublisherId) && pConfig.hasKey(keyTagPublisherSecret))
        {
            // store values
            publisherId = pConfig.getString(keyTagPublisherId);
            // Rebuilds the key map on every Init, including repeat calls for a publisher that is
            // already registered.
            initMaps();

            // check if initialized
            PublisherConfiguration publisherConfig =
                    Analytics.getConfiguration().getPublisherConfiguration(publisherId);
            // A non-null configuration means this publisher was registered by an earlier Init.
            // Only a new or changed consent is applied, and no new streaming object is created and
            // Analytics.start is not repeated.
            if (publisherConfig != null)
            {
                // add consent if does not exist or changed
                if (pConfig.hasKey(keyTagConsent) && !pConfig.getString(keyTagConsent).isEmpty() &&
                   (!consentSet || !consentValue.equals(pConfig.getString(keyTagConsent))))
                {
                    publisherConfig.setPersistentLabel(COMSCOREMetadataConsentValue,
                                                       pConfig.getString(keyTagConsent));
                    // Sends a hidden event so the changed persistent label is reported without
                    // waiting for playback.
                    Analytics.notifyHiddenEvent();
                    consentSet = true;
                    consentValue = pConfig.getString(keyTagConsent);
                }
            }
            else
            {
                // Created only on first registration; a repeat Init keeps whatever object, or
                // null, the session methods left.
                g_pStreamingAnalytics = new ReducedRequirementsStreamingAnalytics();

                PublisherConfiguration pPublisherConfig;
                // The application name is added only when supplied; both branches otherwise build
                // the same configuration.
                if (pConfig.hasKey(keyTagApplicationName))
                {
                    pPublisherConfig = ((PublisherConfiguration.Builder) new PublisherConfiguration.Builder()
                            .publisherSecret(pConfig.getString(keyTagPublisherSecret))
                            .publisherId(publisherId)
                            .applicationName(pConfig.getString(keyTagApplicationName)))
                            .build();
                }
                else
                {
                    pPublisherConfig = new PublisherConfiguration.Builder()
                            .publisherSecret(pConfig.getString(keyTagPublisherSecret))
                            .publisherId(publisherId)
                            .build();
                }

                // set consent value
                if (pConfig.hasKey(keyTagConsent) && !pConfig.getString(keyTagConsent).isEmpty())
                {
                    // An empty consent string is treated as absent, so consentSet stays false and
                    // a later non-empty value will still be applied.
                    pPublisherConfig.setPersistentLabel(COMSCOREMetadataConsentValue,
                                                        pConfig.getString(keyTagConsent));
                    consentSet = true;
                    consentValue = pConfig.getString(keyTagConsent);
                }

                // register with the client
                Analytics.getConfiguration().addClient(pPublisherConfig);
                // Starts analytics only after the publisher client is added, so the first data is
                // sent with this configuration and its consent label.
                Analytics.start(reactContext.getApplicationContext());
            }
        }
        else {
            Log.e(TAG, "Init config values not found");
        }
    }

    /**
     * Used when playing a new piece of content to indicate a new session and asset complete playing.
     */
    @ReactMethod
    public void StartNewPlayerSession()
    {
        // Replaces any earlier streaming object, so each new piece of content is reported as a
        // separate session.
        g_pStreamingAnalytics = null;
        g_pStreamingAnalytics = new ReducedRequirementsStreamingAnalytics();
    }

    /**
     * Playing an advertisement
     */
    @ReactMethod
    public void StartedPlayingVideoAd(Integer lengthS, Integer videoLoc)
    {
        // Checks the session first, then the arguments; either failure only logs, and nothing is
        // reported.
        if (g_pStreamingAnalytics == null)
        {
            Log.e(TAG, "StartedPlayingVideoAd g_pStreamingAnalytics not initialized");
        }
        else if (lengthS == null || videoLoc == null)
        {
            Log.e(TAG, "StartedPlayingVideoAd Parameters values not found");
        }
        else
        {
            Map<String, String> pLabels = new HashMap<>();
            // The ad length is sent as its decimal string under the asset length label, and
            // videoLoc goes to comScore unchanged.
            pLabels.put(COMSCOREMetadataAssetLengthMsL, lengthS.toString());

            g_pStreamingAnalytics.playVideoAdvertisement(pLabels, videoLoc);
        }
    }

    /**
     * Begin playing video content.
     *
     * @param pConfig a ReadableMap containing values specific to the content and consumer
     * @param videoLoc the value passed to comScore along with the content labels
     */
    @ReactMethod
    public void StartedPlayingVideoContent(ReadableMap pConfig,
                                           Integer videoLoc)
    {
        if (g_pStreamingAnalytics == null)
        {
            Log.e(TAG, "StartedPlayingVideoContent g_pStreamingAnalytics not initialized");
            return;
        }

        Map<String, String> pLabels = new HashMap<>();

        // update consent if it is not set yet or changed
        if (pConfig.hasKey(keyTagConsent) && !pConfig.getString(keyTagConsent).isEmpty() &&
                !publisherId.isEmpty() &&
                (!consentSet || !consentValue.equals(pConfig.getString(keyTagConsent))))
        {
            PublisherConfiguration publisherConfig =
                    Analytics.getConfiguration().getPublisherConfiguration(publisherId);
            publisherConfig.setPersistentLabel(COMSCOREMetadataConsentValue,
                    pConfig.getString(keyTagConsent));
            Analytics.notifyHiddenEvent();
            consentSet = true;
            consentValue = pConfig.getString(keyTagConsent);
        }

        // Each value is cast to String, so the map is expected to hold only strings. Unknown keys
        // are dropped. For example, {"programTitle":"News","foo":"x"} yields just the
        // program-title label with value "News". Because consentValue is also a mapped key, the
        // consent value also travels as a content label.
        for (Map.Entry<String, Object> entry : pConfig.toHashMap().entrySet())
        {
            String key = entry.getKey();
            String value = (String)entry.getValue();

            if (standardMetadataTags.containsKey(key))
            {
                pLabels.put(standardMetadataTags.get(key), value);
            }
        }

        // Reports the collected labels as a content part; an empty map is still sent if no keys
        // matched.
        g_pStreamingAnalytics.playVideoContentPart(pLabels, videoLoc);
    }

    /**
     * Finished playing video content.
     */
    @ReactMethod
    public void StoppedPlayingVideo()
    {
        if (g_pStreamingAnalytics == null)
        {
            Log.e(TAG, "StoppedPlayingVideo g_pStreamingAnalytics not initialized");
            return;
        }

        // Stops reporting but keeps the object, so content or ads can resume in the same session.
        g_pStreamingAnalytics.stop();
    }

    /**
     * Destroy player
     */
    @ReactMethod
    public void StopPlayerSession()
    {
        // After this, playback calls only log errors until StartNewPlayerSession creates a new
        // object.
        g_pStreamingAnalytics = null;
    }

    /**
     * Destroy instance.
     */
    @ReactMethod
    public void Destroy()
    {
        g_pStreamingAnalytics = null;
    }

    //==============================================================================================
    // Initialize variable maps
    //==============================================================================================
    private void initMaps()
    {
        // A fresh map each time, so entries never accumulate across repeated Init calls.
        standardMetadataTags = new HashMap<>();
        standardMetadataTags.put("uniqueContentID",                 COMSCOREMetadataUniqueContentID);
        standardMetadataTags.put("assetLengthMsL",                  COMSCOREMetadataAssetLengthMsL);
        standardMetadataTags.put("PublisherBrandName",              COMSCOREMetadataPublisherBrandName);
        standardMetadataTags.put("programTitle",                    COMSCOREMetadataProgramTitle);
        standardMetadataTags.put("episodeTitle",                    COMSCOREMetadataEpisodeTitle);
        standardMetadataTags.put("episodeSeasonNumber",             COMSCOREMetadataEpisodeSeasonNumber);
        standardMetadataTags.put("episodeNumber",                   COMSCOREMetadataEpisodeNumber);
        standardMetadataTags.put("adLoadFlag",                      COMSCOREMetadataAdLoadFlag);
        standardMetadataTags.put("digitalAirDate",                  COMSCOREMetadataDigitalAirDate);
        standardMetadataTags.put("tvAirDate",                       COMSCOREMetadataTvAirDate);
        standardMetadataTags.put("stationTitle",                    COMSCOREMetadataStationTitle);
        standardMetadataTags.put("completeEpisodeFlag",             COMSCOREMetadataCompleteEpisodeFlag);
        standardMetadataTags.put("feedType",                        COMSCOREMetadataFeedType);
        standardMetadataTags.put("genre",                           COMSCOREMetadataGenre);
        standardMetadataTags.put("tmsID",                           COMSCOREMetadataTmsID);
        standardMetadataTags.put("videoMetrixClassification_c3",    COMSCOREMetadataVideoMetrixClassification_c3);
        standardMetadataTags.put("videoMetrixClassification_c4",    COMSCOREMetadataVideoMetrixClassification_c4);
        standardMetadataTags.put("videoMetrixClassification_c6",    COMSCOREMetadataVideoMetrixClassification_c6);
        standardMetadataTags.put("consentValue",                    COMSCOREMetadataConsentValue);
    }


    //==============================================================================================
    // React Native Bridging Methods
    //==============================================================================================

    /**
     * @return the name of this module. This will be the name used to {@code require()} this module
     * from javascript.
     */
    @Override
    public String getName()
    {
        // The module name JavaScript uses to reach this class is the same string as the log tag.
        return TAG;
    }

}

/*
 * Bridges JavaScript calls to the Conviva session that ConvivaSessionManager holds statically, and
 * tracks player attachment and state locally. Each exposed method posts its work to the UI thread.
 * Several private Sync helpers hold the shared logic, so SendCustomEvent and
 * InitializeVideoSession can run it directly. The expected order is Init to create the client,
 * then InitializeVideoSession to open a session and obtain its PlayerStateManager, then
 * AttachVideoPlayer, then state, bitrate, seek, ad and error reports, and finally CleanSession.
 * Attach and detach emit PLAYER_ATTACHED and PLAYER_DETACHED to JavaScript. Pausing the host
 * cleans the session, and destroying it releases the client.
 */
package com.valdano.origin.conviva_block;

import android.util.Log;

import com.conviva.api.Client;
import com.conviva.api.ContentMetadata;
import com.conviva.api.player.PlayerStateManager;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.valdano.origin.conviva_block.helper.ConvivaSessionManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class ConvivaController extends ReactContextBaseJavaModule implements Serializable, LifecycleEventListener {

    /**
     * Events emitted to JavaScript. toString yields the string used as the event name, so changing
     * it changes what listeners must subscribe to.
     */
    enum ConvivaEvents {
        PLAYER_ATTACHED("PLAYER_ATTACHED"),
        PLAYER_DETACHED("PLAYER_DETACHED");

        private final String m_name;

        ConvivaEvents(String name) {
            m_name = name;
        }

        @Override
        @Nonnull
        public String toString() {
            return m_name;
        }
    }

    private static final String TAG = ConvivaController.class.getSimpleName();

    /**
     * Set by InitializeVideoSession from the session manager and cleared by CleanSession. While it
     * is null, frame rate and player info are not reported.
     */
    private PlayerStateManager mPlayerStateManager;
    private XYZPlayerInterface mContentPlayerInterface;
    /**
     * Last state forwarded to Conviva. While it is UNKNOWN, bitrate and frame rate updates are
     * cached rather than sent.
     */
    private PlayerStateManager.PlayerState mCurrentPlayerState = PlayerStateManager.PlayerState.UNKNOWN;
    /**
     * Guards attach and detach so each runs once per transition.
     */
    private Boolean mIsPlayerAttached = false;
    /**
     * Most recent metadata and player info received from JavaScript, replaced on each session
     * initialisation or update.
     */
    private ReadableMap mMetadata = null;
    private ReadableMap mPlayerInfo = null;
    /**
     * Cached by SetBitrate and SetFrameRate on every call and replayed when the state leaves
     * UNKNOWN. CleanSession leaves them set.
     */
    private Integer mLastBitRate;
    private Integer mLastFrameRate;
    /**
     * Lets onHostResume skip the first resume it receives after registration.
     */
    private Boolean mIsLifecycleEventListenerFirstResume = true;

    ConvivaController(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering makes this module receive onHostResume, onHostPause and onHostDestroy.
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {
        // The first resume after registration returns before logging.
        if (mIsLifecycleEventListenerFirstResume) {
            mIsLifecycleEventListenerFirstResume = false;
            return;
        }

        Log.d(TAG, "onHostResume");

        if (mMetadata != null) {
            ReadableMap playerInfo = mPlayerInfo;
        }
    }

    @Override
    public void onHostPause() {
        Log.d(TAG, "onHostPause");
        // Reports UNKNOWN and then cleans the session, and both post to the UI thread in that
        // order. The state change is ignored when no player is attached.
        PlayerStateChange(PlayerStateManager.PlayerState.UNKNOWN.ordinal());
        CleanSession();
    }

    @Override
    public void onHostDestroy() {
        Log.d(TAG, "onHostDestroy");
        // Releases the client itself, not only the session.
        ConvivaSessionManager.deinitClient();
    }

    @Override
    @Nonnull
    public String getName() {
        // The module name seen from JavaScript is the simple class name.
        return TAG;
    }

    @ReactMethod
    public void Init(final ReadableMap config) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Init");
                String gatewayUrl = null;
                if (config.hasKey("gatewayUrl")) {
                    gatewayUrl = config.getString("gatewayUrl");
                }
                String customerKey = null;
                if (config.hasKey("customerKey")) {
                    customerKey = config.getString("customerKey");
                }
                // Both keys are required. Any existing client is released first, so a second Init
                // replaces it with the new settings.
                if (gatewayUrl != null && customerKey != null) {
                    if (ConvivaSessionManager.getClient() != null)
                        ConvivaSessionManager.deinitClient();
                    ConvivaSessionManager.initClient(getReactApplicationContext(), gatewayUrl, customerKey);
                } else {
                    Log.i(TAG, "gatewayURL and customerKey are mandatory");
                }
            }
        });
    }

    @ReactMethod
    public void InitializeVideoSession(final ReadableMap metadata, final ReadableMap playerInfo) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (metadata == null) {
                    Log.e(TAG, "Failed to create session, metadata is empty");
                    return;
                }

                // With a session already open, the call acts as a metadata and player info update
                // instead of opening a second session.
                if (ConvivaSessionManager.getSessionKey() != Client.NO_SESSION_KEY) {
                    UpdateContentMetadataSync(metadata, playerInfo);
                    return;
                }

                // Stored before the asset name check, so a rejected map is still remembered.
                mMetadata = metadata;
                ContentMetadata contentMetadata = ParseContentMetadata(metadata);
                // A null asset name stops here, before any session is created.
                if (contentMetadata.assetName == null) {
                    Log.e(TAG, "Failed to create session, asset name is required");
                    return;
                }

                Log.d(TAG, "InitializeVideoSession - metadata: " + metadata + " playerInfo: " + playerInfo);

                // A failed creation is only logged. The state manager lookup below still runs and
                // decides whether measurement is wired up.
                if (!ConvivaSessionManager.createConvivaSession(contentMetadata))
                    Log.e(TAG, "Failed to create session");

                mPlayerStateManager = ConvivaSessionManager.getPlayerStateManager();

                if (mPlayerStateManager != null) {
                    mContentPlayerInterface = new XYZPlayerInterface(mPlayerStateManager);
                } else {
                    Log.e(TAG, "Could not retrieve PlayerStateManager, skipping XYZPlayerInterface creation");
                }

                mPlayerInfo = playerInfo;
                // Player type and version are applied only once a state manager is available.
                UpdatePlayerInfo(playerInfo);
            }
        });
    }

    @ReactMethod
    public void UpdateContentMetadata(final ReadableMap metadata, final ReadableMap playerInfo) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateContentMetadataSync(metadata, playerInfo);
            }
        });
    }

    /**
     * Runs on the caller's thread, so it is used directly by code already on the UI thread. A null
     * metadata map keeps the session metadata and only refreshes player info, while a null player
     * info still overwrites mPlayerInfo.
     */
    private void UpdateContentMetadataSync(final ReadableMap metadata, final ReadableMap playerInfo) {
        Log.d(TAG, "UpdateContentMetadata - metadata: " + metadata + " playerInfo: " + playerInfo);

        if (metadata != null) {
            mMetadata = metadata;
            ConvivaSessionManager.updateContentMetadata(ParseContentMetadata(metadata));
        }

        mPlayerInfo = playerInfo;
        UpdatePlayerInfo(playerInfo);
    }

    @ReactMethod
    public void AttachVideoPlayer() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AttachVideoPlayerSync();
            }
        });
    }

    /**
     * Does nothing if already attached. The flag is set only when the session manager reports
     * success, so a failed attach can be retried.
     */
    private void AttachVideoPlayerSync() {
        if (mIsPlayerAttached)
            return;

        Log.d(TAG, "AttachVideoPlayer");
        if (!ConvivaSessionManager.attachPlayer()) {
            Log.e(TAG, "Failed to attach player");
        } else {
            sendEvent(ConvivaEvents.PLAYER_ATTACHED);
            mIsPlayerAttached = true;
        }
    }

    /**
     * Clears the flag whatever detachPlayer does, since its outcome is not checked.
     */
    private void DetachVideoPlayer() {
        if (!mIsPlayerAttached)
            return;

        Log.d(TAG, "DetachVideoPlayer");
        ConvivaSessionManager.detachPlayer();
        sendEvent(ConvivaEvents.PLAYER_DETACHED);
        mIsPlayerAttached = false;
    }

    @ReactMethod
    public void PlayerStateChange(final Integer state) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored until a player interface exists and the player is attached, so states
                // sent earlier are lost rather than queued.
                if (mContentPlayerInterface == null || !mIsPlayerAttached)
                    return;

                PlayerStateManager.PlayerState prevPlayerState = mCurrentPlayerState;
                // state is an ordinal of PlayerStateManager.PlayerState and must index values().
                // onHostPause passes UNKNOWN.ordinal().
                PlayerStateManager.PlayerState newPlayerState = PlayerStateManager.PlayerState.values()[state];
                // Repeated states are dropped, so Conviva sees only transitions.
                if (prevPlayerState == newPlayerState)
                    return;

                Log.d(TAG, "PlayerStateChange - state: " + PlayerStateManager.PlayerState.values()[state].toString());

                mCurrentPlayerState = newPlayerState;
                mContentPlayerInterface.onPlayerStateChange(mCurrentPlayerState);

                // Leaving UNKNOWN replays values cached while updates were held back. For example,
                // SetBitrate(3000) while UNKNOWN only stores 3000, and a later change to PLAYING
                // sends onBitrate(3000).
                if (prevPlayerState == PlayerStateManager.PlayerState.UNKNOWN) {
                    if (mLastBitRate != null) {
                        mContentPlayerInterface.onBitrate(mLastBitRate);
                    }
                    if (mLastFrameRate != null && mPlayerStateManager != null) {
                        mPlayerStateManager.setRenderedFrameRate(mLastFrameRate);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void AdStart(final String podPosition) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdStartSync(podPosition);
            }
        });
    }

    private void AdStartSync(final String podPosition) {
        Log.d(TAG, "AdStart - podPosition: " + podPosition);

        // Matching ignores case, so "Pre-Roll" selects PREROLL. Every ad is reported as a separate
        // stream in a separate player, and any other value is only logged.
        switch (podPosition.toLowerCase()) {
            case "pre-roll":
                ConvivaSessionManager.adStart(Client.AdStream.SEPARATE, Client.AdPosition.PREROLL, Client.AdPlayer.SEPARATE);
                break;
            case "mid-roll":
                ConvivaSessionManager.adStart(Client.AdStream.SEPARATE, Client.AdPosition.MIDROLL, Client.AdPlayer.SEPARATE);
                break;
            case "post-roll":
                ConvivaSessionManager.adStart(Client.AdStream.SEPARATE, Client.AdPosition.POSTROLL, Client.AdPlayer.SEPARATE);
                break;
            default:
                Log.e(TAG, "NO Pre/Mid/Post roll");
        }
    }

    @ReactMethod
    public void AdEnd() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdEndSync();
            }
        });
    }

    private void AdEndSync() {
        Log.d(TAG, "AdEnd");
        ConvivaSessionManager.adEnd();
    }

    @ReactMethod
    public void SendCustomEvent(final String event, final ReadableMap attributes) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event == null || attributes == null) {
                    Log.e(TAG, "SendCustomEvent called with missing parameters");
                    return;
                }

                Log.d(TAG, "SendCustomEvent - event: " + event + " attributes: " + attributes);

                // Events whose attributes lack a non-empty podPosition return without being sent.
                String podPosition = "";
                if (attributes.hasKey("podPosition")) {
                    podPosition = attributes.getString("podPosition");
                }

                if (podPosition == null || podPosition.isEmpty())
                    return;

                // With a known pod position, only Conviva.PodStart and Conviva.PodEnd are
                // forwarded and other event names are dropped. Any other non-empty position
                // forwards the event unchanged.
                switch (podPosition.toLowerCase()) {
                    case "pre-roll":
                    case "post-roll":
                    case "mid-roll":
                        // Pod start sends the event, starts the ad break, then detaches the
                        // content player, which emits PLAYER_DETACHED if it was attached.
                        if (event.equals("Conviva.PodStart")) {
                            ConvivaSessionManager.sendEvent(event, attributes.toHashMap());
                            AdStartSync(podPosition);
                            DetachVideoPlayer();
                        }
                        // Pod end reverses the start order: reattach content, end the ad break,
                        // then send the event.
                        if (event.equals("Conviva.PodEnd")) {
                            AttachVideoPlayerSync();
                            AdEndSync();
                            ConvivaSessionManager.sendEvent(event, attributes.toHashMap());
                        }
                        break;
                    default:
                        ConvivaSessionManager.sendEvent(event, attributes.toHashMap());
                        break;
                }
            }
        });
    }

    @ReactMethod
    public void SetBitrate(final int bitrate) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cached first so PlayerStateChange can replay it after the state leaves UNKNOWN.
                mLastBitRate = bitrate;

                if (mContentPlayerInterface == null
                    || mCurrentPlayerState == PlayerStateManager.PlayerState.UNKNOWN) {
                    return;
                }

                Log.d(TAG, "SetBitrate - bitrate: " + bitrate);
                mContentPlayerInterface.onBitrate(bitrate);
            }
        });
    }

    @ReactMethod
    public void SetFrameRate(final int frameRate) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same caching and gating as SetBitrate, but the value goes to the state manager
                // directly.
                mLastFrameRate = frameRate;

                if (mPlayerStateManager == null
                    || mCurrentPlayerState == PlayerStateManager.PlayerState.UNKNOWN) {
                    return;
                }

                mPlayerStateManager.setRenderedFrameRate(frameRate);
            }
        });
    }

    @ReactMethod
    public void ReportError(final ReadableMap errorData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "ReportError - errorData: " + errorData);
                String errorMessage = null;
                String errorSeverity = null;

                // Missing keys are passed on as null.
                if (errorData.hasKey("errorMessage")) {
                    errorMessage = errorData.getString("errorMessage");
                }
                if (errorData.hasKey("errorSeverity")) {
                    errorSeverity = errorData.getString("errorSeverity");
                }
                ConvivaSessionManager.reportError(errorMessage, errorSeverity);
            }
        });
    }

    @ReactMethod
    public void SeekStart(final int pos) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "SeekStart - pos: " + pos);
                ConvivaSessionManager.seekStart(pos);
            }
        });
    }

    @ReactMethod
    public void SeekEnd(final int pos) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "SeekEnd - pos: " + pos);
                // The end position is only logged, because seekEnd takes no position.
                ConvivaSessionManager.seekEnd();
            }
        });
    }

    @ReactMethod
    public void CleanSession() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a client or an open session there is nothing to clean up, and the fields
                // are left as they are.
                if (ConvivaSessionManager.getClient() == null
                    || ConvivaSessionManager.getSessionKey() == Client.NO_SESSION_KEY) {
                    return;
                }

                // JavaScript listeners are told about the detach, though
                // ConvivaSessionManager.detachPlayer is not called on this path.
                if (mIsPlayerAttached) {
                    sendEvent(ConvivaEvents.PLAYER_DETACHED);
                }

                Log.d(TAG, "CleanSession");
                // Resetting to UNKNOWN makes later bitrate and frame rate updates cache only,
                // until the next session's first state change.
                mContentPlayerInterface = null;
                mPlayerStateManager = null;
                mIsPlayerAttached = false;
                mCurrentPlayerState = PlayerStateManager.PlayerState.UNKNOWN;

                // The state manager is released before the session is cleaned up.
                ConvivaSessionManager.releasePlayerStateManager();
                ConvivaSessionManager.cleanupSession();
            }
        });
    }

    private ContentMetadata ParseContentMetadata(ReadableMap metadata) {
        ContentMetadata contentMetadata = new ContentMetadata();

        // Each field keeps the ContentMetadata default when its key is missing.
        contentMetadata.assetName = metadata.hasKey("assetName") ? metadata.getString("assetName") : contentMetadata.assetName;
        ReadableMap custom = metadata.hasKey("custom") ? metadata.getMap("custom") : null;
        contentMetadata.viewerId = metadata.hasKey("viewerId") ? metadata.getString("viewerId") : contentMetadata.viewerId;
        // streamType arrives as an ordinal of ContentMetadata.StreamType. For example, 0 selects
        // the first constant.
        contentMetadata.streamType = ContentMetadata.StreamType.values()[
                metadata.hasKey("streamType") ? metadata.getInt("streamType") : contentMetadata.streamType.ordinal()
                ];
        contentMetadata.applicationName = metadata.hasKey("applicationName") ? metadata.getString("applicationName") : contentMetadata.applicationName;
        contentMetadata.duration = metadata.hasKey("duration") ? metadata.getInt("duration") : contentMetadata.duration;

        if (custom != null) {
            contentMetadata.custom = new HashMap<>();
            for (Map.Entry<String, Object> entry : custom.toHashMap().entrySet()) {
                String key = entry.getKey();
                // Each custom value is cast to String, so the custom map must hold only strings.
                String value = (String) entry.getValue();
                contentMetadata.custom.put(key, value);
            }
        }

        contentMetadata.defaultResource = metadata.hasKey("defaultResource") ? metadata.getString("defaultResource") : contentMetadata.defaultResource;
        contentMetadata.streamUrl = metadata.hasKey("streamUrl") ? metadata.getString("streamUrl") : contentMetadata.streamUrl;
        // The key read is encodedFramerate, with a lowercase r.
        contentMetadata.encodedFrameRate = metadata.hasKey("encodedFramerate") ? metadata.getInt("encodedFramerate") : contentMetadata.encodedFrameRate;

        return contentMetadata;
    }

    /**
     * Type and version are applied only when a state manager exists. Player info sent before a
     * session is kept in mPlayerInfo by the callers but not applied.
     */
    private void UpdatePlayerInfo(ReadableMap playerInfo) {
        if (playerInfo != null) {
            String playerType = null;
            if (playerInfo.hasKey("playerType")) {
                playerType = playerInfo.getString("playerType");
            }
            String playerVersion = null;
            if (playerInfo.hasKey("playerVersion")) {
                playerVersion = playerInfo.getString("playerVersion");
            }
            if (mPlayerStateManager != null) {
                if (playerType != null) {
                    mPlayerStateManager.setPlayerType(playerType);
                }
                if (playerVersion != null) {
                    mPlayerStateManager.setPlayerVersion(playerVersion);
                }
            }
        }
    }

    private void sendEvent(ConvivaEvents event) {
        Log.d(TAG,"[sendEvent]: " + event.toString());
        // Emits through the device event emitter with an empty array as payload.
        getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(event.toString(), new WritableNativeArray());
    }
}

/*
 * Exposes the Belsario library to React Native JavaScript as a native module named
 * BelsarioController. JavaScript calls the React methods to show the SmartPlay and SmartHelp cards
 * and to answer video info requests. In the other direction, requests that the adapter forwards,
 * cast session state and player state are emitted as device events. The constructor registers the
 * module as the adapter's request handler, so an info request travels from the adapter to a
 * VIDEO_INFO_REQUEST event, then to JavaScript, then to RespondVideoInfoRequest or
 * RespondErrorInfoRequest, and finally to the adapter's stored callback. A SessionManager lives
 * from initialize until onHostDestroy and is recreated on the next resume.
 */
package com.valdano.origin.belsario_block;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nonnull;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.session.VideoClient;
import tv.belsario.api.session.VideoStatus;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class BelsarioController extends ReactContextBaseJavaModule implements IRequestHandler, LifecycleEventListener {
    private static final String TAG = BelsarioController.class.getName();
    private final ReactApplicationContext reactContext;
    /**
     * Null before initialize, and after onHostDestroy until the next host resume.
     */
    private SessionManager sessionManager;

    BelsarioController(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Makes this module the adapter's single handler; a module instance constructed later
        // replaces it.
        BelsarioAppAdapter.getInstance().setInfoRequestHandler(this);
    }

    /**
     * Registers for View lifecycle events and initializes
     * session manager.
     */
    @Override
    public void initialize() {
        reactContext.addLifecycleEventListener(this);
        sessionManager = new SessionManager();
        // Player states 0 to 4 become names in a VIDEO_STATUS_CHANGE event; any other value is
        // logged, and the event is still sent, with an empty array.
        sessionManager.setVideoStatusListener(new VideoClient.VideoStatusListener() {
            @Override
            public void onVideoStatusUpdated(VideoStatus videoStatus) {
                WritableArray params = new WritableNativeArray();
                switch(videoStatus.getPlayerState()){
                    case 0: {
                        params.pushString("PLAYER_STATE_IDLE");
                        break;
                    }
                    case 1: {
                        params.pushString("PLAYER_STATE_STARTED");
                        break;
                    }
                    case 2: {
                        params.pushString("PLAYER_STATE_PLAYING");
                        break;
                    }
                    case 3: {
                        params.pushString("PLAYER_STATE_PAUSED");
                        break;
                    }
                    case 4: {
                        params.pushString("PLAYER_STATE_BUFFERING");
                        break;
                    }
                    default:
                        Log.i("[BelsarioController]", "Default");

                }
                sendEvent("VIDEO_STATUS_CHANGE", params);
            }
        });
        // Each reported connection state reaches JavaScript as a CASTING_STATE event holding only
        // the state name; the extra information is only logged.
        sessionManager.startObserving(new ISessionObserver() {
            @Override
            public void onState(String state, String information) {
                Log.d(TAG, "Connection status: " + state + (information.isEmpty() ? "" : ", additional information: " + information));
                WritableArray params = new WritableNativeArray();
                params.pushString(state);
                sendEvent("CASTING_STATE", params);
            }
        });
    }


    /**
     * All events go through the device event emitter, and a null argument is sent as an empty
     * array.
     */
    private void sendEvent(String eventName, WritableArray params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, (params == null) ? new WritableNativeArray() : params);
    }

    /**
     * Event callback used by BelsarioAppAdapter.
     */
    @Override
    public void onInfoRequest(String guid) {
        // JavaScript receives only the GUID; its answer comes back through RespondVideoInfoRequest
        // or RespondErrorInfoRequest.
        WritableArray params = new WritableNativeArray();
        params.pushString(guid);
        sendEvent("VIDEO_INFO_REQUEST", params);
    }

    /**
     * Event callback used by BelsarioAppAdapter.
     */
    @Override
    public void onPlaybackOnPhoneRequest(WritableMap videoInfo, boolean startPlayback) {
        // The event array holds a fixed tag followed by a map, for example
        // ["videoPlaybackRequest", {videoInfo, startPlayback: true}].
        WritableArray params = new WritableNativeArray();
        params.pushString("videoPlaybackRequest");

        WritableMap data = new WritableNativeMap();
        data.putMap("videoInfo", videoInfo);
        data.putBoolean("startPlayback", startPlayback);

        params.pushMap(data);
        sendEvent("VIDEO_PLAYBACK_ON_PHONE_REQUEST", params);
    }

    /**
     * Displays the SmartHelp card to the end-user.
     */
    @ReactMethod
    public void SmartHelp() {
        Log.d(TAG, "SmartHelp");
        Activity activity = reactContext.getCurrentActivity();

        // Cards need a current Activity; without one the call only logs.
        if (activity == null) {
            Log.e(TAG, "Null Activity");
            return;
        }

        BelsarioContext.getInstance().smartHelp(activity);
    }

    /**
     * Displays the SmartPlay card to the end-user.
     * @param videoData - The video metadata as a readable map.
     */
    @ReactMethod
    public void SmartPlay(ReadableMap videoData) {
        Log.d(TAG, "SmartPlay");
        OriginVideoMetadata video = new OriginVideoMetadata(videoData);
        Activity activity = reactContext.getCurrentActivity();

        if (activity == null) {
            Log.e(TAG, "Null Activity");
            return;
        }

        // The position in seconds becomes milliseconds, truncated by the cast: 12.5 becomes 12500,
        // and 1.0004 becomes 1000.
        if (!BelsarioContext.getInstance().smartPlay(activity, video, (long)(video.getPosition() * 1000))) {
            Log.e(TAG, "Failed to cast content");
        }
        // The video status listener is added whether or not smartPlay reported success.
        sessionManager.addVideoStatusListener();
    }

    /**
     * Used to respond to Belsario getVideoInfoByGuid
     * calls.
     */
    @ReactMethod
    public void RespondVideoInfoRequest(ReadableMap videoData) {
        Log.d(TAG, "RespondVideoInfoRequest");

        BelsarioAppAdapter appAdapter = BelsarioAppAdapter.getInstance();
        // Answers the callback of the latest info request, and does nothing if no request was ever
        // made. The callback is not cleared, so a later answer goes to the same callback.
        ICommandCallback<Object> responseCallback = appAdapter.getInfoResponseCallback();
        if (responseCallback != null) {
            responseCallback.onSuccess(new OriginVideoMetadata(videoData));
        }
    }

    /**
     * Used to notify any errors back to the Belsario library. Used
     * in combination with RespondVideoInfoRequest,
     *
     * @param errorMessage the message of the error passed to the callback
     */
    @ReactMethod
    public void RespondErrorInfoRequest(String errorMessage) {
        Log.d(TAG, "RespondErrorInfoRequest");

        BelsarioAppAdapter appAdapter = BelsarioAppAdapter.getInstance();
        ICommandCallback<Object> responseCallback = appAdapter.getInfoResponseCallback();
        // The message is wrapped in a BelsarioError and sent to the same latest callback.
        if (responseCallback != null) {
            responseCallback.onFailure(BelsarioError.newError(errorMessage));
        }
    }

    /**
     * Only logs the call.
     */
    @ReactMethod
    public void dismiss() {
        Log.d(TAG, "dismiss");
    }

    /**
     * Sends the current state of the cast session as a
     * "CASTING_STATE" event.
     */
    @ReactMethod
    public void GetCurrentState() {
        // The session manager exists only between initialize (or a later host resume) and onHostDestroy.
        if (sessionManager == null) {
            Log.e(TAG, "GetCurrentState: No active session to call");
            return;
        }
        Log.d(TAG, "GetCurrentState");

        WritableArray params = new WritableNativeArray();
        // Reads the last reported state, which is shared by all session managers and is NO_DEVICES
        // before any report.
        params.pushString(sessionManager.getCurrentState());
        sendEvent("CASTING_STATE", params);
    }

    /**
     * Lifecycle callback used to unregister from BelsarioContext
     * and the session manager.
     */
    @Override
    public void onHostDestroy(){
        // Stops listening to session state and drops the manager so that onHostResume builds a new
        // one.
        if (sessionManager != null) {
            sessionManager.stopObserving();
            sessionManager = null;
        }
    }

    @Override
    @Nonnull
    public String getName() {
        return "BelsarioController";
    }

    /**
     * No-op
     */
    @Override
    public void onHostPause() { }

    /**
     * Recreates the session manager when the host resumes after onHostDestroy.
     */
    @Override
    public void onHostResume() {
        // A non-null manager means the module is already set up, so a resume without a prior
        // destroy does nothing.
        if (sessionManager == null) {
            initialize();
        }
    }
}

/*
 * Connects the Belsario library to the app's video data. The library calls the overridden methods
 * to resolve a GUID, to build metadata and stream info, or to play on the phone. The adapter
 * answers through callbacks or forwards the request to a registered IRequestHandler. One shared
 * instance, built lazily by getInstance, holds both the handler and the callback of the latest
 * info request, so the handler must be set before GUID lookups or local playback can succeed.
 * Start builds options and initialises BelsarioContext with this adapter; metadata and stream info
 * are read only from OriginVideoMetadata objects, and any other object type fails.
 */
package com.valdano.origin.belsario_block;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import tv.belsario.api.ISmartPlayAdapter;
import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoMetadata;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioOptions;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class BelsarioAppAdapter implements ISmartPlayAdapter {
    public static final String TAG = BelsarioAppAdapter.class.getName();

    /**
     * Lazily created by getInstance; every caller shares this one adapter, including the handler
     * and callback stored below.
     */
    private static BelsarioAppAdapter instance = null;
    private IRequestHandler requestHandler;
    /**
     * Callback of the most recent getVideoInfoByGUID call; each new request replaces it, and
     * getInfoResponseCallback reads it back when the answer arrives.
     */
    private ICommandCallback<Object> infoResponseCallback;

    public static BelsarioAppAdapter getInstance() {
        if (instance == null) {
            instance = new BelsarioAppAdapter();
        }
        return instance;
    }

    private BelsarioAppAdapter() {
    }

    /**
     * The shorter Start overloads fill in the defaults false, 0 and false, and all of them end in
     * the five-argument form.
     */
    public void Start(Application app, String belsarioAppId) {
        Start(app, belsarioAppId, false);
    }

    public void Start(Application app, String belsarioAppId, boolean usePrimaryColorListview) {
        Start(app, belsarioAppId, usePrimaryColorListview, 0);
    }

    public void Start(Application app, String belsarioAppId, boolean usePrimaryColorListview, int shouldRepeatSmartPlay) {
        Start(app, belsarioAppId, usePrimaryColorListview, shouldRepeatSmartPlay, false);
    }

    public void Start(Application app, String belsarioAppId, boolean usePrimaryColorListview,
                      int shouldRepeatSmartPlay, boolean showDeviceId) {
        // The usePrimaryColorListview flag is passed straight to enableProduction.
        BelsarioOptions options = new BelsarioOptions.Builder()
                .enableProduction(usePrimaryColorListview).
                        build();

        // A layouts config is attached only for a positive frequency; with 0 or less the library's
        // defaults stay and showDeviceId has no effect.
        if (shouldRepeatSmartPlay > 0) {
            LayoutsConfig config = new LayoutsConfig();
            config.setSmartPlayCardFrequency(shouldRepeatSmartPlay);
            config.setShouldRepeatSmartPlayUntilUserSelectsDevice(true);
            if (showDeviceId) {
                config.setFireTVChannelType(LayoutsConfig.FireTVChannelType.DEVICE_ID);
            }
            options.setLayoutsConfig(config);
        }

        // Registers this adapter with the library, which then calls the overridden methods below.
        BelsarioContext.getInstance().init(app, belsarioAppId, this, options);
    }

    @Override
    public void getVideoInfoByGUID(String guid, ICommandCallback<Object> infoResponseCallback) {
        Log.d(TAG, "getVideoInfoByGUID:started");
        // The answer is asynchronous: the GUID goes to the handler, and the stored callback waits
        // until RespondVideoInfoRequest or RespondErrorInfoRequest completes it.
        if (requestHandler != null) {
            this.infoResponseCallback = infoResponseCallback;
            requestHandler.onInfoRequest(guid);
        } else {
            // Without a handler the request fails at once, and the previously stored callback is
            // left unchanged.
            infoResponseCallback.onFailure(BelsarioError.newError("getVideoInfoByGUID: setInfoRequestHandler not set"));
        }
        Log.d(TAG, "getVideoInfoByGUID:completed");
    }

    @Override
    public void getMetadataFromVideo(Object appVideoObject, ICommandCallback<VideoMetadata> callback) {
        Log.d(TAG, "getMetadataFromVideo:started");
        // Only objects built as OriginVideoMetadata can be mapped; any other type, including null,
        // fails the callback.
        if (!(appVideoObject instanceof OriginVideoMetadata)) {
            callback.onFailure(BelsarioError.newError("getMetadataFromVideo appVideoObject could not be cast to OriginVideoMetadata"));
            Log.e(TAG, "getMetadataFromVideo:error ");
            return;
        }

        OriginVideoMetadata video = (OriginVideoMetadata)appVideoObject;
        VideoMetadata videoMetadata = new VideoMetadata();

        videoMetadata.setGUID(video.getGuid());
        videoMetadata.setTitle(video.getTitle());
        videoMetadata.setSubtitle(video.getDescription());
        videoMetadata.setImageURL(video.getImageUrl());
        videoMetadata.setAuthenticationRequired(video.isAuthenticated());
        videoMetadata.setLive(video.isLive());
        // Custom props are wrapped in a JSON object, and cue points are converted from seconds to
        // whole milliseconds.
        videoMetadata.setCustomMetadata(new JSONObject(video.getCustomProps()));
        videoMetadata.setCuePointsInMilliseconds(video.getCuePointsInMilliseconds());

        callback.onSuccess(videoMetadata);
        Log.d(TAG, "getMetadataFromVideo:completed");
    }

    @Override
    public void getStreamingInfoFromVideo(Object appVideoObject, ScreenType screenType, ICommandCallback<VideoStreamInfo> callback) {
        Log.d(TAG, "getStreamingInfoFromVideo:Started");
        if (!(appVideoObject instanceof OriginVideoMetadata)) {
            callback.onFailure(BelsarioError.newError("getStreamingInfoFromVideo appVideoObject could not be cast to OriginVideoMetadata"));
            Log.e(TAG, "getStreamingInfoFromVideo:error appVideoObject could not be cast to OriginVideoMetadata");
            return;
        }

        OriginVideoMetadata video = (OriginVideoMetadata)appVideoObject;
        VideoStreamInfo videoStreamInfo = new VideoStreamInfo();

        videoStreamInfo.setGUID(video.getGuid());
        videoStreamInfo.setVideoURL(video.getSourceUrl());
        videoStreamInfo.setDRM(video.getDrmType());
        // Live videos are marked HLS and all others HTTP.
        videoStreamInfo.setScreenProtocol(video.isLive() ? ScreenType.Protocol.HLS : ScreenType.Protocol.HTTP);
        videoStreamInfo.setCustomStreamInfo(new JSONObject(video.getCustomProps()));

        callback.onSuccess(videoStreamInfo);
    }

    @Override
    public void playOnLocalDevice(Context androidContext, Object appVideoObject, long resumePosition, boolean autoStart) {
        // Unlike the two methods above, there is no callback here, so a wrong object type is only
        // logged.
        if (!(appVideoObject instanceof  OriginVideoMetadata)) {
            Log.e(TAG, "playOnLocalDevice:error appVideoObject could not be cast to OriginVideoMetadata");
            return;
        }

        if (requestHandler == null) {
            Log.e(TAG, "playOnLocalDevice: setInfoRequestHandler not set") ;
            return;
        }

        OriginVideoMetadata video = (OriginVideoMetadata)appVideoObject;
        // resumePosition is in milliseconds while the metadata keeps seconds, so 90500 becomes
        // 90.5 before the map is sent.
        video.setPosition(resumePosition / 1000.0);
        // The video is sent as a map with the same keys that the OriginVideoMetadata constructor
        // reads.
        requestHandler.onPlaybackOnPhoneRequest(video.toWritableMap(), autoStart);
    }

    /**
     * Utility method used by BelsarioController to send back
     * metadata information.
     *
     * @return the callback of the last video info request, or null
     */
    public ICommandCallback<Object> getInfoResponseCallback() {
        return infoResponseCallback;
    }

    /**
     * Register an IRequestHandler with BelsarioAppAdapter.
     * Used by BelsarioController to trigger events.
     */
    public void setInfoRequestHandler(IRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }
}

/*
 * Binds the OriginVideoView component of React Native to native views. It creates each view,
 * registers it for host lifecycle events and forwards every prop to the matching setter on the
 * view. Once a batch of props is applied, propertiesDidSet lets the view act on them together.
 * When the component unmounts, the view is destroyed.
 */
package com.valdano.origin.video_block;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nonnull;

/**
 * Makes the OriginVideoView of the JavaScript component and sets its props; the player is rebuilt, where the props
 * ask for it, once a render's props are all set.
 */
public class OriginVideoViewManager extends ViewGroupManager<OriginVideoView> {
    @Override
    @Nonnull
    public String getName() {
        // The JavaScript side finds the component by this name, so the two must match.
        return "OriginVideoView";
    }

    @Override
    @Nonnull
    protected OriginVideoView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        OriginVideoView view = new OriginVideoView(reactContext);
        // Registered so that the view hears the host's resume, pause and destroy events.
        reactContext.addLifecycleEventListener(view);
        return view;
    }

    @ReactProp(name = "source")
    public void setSource(OriginVideoView view, ReadableMap source) {
        view.setSource(source);
    }

    @ReactProp(name = "adConfig")
    public void setAdConfig(OriginVideoView view, ReadableMap adConfig) {
        view.setAdConfig(adConfig);
    }

    /**
     * When a boolean prop such as paused, muted, showClosedCaptions or showSystemUI is removed,
     * React Native passes false.
     */
    @ReactProp(name = "paused")
    public void setPaused(OriginVideoView view, boolean paused) {
        view.setPaused(paused);
    }

    @ReactProp(name = "muted")
    public void setMuted(OriginVideoView view, boolean muted) {
        view.setMuted(muted);
    }

    /**
     * When a float prop such as volume, rate or currentTime is removed, it arrives as 0.
     */
    @ReactProp(name = "volume")
    public void setVolume(OriginVideoView view, float volume) {
        view.setVolume(volume);
    }

    @ReactProp(name = "rate")
    public void setRate(OriginVideoView view, float rate) {
        view.setRate(rate);
    }

    /**
     * resizeMode is passed as an int, and a removed prop arrives as 0.
     */
    @ReactProp(name = "resizeMode")
    public void setResizeMode(OriginVideoView view, int resizeMode) {
        view.setResizeMode(resizeMode);
    }

    @ReactProp(name = "showClosedCaptions")
    public void setShowClosedCaptions(OriginVideoView view, boolean showClosedCaptions) {
        view.setShowClosedCaptions(showClosedCaptions);
    }

    @ReactProp(name = "showSystemUI")
    public void setShowSystemUI(OriginVideoView view, boolean showSystemUI) {
        view.setShowSystemUI(showSystemUI);
    }

    @ReactProp(name = "currentTime")
    public void setCurrentTime(OriginVideoView view, float currentTime) {
        view.setCurrentTime(currentTime);
    }

    @Override
    protected void onAfterUpdateTransaction(@Nonnull OriginVideoView view) {
        super.onAfterUpdateTransaction(view);
        // Runs after every prop of one update has been set. For example, a new source and paused
        // sent in one update reach propertiesDidSet once, together.
        view.propertiesDidSet();
    }

    @Override
    public void onDropViewInstance(@Nonnull OriginVideoView view) {
        super.onDropViewInstance(view);
        // destroy runs after the base class has dropped the view.
        view.destroy();
    }
}

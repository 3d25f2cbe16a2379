package com.valdano.android.videoplayer.ads.freewheel;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Base class responsible for handling ad samples for freewheel ads. Extend this
 * class for configuring midroll and preroll cases with freewheel delegate
 * callbacks. Slot handling is left abstract here so that subclasses decide
 * how slots are stored and played.
 *
 * The overall goal here is to provide a base class to handle most of the common
 * boilerplate, such as delegating lifecycle events to the freewheel delegate (
 * this should be considered an implementation detail and instead the
 * FreewheelAdManager should provide an interface for interacting with the
 * freewheel plugin), as well as provide a common method of determining current
 * ad state.
 */
public abstract class FreewheelAdManager extends AdManager {

    private final FreewheelAdDelegate adDelegate;

    private boolean isPaused;

    FreewheelAdManager(FreewheelAdDelegate adDelegate) {
        this.adDelegate = adDelegate;
    }

    FreewheelAdDelegate getAdDelegate() {
        return adDelegate;
    }

    @Override
    public AdInfo getAdInfo() {
        return getAdDelegate().getAdInfo();
    }

    @Override
    public boolean isPlaying() {
        // Both checks must hold, so a delegate still reporting playback after its ad info has gone
        // (or was filtered out by a subclass) does not count as playing.
        return getAdDelegate().isPlaying() && getAdInfo() != null;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    protected abstract void setAdSlots(List<ISlot> slots);

    @Override
    public boolean shouldRestartAd() {
        // A restart is also forced when the delegate holds no ad metadata, i.e. no request has
        // gone through it yet.
        return super.shouldRestartAd() || getAdDelegate().getAdMetadata() == null;
    }

    protected abstract void playNextAd(long currentTimeSeconds);

    @Override
    public void requestAd(AdMetadata adMetadata, long currentTimeSeconds,
                          AdManager.AdPlaybackListener listener) {
        adDelegate.requestAd(adMetadata, currentTimeSeconds, listener);
    }

    @Override
    public void setVolume(int percentage) {
        adDelegate.setVolume(percentage);
    }

    /**
     * Notify freewheel that the ad has been clicked.
     */
    @Override
    public void notifyAdClicked() {
        adDelegate.notifyAdClicked();
    }

    @Override
    public void attach(ViewGroup parent) {
        // Only FrameLayout is accepted because the delegate's display base is typed as
        // FrameLayout; any other ViewGroup fails fast instead of failing inside the delegate.
        if (!(parent instanceof FrameLayout)) {
            throw new IllegalArgumentException("Freewheel requires the parent to be a FrameLayout.");
        }
        // The display base must be set before resume() so the delegate has a view to render into
        // when playback resumes.
        setVideoDisplayBase((FrameLayout) parent);
        resume();
    }

    @Override
    public void detach() {
        // Detaching only pauses; the delegate and its slots are kept so a later attach() can
        // resume the same ad.
        pause();
    }

    @Override
    public void pause() {
        adDelegate.pause();
        // isPaused is set only when an ad was actually playing, so pausing with no active ad
        // leaves isPaused() false.
        if (isPlaying()) {
            isPaused = true;
        }
    }

    @Override
    public void resume() {
        adDelegate.resume();
        // Cleared unconditionally, since resuming always ends any paused state.
        isPaused = false;
    }

    @Override
    public void stop() {
        adDelegate.stop();
    }

    @Override
    public void onPause() {
        // Each lifecycle hook runs the superclass first and then forwards to the delegate, keeping
        // AdManager state updated before the ad plugin reacts.
        super.onPause();
        adDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adDelegate.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        adDelegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        adDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adDelegate.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        adDelegate.onRestart();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        adDelegate.onVideoPause();
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        adDelegate.onVideoPlay();
    }

    @Override
    public void onVideoComplete() {
        super.onVideoComplete();
        adDelegate.onVideoComplete();
    }

    public void setActivity(Activity activity) {
        adDelegate.setActivity(activity);
    }

    public void setVideoDisplayBase(FrameLayout videoDisplayBase) {
        adDelegate.setVideoDisplayBase(videoDisplayBase);
    }

    public IAdInstance getAdInstance() {
        return adDelegate.getAdInstance();
    }

    public ISlot getSlot() {
        return adDelegate.getCurrentSlot();
    }

    public IAdContext getAdContext() {
        return adDelegate.getAdContext();
    }

    protected abstract long getBreakDurationMillis();

    /**
     * Hook for subclasses; the base class ignores context creation.
     */
    public void onContextCreated(IAdContext adContext) {
        //do nothing.
    }
}

package com.valdano.android.analytics;

import android.view.ViewGroup;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.playable.Playable;

import java.util.Map;

/**
 * The AnalyticsManager class allows you to create analytics adapters that respond to playback events
 * and pass data to third party clients.
 * 
 * Some playback events are linked to one or more receiver methods. These groupings of related 
 * receiver methods allow you to receive notifications for specific types of stream playback events. 
 * 
 */
public abstract class AnalyticsManager {
    
    /**
     * Null until setPlayable is called; this class never assigns it elsewhere.
     */
    private Playable playable;
    /**
     * Stored as the same map reference the caller passed, with no copy, so later changes to that
     * map are visible here. Null until set.
     */
    private Map<String, String> customParameters;
    /**
     * Preroll and midroll tracking both default to on; subclasses read them through the getters.
     */
    private boolean isTrackPrerolls = true;
    private boolean isTrackMidrolls = true;
    
    /**
     * The video modes to be used in configuring the analytics client.
     * 
     * <dl>
     * 		<dt>live</dt>
     * 			<dd>
     * 				Live TV streams
     * 			</dd>
     * 		<dt>
     * 		vod
     * 		</dt>
     * 			<dd>
     * 				Videos on demand
     * 			</dd>
     * 		<dt>
     * 			clip
     * 		</dt>
     * 			<dd>
     * 				Continuous video clips
     * 			</dd>
     * </dl>
     */
    public enum VideoMode {

    	/**
         * Live TV streams
         */
        live, 
        /**
         * Videos on demand
         */
        vod, 
        /**
         * Continuous video clips
         */
        clip
    };	
    
    /**
	 * Returns the current playable to track.
	 * 
	 * @return Playable The current playable.
	 */
    public Playable getPlayable() {
        return playable;
    }

    /**
     * Sets the playable to track.
     * 
     * @param playable The playable to track.
     */
    public void setPlayable(Playable playable) {
        this.playable = playable;
    }
    
	/**
	 * Sets custom parameters for the playable to be tracked.
	 * 
	 * @param customParameters A key/value pair of custom parameters.
	 */
	public void setCustomParameters(final Map<String, String> customParameters) {
		this.customParameters = customParameters;
	}
	
	/**
	 * Gets any custom parameters to be tracked with the playable.
	 * 
	 * @return The map of custom parameters, if any.
	 */
	public Map<String, String> getCustomParameters() {
		return customParameters;
	}
	
	/**
	 * Gets whether or not prerolls are tracked.
	 * 
	 * @return Whether or not prerolls are tracked.
	 */
	public boolean isTrackPrerolls() {
		return isTrackPrerolls;
	}
	
	/**
	 * Sets whether or not prerolls are tracked.
	 * 
	 * @param isTrackPrerolls Whether or not prerolls are tracked.
	 */
	public void setTrackPrerolls(final boolean isTrackPrerolls) {
		this.isTrackPrerolls = isTrackPrerolls;
	}
	
	/**
	 * Gets whether or not midrolls are tracked.
	 * 
	 * @return Whether or not midrolls are tracked.
	 */
	public boolean isTrackMidrolls() {
		return isTrackMidrolls;
	}
	
	/**
	 * Sets whether or not midrolls are tracked.
	 * 
	 * @param isTrackMidrolls Whether or not midrolls are tracked.
	 */
	public void setTrackMidrolls(final boolean isTrackMidrolls) {
		this.isTrackMidrolls = isTrackMidrolls;
	}
    
    // Ad break receiver methods
    
    public void onAdBreakStart(final PlaybackStats stats, final AdInfo adInfo) {}
    /**
     * Every receiver method is an empty hook, so a subclass overrides only the events it reports.
     * Ad break callbacks carry the AdInfo for the break.
     */
    public void onAdBreakEnd(final PlaybackStats stats, final AdInfo adInfo) {}
    
    // Ad buffer receiver methods
    
    public void onAdBufferStart(final PlaybackStats stats) {}
    /**
     * Ad buffering is reported apart from content buffering (onBufferStart/onBufferComplete).
     */
    public void onAdBufferComplete(final PlaybackStats stats) {}
    
    // Ad receiver methods
    
    public void onAdStart(final PlaybackStats stats, final AdInfo adInfo) {}
    public void onAdProgress(final PlaybackStats stats, final AdInfo adInfo) {}
    public void onAdEnd(final PlaybackStats stats, final AdInfo adInfo) {}    
    /**
     * Ad errors carry both the ad that failed and the PlayerError.
     */
    public void onAdError(final PlaybackStats stats, final AdInfo adInfo, final PlayerError error) {}

    // Content receiver methods
    
    public void onContentPlay(final PlaybackStats stats) {}
    /**
     * onPlayRequested and onContentPlay are separate hooks, so a subclass can tell a play request
     * from actual content playback.
     */
    public void onPlayRequested(final PlaybackStats stats) {}
    public void onContentPause(final PlaybackStats stats) {}
    /**
     * Both seek positions are passed in addition to the stats snapshot.
     */
    public void onContentSeek(final PlaybackStats stats, final long from, final long to) {}
    public void onContentResume(final PlaybackStats stats) {}
    public void onContentProgress(final PlaybackStats stats) {}
    public void onContentStop(final PlaybackStats stats) {}
    public void onContentComplete(final PlaybackStats stats) {}
    public void onError(final PlaybackStats stats, final PlayerError error) {}

    // Content buffer receiver methods
    
    public void onBufferStart(final PlaybackStats stats) {}
    public void onBufferComplete(final PlaybackStats stats) {}
    
    /**
     * A hook distinct from onContentPlay; the base class gives no ordering between them.
     */
    public void onContentStarting(final PlaybackStats stats) {}
    
    /**
     * These lifecycle hooks take no PlaybackStats, unlike the playback receivers.
     */
    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
    
    /**
     * Gives a subclass a container view to attach to; the base implementation adds nothing.
     */
    public void attach(final ViewGroup container) {}
	
}

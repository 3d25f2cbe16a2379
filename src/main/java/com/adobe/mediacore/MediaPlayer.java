/*
 * Wraps a native playback engine in a Java API. The static initializer loads the native library
 * once, and the constructor creates the native player bound to a MediaPlayerView and to the app's
 * files directory. Many public methods first confirm they are on the main thread and then forward
 * to a matching native method. Native events reach Java through EventPosted, which queues a
 * message on a static Handler that then calls nativeFirePostedEvents. A built-in status listener
 * and a connectivity receiver are installed at construction, and several getters cache Java-side
 * objects so repeated calls return the same instance.
 */
package com.adobe.mediacore;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.adobe.mediacore.drm.DRMManager;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.metadata.Notification;
import com.adobe.mediacore.qos.metrics.PlaybackMetrics;
import com.adobe.mediacore.system.NetworkStateReceiver;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.advertising.CustomAdHandler;
import com.adobe.mediacore.utils.TimeRange;

import java.util.List;

/*
 * Class representing a media player.
 */
public class MediaPlayer {
    /**
     * Runs once when the class is initialized, so the native library is loaded and its global
     * setup done before any instance exists or any static native method such as
     * nativeSetLocalStoragePath is called; if loading fails, the class cannot be initialized.
     */
    static
    {
        System.loadLibrary("AVEAndroid");
        nativeInitMediaPlayer();
    }

    private final long INTERNAL_TIMER_PERIOD = 250;

    //
    // Members
    //
    private long peerObject;
    /**
     * Holds the settings last accepted by setABRControlParameters, or a default built lazily by
     * getABRControlParameters; it stays null until one of them runs.
     */
    private ABRControlParameters mABRControlParameters;
    /**
     * Holds the settings last passed to setBufferControlParameters, or a lazily built default from
     * getBufferControlParameters.
     */
    private BufferControlParameters mBufferControlParameters;
    private Context mContext;
    /**
     * Holds the caption style last given to setCCStyle; if that is null, getCCStyle replaces it
     * with a default on the next read.
     */
    private TextFormat mTextFormat;
    /**
     * Only enableAudioPlaybackInBackground and isBackgroundAudioEnabled read or write this field;
     * setPlayBackgroundAudio is a separate call that goes straight to native code.
     */
    private boolean mBackgroundAudioEnabled;
    /**
     * Registered on mContext in the constructor. release() sets it to null after unregistering, so
     * a second release() skips Context.unregisterReceiver, which throws for a receiver that is not
     * registered.
     */
    private NetworkStateReceiver mNetworkStateReceiver;

    private Runnable mInternalTimer;
    /**
     * Set by startInternalTimer and cleared by stopInternalTimer; startInternalTimer returns early
     * while it is true.
     */
    private boolean mInternalTimerRunning;
    private boolean mShouldStopInternalTimer;

    /**
     * Must run on the main thread; otherwise it throws before anything is allocated. The view is
     * built first because nativeCreateMediaPlayer receives it, and the native player must exist
     * before the storage path, listener and receiver are attached.
     */
    public MediaPlayer(Context context) throws MediaPlayerException {
        //Access to this function must be done from the main thread.
        failIfNotUIThread();
        mABRControlParameters = null;
        peerObject = 0;
        mBufferControlParameters = null;
        mContext = null;
        mTextFormat = null;
        mMediaPlayerView = null;
        mMediaPlayerPlaybackMetrics = null;

        mMediaPlayerItem = null;
        mDRMManager = null;
        mCustomAdPlaybackHandler = null;
        mPrevItemPeerObj = 0;
        mBackgroundAudioEnabled = false;

        mContext = context;
        // The view gets this player as well as the context, and the same instance is later passed
        // to the native side by replaceCurrentItem and replaceCurrentResource.
        mMediaPlayerView = new MediaPlayerView(mContext, this);
        nativeCreateMediaPlayer(mMediaPlayerView, context);
        mDRMManager = new DRMManager(mContext);
        // Passes the absolute path of the app's private files directory to the native layer
        // through a static call.
        String storagePath = mContext.getFilesDir().getAbsolutePath();
        nativeSetLocalStoragePath(storagePath);
        // Installs the default status listener so that PLAYING, PAUSED and COMPLETE drive the
        // screen-on flag and the cached item; finalize removes it again.
        addEventListener(MediaPlayerEvent.STATUS_CHANGED,
                statusChangeEventListener);

        // Add network listener to receive connection state changes.
        mNetworkStateReceiver = new NetworkStateReceiver(new MediaPlayerNetworkReceiver());
        // The receiver is registered on the given context and is unregistered by release().
        mContext.registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Compares the caller's Looper with the main Looper; a thread with no Looper gets null from
     * myLooper and also fails. MediaPlayerException is unchecked, so methods such as getRate and
     * disposeCustomAdView can call this without declaring it.
     */
    private void failIfNotUIThread() throws MediaPlayerException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new MediaPlayerException(PSDKErrorCode.ACCESS_FROM_DIFFERENT_THREAD, "Called from wrong thread.");
        }
    }

    /**
     * Called by the garbage collector. Failures while removing the listener are swallowed so that
     * the DRM manager's peer is still zeroed and nativeFinalize still runs.
     */
    @Override protected void finalize()
    {
        mInternalTimer = null;
        try
        {
            removeEventListener(MediaPlayerEvent.STATUS_CHANGED,
                    statusChangeEventListener);
        }
        catch(Exception e){}

        mDRMManager.setPeerObject(0);

        nativeFinalize();
    }

    /**
     * Without a position, this variant goes to nativePrepareToPlayToLive; the overload below
     * passes an explicit start position instead.
     */
    public void prepareToPlay() throws MediaPlayerException {
        failIfNotUIThread();
        nativePrepareToPlayToLive();
    }

    public void prepareToPlay(long seekTime) throws MediaPlayerException {
        failIfNotUIThread();
        nativePrepareToPlay(seekTime);
    }

    public void play() throws MediaPlayerException {
        failIfNotUIThread();
        nativePlay();
    }

    public void pause() throws MediaPlayerException {
        failIfNotUIThread();
        nativePause();
    }

    public void seek(long seekTime) throws MediaPlayerException {
        failIfNotUIThread();
        nativeSeek(seekTime);
    }

    public void reset() throws MediaPlayerException {
        // The timer flags are cleared before the thread check, so they change even when the call
        // then throws for being on the wrong thread; release and suspend do the same.
        stopInternalTimer();
        failIfNotUIThread();
        nativeReset();
    }

    public void release() throws MediaPlayerException {
        stopInternalTimer();
        failIfNotUIThread();
        // Unregisters the connectivity receiver at most once before the native player is released.
        if (mNetworkStateReceiver != null) {
            mContext.unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
        nativeRelease();
    }

    public void suspend() throws MediaPlayerException {
        stopInternalTimer();
        failIfNotUIThread();
        nativeSuspend();
    }

    public void restore() throws MediaPlayerException {
        failIfNotUIThread();
        nativeRestore();
    }

    public void replaceCurrentItem(MediaPlayerItem item) throws MediaPlayerException {
        failIfNotUIThread();
        // Only MediaPlayerItemImpl is accepted; any other MediaPlayerItem implementation causes a
        // ClassCastException. Its native handle is passed along with the current view.
        nativeReplaceCurrentItem(((MediaPlayerItemImpl) item).getPeerObj(), mMediaPlayerView);
    }

    public void replaceCurrentResource(MediaResource resource) throws MediaPlayerException {
        failIfNotUIThread();
        // Unpacks the resource into URL, type string and metadata, and passes a null config; the
        // overload below passes the caller's config instead.
        nativeReplaceCurrentResource(resource.getUrl(), resource.getType().getValue(), resource.getMetadata(), null, mMediaPlayerView);
    }

    public void replaceCurrentResource(MediaResource resource, MediaPlayerItemConfig pConfig) throws MediaPlayerException {
        failIfNotUIThread();
        nativeReplaceCurrentResource(resource.getUrl(), resource.getType().getValue(), resource.getMetadata(), pConfig, mMediaPlayerView);
    }

    public TimeRange getPlaybackRange() throws MediaPlayerException {
        failIfNotUIThread();
        return nativeGetPlaybackRange();
    }

    public TimeRange getSeekableRange() throws MediaPlayerException {
        failIfNotUIThread();
        return nativeGetSeekableRange();
    }

    public long getCurrentTime() throws MediaPlayerException {
        failIfNotUIThread();
        return nativeGetCurrentTime();
    }

    public TimeRange getBufferedRange() throws MediaPlayerException {
        failIfNotUIThread();
        return nativeGetBufferedRange();
    }

    public Timeline getTimeline() throws MediaPlayerException{
        failIfNotUIThread();
        return nativeGetTimeline();
    }

    public static final long LIVE_POINT = -2;

    private MediaPlayerItemImpl mMediaPlayerItem;
    private long mPrevItemPeerObj = 0;

    public MediaPlayerItem getCurrentItem() {

        // Each call asks the native player for the handle of its current item.
        long itemPeerObject = nativeGetCurrentItem();

        // Reuses the cached wrapper while the handle matches the previous call. For example,
        // handle A twice returns the same object, but a later handle B builds a new one; a handle
        // of 0 is wrapped like any other. The status listener nulls the cache on COMPLETE, which
        // forces a fresh wrapper even for the same handle.
        if (mMediaPlayerItem == null || (mPrevItemPeerObj != itemPeerObject))
            mMediaPlayerItem = new MediaPlayerItemImpl(itemPeerObject);

        mPrevItemPeerObj = itemPeerObject;
        return mMediaPlayerItem;
    }

    public MediaPlayerStatus getStatus() {
        // The native int is used as an index into MediaPlayerStatus.values(), so the enum's
        // declaration order must match the native numbering; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return MediaPlayerStatus.values()[nativeGetStatus()];
    }

    public void setVolume(float volume) throws MediaPlayerException {
        failIfNotUIThread();
        // The cast drops the fraction, so 55.7f is sent as 55 and 0.9f as 0; getVolume returns the
        // native int widened to float.
        nativeSetVolume((int) volume);
    }

    public float getVolume() throws MediaPlayerException {
        failIfNotUIThread();
        return nativeGetVolume();
    }

    public void seekToLocal(long seekTime) throws MediaPlayerException{
        failIfNotUIThread();
        nativeSeekToLocal(seekTime);
    }

    public long getLocalTime() throws MediaPlayerException{
        failIfNotUIThread();
        return nativeGetLocalTime();
    }

    public void enableAudioPlaybackInBackground(boolean enabled) throws MediaPlayerException{
        failIfNotUIThread();
        mBackgroundAudioEnabled = enabled;
    }

    public boolean isBackgroundAudioEnabled() throws MediaPlayerException{
        failIfNotUIThread();
        return mBackgroundAudioEnabled;
    }

    Context getContext() {
        return mContext;
    }

    public void setView(MediaPlayerView view) throws MediaPlayerException {
        // Only swaps the Java reference, with no thread check. Later replaceCurrentItem and
        // replaceCurrentResource calls pass the new view to native code, and the status listener
        // calls setKeepScreenOn on whichever view is set at that time.
        mMediaPlayerView = view;
    }

    private MediaPlayerView mMediaPlayerView = null;

    public MediaPlayerView getView() {
        return mMediaPlayerView;
    }

    private CustomAdPlaybackHandler mCustomAdPlaybackHandler = null;

    public CustomAdView getCustomAdView() {
        //Here, we ask the CustomAdPlaybackHandler
        //for its CustomAdView
        if (null == mCustomAdPlaybackHandler) {
            CustomAdPlaybackHandler handler = nativeGetCustomAdView();
            if (null == handler) return null;
            mCustomAdPlaybackHandler = handler;
        }
        //Return the handler's customAdView
        return mCustomAdPlaybackHandler.getCustomAdView();
    }

    public void disposeCustomAdView() {
        failIfNotUIThread();
        Log.i("MediaPlayer","inside disposeCustomAdView");
        // Disposes the cached handler if there is one but keeps the reference in the field.
        if (null != mCustomAdPlaybackHandler) {
            mCustomAdPlaybackHandler.dispose();
        }
    }

    public void setCustomAdTimeout(int timeout){
        Log.i("MediaPlayer","inside setCustomAdTimeout");
        // With a cached handler, the timeout goes there. Otherwise it goes through the current
        // item's config and advertising factory, and only the first returned handler gets it.
        if (null != mCustomAdPlaybackHandler) {
            mCustomAdPlaybackHandler.setTimeout(timeout);
        }
        else {
            MediaPlayerItem currentItem = getCurrentItem();
            // Returns silently, setting nothing, when there is no current item or the item has no
            // config.
            if(currentItem == null){return;}
            MediaPlayerItemConfig config = currentItem.getConfig();
            if(config == null){return;}
            List<CustomAdHandler> handler = config.getAdvertisingFactory().retrieveCustomAdPlaybackHandlers(currentItem);
            if(handler.size() > 0){
                ((CustomAdPlaybackHandler) handler.get(0)).setTimeout(timeout);//set timeout for the first custom ad handler
            }
        }
    }

    public static enum Visibility {
        VISIBLE,
        INVISIBLE
    }

    public long getCurrentTimeUpdateInterval() throws MediaPlayerException{
        failIfNotUIThread();
        return nativeGetCurrentTimeUpdateInterval();
    }

    public void setCurrentTimeUpdateInterval(long interval) throws MediaPlayerException{
        failIfNotUIThread();
        nativeSetCurrentTimeUpdateInterval(interval);
    }

    public void setABRControlParameters(ABRControlParameters params) throws MediaPlayerException
    {
        failIfNotUIThread();
        // Null is rejected with INVALID_ARGUMENT before anything is stored or sent.
        if(params == null)
            throw new MediaPlayerException(PSDKErrorCode.INVALID_ARGUMENT, "ABRControlParameters cannot be null.");

        mABRControlParameters = params;
        Log.d("MediaPlayer", "Setting ABR Params initial: " + mABRControlParameters.getInitialBitRate() + ", min: " + mABRControlParameters.getMinBitRate() + ", Max: " + mABRControlParameters.getMaxBitRate() + ", policy: " + mABRControlParameters.getPolicyType());
        // All eight values are sent in one native call, so every ABR field is applied together.
        nativeSetABRControlParameters(mABRControlParameters.getInitialBitRate(),
                mABRControlParameters.getMinBitRate(), mABRControlParameters.getMaxBitRate(),
                mABRControlParameters.getPolicyType(), mABRControlParameters.getMinTrickPlayBitRate(),
                mABRControlParameters.getMaxTrickPlayBitRate(), mABRControlParameters.getMaxTrickPlayBandwidthUsage(),
                mABRControlParameters.getMaxPlayoutRate());
    }

    public ABRControlParameters getABRControlParameters() throws MediaPlayerException
    {
        // The cached value is returned with no thread check. A default is built only on first use,
        // and that default is not sent to native code.
        if(mABRControlParameters != null)
            return mABRControlParameters;

        mABRControlParameters = new ABRControlParametersBuilder().toABRControlParameters();
        return mABRControlParameters;
    }

    public void setRate(float rate) throws MediaPlayerException{
        failIfNotUIThread();
        nativeSetRate(rate);
    }

    public float getRate() {
        failIfNotUIThread();
        return nativeGetRate();
    }

    public void setBufferControlParameters(BufferControlParameters params) throws MediaPlayerException{
        failIfNotUIThread();
        if(params == null)
            throw new MediaPlayerException(PSDKErrorCode.INVALID_ARGUMENT, "BufferControlParameters cannot be null.");
        // The native call comes before the assignment, so if it throws, the cached parameters keep
        // their previous value.
        nativeSetBufferControlParameters(params.getInitialBufferTime(), params.getPlayBufferTime());
        mBufferControlParameters = params;
    }

    public BufferControlParameters getBufferControlParameters() throws MediaPlayerException{
        // The thread check applies only on the path that builds a default; a cached value is
        // returned to any thread.
        if(mBufferControlParameters != null)
            return mBufferControlParameters;

        failIfNotUIThread();
        mBufferControlParameters = new BufferControlParametersBuilder().toBufferControlParameters();
        return mBufferControlParameters;
    }

    public String getRevenueOptimizationReportingLevel() throws MediaPlayerException{
        return nativeGetRevenueOptimizationReportingLevel();
    }

    public void setRevenueOptimizationReportingLevel(Notification.Type type) throws MediaPlayerException{
        // Each listed constant is sent under its own name as a string. A constant not listed here
        // makes no native call, and a null type throws NullPointerException from the switch.
        switch (type)
        {
            case INFO:
            {
                nativeSetRevenueOptimizationReportingLevel("INFO");
                break;
            }
            case WARNING:
            {
                nativeSetRevenueOptimizationReportingLevel("WARNING");
                break;
            }
            case ERROR:
            {
                nativeSetRevenueOptimizationReportingLevel("ERROR");
                break;
            }
            case NONE:
            {
                nativeSetRevenueOptimizationReportingLevel("NONE");
                break;
            }
        }
    }

    public Visibility getCCVisibility() throws MediaPlayerException{
        // The native boolean maps to VISIBLE when true and to INVISIBLE when false.
        return nativeGetCCVisibility() ? Visibility.VISIBLE : Visibility.INVISIBLE;
    }

    public void setCCVisibility(Visibility visibility) throws MediaPlayerException{
        nativeSetCCVisibility(visibility == Visibility.VISIBLE ? true : false);
    }

    public void setPlayBackgroundAudio(boolean bEnable) throws MediaPlayerException{
        nativeSetPlayBackgroundAudio(bEnable);
    }

    public boolean getPartialAdBreakPref() throws MediaPlayerException{
        return nativeGetPartialAdBreakPref();
    }

    public void setPartialAdBreakPref(boolean isPlayPartialAdBreak) throws MediaPlayerException{
        nativeSetPartialAdBreakPref(isPlayPartialAdBreak);
    }

    public void alwaysUseAudioOutputLatency(boolean bUse) throws MediaPlayerException{
        nativeAlwaysUseAudioOutputLatency(bUse);
    }

    public void alwaysUseAC3OnSupportedDevices(boolean bUse) throws MediaPlayerException{
        nativeAlwaysUseAC3OnSupportedDevices(bUse);
    }

    public void setCCStyle(TextFormat textFormat) throws MediaPlayerException{
        failIfNotUIThread();
        // Stored before the native call, so getCCStyle returns this style even if nativeSetCCStyle
        // fails.
        mTextFormat = textFormat;
        nativeSetCCStyle(textFormat);
    }

    public TextFormat getCCStyle() throws MediaPlayerException{
        failIfNotUIThread();
        if(mTextFormat == null)
            mTextFormat = new TextFormatBuilder().toTextFormat();
        return mTextFormat;
    }

    private DRMManager mDRMManager = null;

    public DRMManager getDRMManager() throws MediaPlayerException{
        failIfNotUIThread();
        // The native handle is fetched on every call and pushed into the single DRMManager
        // instance. A handle of 0 still reaches the manager, but the method then returns null.
        long peerObject = nativeGetDRMManager();
        mDRMManager.setPeerObject(peerObject);
        if (0 == peerObject) {
            return null;
        }
        return mDRMManager;
    }

    private void startInternalTimer() {
        if(mInternalTimerRunning) {
            return;
        }
        // Only flips the two flags; the early return above keeps a second start from resetting
        // them.
        mShouldStopInternalTimer = false;
        mInternalTimerRunning = true;
    }

    private void stopInternalTimer() {
        mShouldStopInternalTimer = true;
        mInternalTimerRunning = false;
    }

    private MediaPlayerPlaybackMetrics mMediaPlayerPlaybackMetrics = null;

    public PlaybackMetrics getPlaybackMetrics() throws MediaPlayerException{
        failIfNotUIThread();
        // One metrics object is created on first use and reused afterwards. Every call runs
        // update(), so earlier callers see the values change.
        if (mMediaPlayerPlaybackMetrics == null)
        {
            mMediaPlayerPlaybackMetrics = new MediaPlayerPlaybackMetrics();
        }
        mMediaPlayerPlaybackMetrics.update();
        return mMediaPlayerPlaybackMetrics;
    }


    /*
     * Passes a custom configuration to the native player.
     * Use this function only if you require custom configuration.
     */
    public void setCustomConfiguration(String config) throws MediaPlayerException {
        //The "forceOMXAL" configuration is deprecated.
        if (null != config && config.equalsIgnoreCase("forceOMXAL")) {
            // The deprecation notice is logged before the thread check; null is then rejected with
            // NULL_POINTER after that check.
            Log.i("MediaPlayer","setCustomConfiguration function with configuration \"forceOMXAL\" is depracated and should not be used");
        }
        failIfNotUIThread();
        if(config == null){
            throw new MediaPlayerException(PSDKErrorCode.NULL_POINTER,"Custom Configuration parameter cannot be null.");
        }
        nativeSetCustomConfiguration(config);
    }

    public void addEventListener(MediaPlayerEvent evnt, EventListener listener) {
        // The event is turned into its native string key, and the listener is registered on the
        // native side under that key.
        nativeAddEventListener(evnt.getMediaPlayerEvent(), listener);
    }

    public void removeEventListener(MediaPlayerEvent evnt, EventListener listener) {
        nativeRemoveEventListener(evnt.getMediaPlayerEvent(), listener);
    }

    public void notifyClick() throws MediaPlayerException{
        failIfNotUIThread();
        nativeNotifyClick();
    }

    public void registerCurrentItemInBackground(MediaPlayerItemConfig config) {
        nativeRegisterCurrentItemInBackground(config);
    }

    public void unregisterCurrentBackgroundItem() {
        nativeUnregisterCurrentBackgroundItem();
    }

    public void prepareBuffer() throws MediaPlayerException {
        nativePrepareBuffer();
    }

    public void setDRMScheme(String pScheme) throws MediaPlayerException {
        // Case-insensitive matches are normalized to the lower-case spelling, for example
        // "COM.WIDEVINE.ALPHA" becomes "com.widevine.alpha". Any other string is passed on
        // unchanged, and null throws NullPointerException.
        if (pScheme.equalsIgnoreCase("com.microsoft.playready")) {
            pScheme = "com.microsoft.playready";
        }
        else if (pScheme.equalsIgnoreCase("com.widevine.alpha")) {
            pScheme = "com.widevine.alpha";
        }
        nativeSetDRMScheme(pScheme);
    }

    /////////////////////////////////////////////////////
    //
    // Static data members and access functions, for native connection
    //
    /////////////////////////////////////////////////////
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each queued message triggers one nativeFirePostedEvents call on the Handler's
            // thread.
            MediaPlayer.nativeFirePostedEvents();
        }
    };

    static void EventPosted() {
        // Posts an empty message rather than running events directly, so they fire on the
        // Handler's looper instead of on the calling thread.
        mHandler.sendMessage(mHandler.obtainMessage());
    }


    /////////////////////////////////////////////////////
    //
    // Default implementations for callbacks
    //
    /////////////////////////////////////////////////////

    private StatusChangeEventListener statusChangeEventListener = new StatusChangeEventListener() {
        @Override
        public void onStatusChanged(MediaPlayerStatusChangeEvent event) {
            MediaPlayerStatus status = event.getStatus();
            // Only PLAYING, PAUSED and COMPLETE are handled; all other statuses leave the screen
            // flag and the timer flags unchanged.
            switch (status) {
                case PLAYING:
                    mMediaPlayerView.setKeepScreenOn(true);
                    // startInternalTimer already checks this flag; this test just skips the call.
                    if (!mInternalTimerRunning) {
                        startInternalTimer();
                    }
                    break;
                case PAUSED:
                case COMPLETE:
                    stopInternalTimer();
                    mMediaPlayerView.setKeepScreenOn(false);
                    if (status == MediaPlayerStatus.COMPLETE) {
                        // Dropping the cached item makes the next getCurrentItem build a new
                        // wrapper.
                        mMediaPlayerItem = null;
                    }
                break;
            }
        }
    };

    /////////////////////////////////////////////////////
    //
    // Native methods
    //
    /////////////////////////////////////////////////////

    private native void nativeFinalize();
    private static final native void nativeInitMediaPlayer();

    private native void nativeCreateMediaPlayer(MediaPlayerView pView, Context pContext) throws MediaPlayerException;
    private static final native void nativeSetLocalStoragePath(String path);
    private static native void nativeFirePostedEvents();

    private native CustomAdPlaybackHandler nativeGetCustomAdView();
    private native boolean nativeGetCCVisibility();
    private native void nativeSetCCVisibility(boolean visibility);
    private native void nativeSetPlayBackgroundAudio(boolean bEnable);
    private native void nativeSetCCStyle(TextFormat textformat);
    private native boolean nativeGetPartialAdBreakPref();
    private native void nativeSetPartialAdBreakPref(boolean partialAdBreak);
    private native void nativeAlwaysUseAudioOutputLatency(boolean bUse);
    private native void nativeAlwaysUseAC3OnSupportedDevices(boolean bUse);
    private native TimeRange  nativeGetPlaybackRange();
    private native TimeRange nativeGetSeekableRange() ;
    private native long nativeGetCurrentTime() ;
    private native TimeRange nativeGetBufferedRange();
    private native Timeline nativeGetTimeline();
    /**
     * Returns the raw native handle that getCurrentItem compares and wraps.
     */
    private native long nativeGetCurrentItem() ;
    private native void nativePrepareToPlayToLive();
    private native void nativePrepareToPlay(long initialPlaybackPosition);
    private native void nativePlay() ;
    private native void nativePause() ;
    private native void nativeSeek(long pTime) ;
    private native void nativeReset() ;
    private native void nativeRelease() ;
    private native void nativeSuspend() ;
    private native void nativeRestore() ;
    private native void nativeReplaceCurrentItem(long pPeerObject, MediaPlayerView pMPView) ;

    private native void nativeReplaceCurrentResource(String pResourceUrlStr, String pMediaType, Metadata pMetadata,  MediaPlayerItemConfig pConfig, MediaPlayerView pMPView);

    private native int nativeGetStatus() ;
    private native String nativeGetRevenueOptimizationReportingLevel();
    private native void nativeSetRevenueOptimizationReportingLevel(String revenueOptimizationReportingLevel);
    /**
     * Takes an int, which is why setVolume truncates its float argument.
     */
    private native void nativeSetVolume(int pVolume) ;
    private native int nativeGetVolume() ;
    private native void nativeSeekToLocal(long pTime) ;
    private native long nativeGetLocalTime() ;

    private native void nativeSetABRControlParameters(long initialBitRate, long minBitRate, long maxBitRate, int policyType,
            long minTrickPlayBitRate, long maxTrickPlayBitRate, long maxTrickPlayBandwidthUsage, double maxPlayoutRate) ;
    private native long nativeGetCurrentTimeUpdateInterval();
    private native void nativeSetCurrentTimeUpdateInterval(long timeUpdateInterval);

    private native void nativeSetBufferControlParameters(long initialBufferTime, long playBufferTime) ;
    private native void nativeSetRate(float rate) ;
    private native float nativeGetRate();
    private native long nativeGetDRMManager();
    private native void nativeGetPlaybackMetrics(PlaybackMetrics pMetric) ;
    private native void nativeNotifyClick();
    private native void nativeRegisterCurrentItemInBackground(MediaPlayerItemConfig config);
    private native void nativeUnregisterCurrentBackgroundItem();
    private native void nativePrepareBuffer() ;
    private native void nativeNotifyConnectionStateChanged(boolean isNetOn);

    private native void nativeSetCustomConfiguration(String config);
    private native void nativeSetDRMScheme(String pScheme);

    private native void nativeAddEventListener(String pEventString, EventListener listener);

    private native void nativeRemoveEventListener(String pEventString, EventListener listener);


    /////////////////////////////////////////////////////
    //
    // Inner classes
    //
    /////////////////////////////////////////////////////

    class MediaPlayerPlaybackMetrics extends PlaybackMetrics {
        /**
         * Copies every metric into the inherited fields in one call, so a single snapshot is set
         * as a whole.
         */
        void updateMetrics(long pTime,
                TimeRange pPlaybackRange,
                TimeRange pSeekableRange,
                TimeRange pBufferedRange,
                float pFrameRate,
                long pDroppedFramesCount,
                long pBitrate,
                long pBufferTime,
                long pBufferLength
                )
        {
            _time = pTime;
            _playbackRange = pPlaybackRange;
            _seekableRange = pSeekableRange;
            _bufferedRange = pBufferedRange;
            _frameRate = pFrameRate;
            _droppedFramesCount = pDroppedFramesCount;
            _bitrate = pBitrate;
            _bufferTime = pBufferTime;
            _bufferLength = pBufferLength;
        }
        @Override
        protected void doUpdate() {
            // An exception from the native query is swallowed, leaving the previously stored
            // values in place.
            try {
                nativeGetPlaybackMetrics(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forwards only the connected flag to the native player; the NetworkInfo argument is just
     * ignored.
     */
    class MediaPlayerNetworkReceiver implements NetworkStateReceiver.NetworkStateListener {
        @Override
        public void onConnectionStateChanged(NetworkInfo info, boolean isNetOn) {
            Log.i("MediaPlayerNetworkReceiver", "Connection State changed: " + (isNetOn ? "connected" : "not connected"));
            nativeNotifyConnectionStateChanged(isNetOn);
        }
    }

}

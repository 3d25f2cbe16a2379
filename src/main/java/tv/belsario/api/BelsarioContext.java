/*
 * Holds the SDK's single shared state and is the entry point host apps call. init wires up the
 * session, analytics, discovery, config and network layers. The network change callback then moves
 * SdkState between ACTIVE, INACTIVE and WAITING_FOR_WIFI as the local network comes and goes and
 * config fetches succeed or fail. Each enable or disable is pushed to the registered Boolean
 * listeners and sent as a local broadcast. The smartPlay entry points check SDK state and a
 * target-device precheck, then fetch video metadata asynchronously through a callback that either
 * starts the cast flow on an Activity or falls back to playback on the phone.
 */
package tv.belsario.api;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import tv.belsario.api.analytics.BelsarioAnalyticsManager;
import tv.belsario.api.session.BelsarioSessionManager;
import tv.belsario.api.uiConfig.UIConfiguration;
import tv.belsario.authorization.BelsarioAuthorizationAdapter;
import tv.belsario.command.VideoInfo;
import tv.belsario.sendertest.SenderTestManager;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.config.api.URLMode;
import tv.belsario.devices.discovery.filter.DiscoveryFilter;
import tv.belsario.devicecache.DiscoveryManager;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceLocalIpProvider;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.devices.prefs.mode.DeviceMode;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.diagnostics.DiagnosticsTrigger;
import tv.belsario.environment.Environment;
import tv.belsario.environment.net.handler.factory.NetworkHandlerFactory;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.INetworkManager;
import tv.belsario.homeos.AndroidHomeDiscovery;
import tv.belsario.homeos.AndroidHomeFlows;
import tv.belsario.homeos.discovery.HomeDiscovery;
import tv.belsario.homeos.flows.HomeFlows;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.smartplay.check.SmartPlayChecker;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ads.AndroidCacheAdvertisingIdClient;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;

/**
 * Reached through getInstance(); the private constructor means every caller shares the one object
 * that init() configures.
 */
public class BelsarioContext {
    private static final String logTag = "BelsarioContext";

    /**
     * isActive() is true only for ACTIVE, so WAITING_FOR_WIFI blocks smartHelp and the
     * non-notification smartPlay paths just like INACTIVE.
     */
    public enum SdkState {
        // State for when SDK is enabled
        ACTIVE,
        // State when SDK is disabled
        INACTIVE,
        // State for when Wifi is disconnected but config was fetched before
        WAITING_FOR_WIFI
    }

    /**
     * Created lazily by getInstance() and never cleared here; SmartPlayCallback reads it directly
     * to reach sessionManager.
     */
    private static BelsarioContext instance;

    /**
     * Wall-clock millis of the last local-network connect, reset to -1 on disconnect; used as the
     * start point of the config-fetch timing log.
     */
    public long networkConnectTime = -1;
    /**
     * Wall-clock millis of the last successful config fetch, or -1 before any success and after a
     * failed fetch.
     */
    public long configFetchedTime = -1;

    private int theme;

    private Context appContext;
    /**
     * Holds the callback of the most recent smartPlay call; each new call replaces it.
     */
    private SmartPlayCallback smartPlayCallback;
    private ISmartPlayAdapter smartPlayAdapter = null;
    private CastIconProxy castIconProxy;
    private BelsarioOptions options;
    private BelsarioSessionManager sessionManager;
    private BelsarioAnalyticsManager analyticsManager;
    private HomeDiscovery homeDiscovery;
    private HomeFlows homeFlows;

    /**
     * Becomes true through either adapter setter and is never set back to false in this class.
     */
    private boolean authConfigured = false;
    private IAuthenticationAdapter authenticationAdapter = null;
    private IAuthorizationAdapter authorizationAdapter = null;
    private boolean initialized = false;
    private boolean helpCardSuppressed = false;
    private boolean smartHelpPending = false;

    /**
     * Starts INACTIVE and changes only through the Wi-Fi handlers, the config fetch result, or the
     * public setState.
     */
    private SdkState state = SdkState.INACTIVE;

    /**
     * At most one test session runs at a time; a successful config fetch stops the old one before
     * it may start a new one.
     */
    private SenderTestManager testSession;

    /**
     * Registered with Environment during init; every network change is routed to exactly one of
     * the two Wi-Fi handlers based on whether the device is on a local network.
     */
    private INetworkManager.NetworkChangeCallback networkChangeCallback = new INetworkManager.NetworkChangeCallback() {
        @Override
        public void onNetworkInfoChange(NetworkInfo networkInfo) {
            Logger.d(logTag, "NetworkInfo Changed: " + networkInfo);
            if (networkInfo.isConnectedToLocalNetwork()) {
                onWifiConnected(networkInfo);
            } else {
                onWifiDisconnected();
            }
        }
    };

    /**
     * Copy-on-write so a listener can add or remove listeners from inside onSuccess/onFailure
     * without breaking the loop in notifyListeners; being a set, adding the same listener twice
     * has no effect.
     */
    private CopyOnWriteArraySet<ICommandCallback<Boolean>> listeners = new CopyOnWriteArraySet<>();

    private BelsarioContext() {
    }

    /**
     * Lets the host app play on the phone through the adapter handed to init; does nothing if init
     * never stored an adapter or the context is gone.
     */
    private void playOnLocalDevice(Context context, Object videoObject, long startPosition, boolean showFeedback) {
        if (smartPlayAdapter == null || context == null) {
            Logger.d(logTag, "Not Invoking playOnPhone callback in smartPlayAdapter as mSmartPlayAdapter or context is null");
            return;
        }
        Logger.d(logTag, "Invoking playOnPhone callback in smartPlayAdapter");
        smartPlayAdapter.playOnLocalDevice(context, videoObject, startPosition, showFeedback);
    }

    /**
     * Reports a fallback status to the request's own callback so the app plays the video itself;
     * silently logs when the request or callback is missing.
     */
    private void invokePlayOnPhoneCallback(BelsarioRequest request, BelsarioStatus status) {
        if (request != null && request.getCallback() != null) {
            Logger.d(logTag, "Invoking playOnPhone callback in request");
            request.getCallback().doPlayOnPhone(status);
        } else {
            Logger.d(logTag, "Not Invoking playOnPhone as request callback is null");
        }
    }

    /**
     * Records the connect time, tells discovery the network is up, then starts an asynchronous
     * config fetch whose result decides between ACTIVE and INACTIVE.
     */
    private void onWifiConnected(NetworkInfo networkInfo) {
        networkConnectTime = System.currentTimeMillis();
        Logger.i(logTag, "onWifiConnected network=" + networkInfo);

        Logger.i(logTag, "onWifiConnected to DiscoveryManager");
        DiscoveryManager.getInstance().onWifiConnected();

        Logger.d(logTag, "Fetching config ...");

        // Only this callback flips the state to ACTIVE; until it returns, the state keeps whatever
        // the previous handler set.
        ConfigManager.getInstance().fetchConfigInfo(new ICommandCallback<SDKMode>() {
            @Override
            public void onSuccess(SDKMode sdkMode) {
                handleConfigFetched(sdkMode);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(logTag, "FAILED FETCHING config!");

                // A failed fetch is remembered in prefs as false, so a later disconnect goes to
                // INACTIVE rather than WAITING_FOR_WIFI.
                state = SdkState.INACTIVE;

                configFetchedTime = -1;

                LocalPrefs.setPrevConfigStatus(false);

                // Clear all devices since SDK is disabled
                Logger.d(logTag, "Clearing device manager ...");
                // Discovery drops its devices since the SDK cannot run without a config.
                DiscoveryManager.getInstance().onConfigFetchFailure();

                notifyListeners(false);
            }

            private void handleConfigFetched(SDKMode sdkMode) {

                configFetchedTime = System.currentTimeMillis();
                // For example, connecting at 1000 ms and fetching at 1350 ms logs a delay of 350
                // ms.
                long fetchConfigDelayMillis = configFetchedTime - networkConnectTime;
                Logger.d(logTag, "Successfully fetched config in time (ms) = " + fetchConfigDelayMillis);

                state = SdkState.ACTIVE;

                // Saved so onWifiDisconnected can tell that a config was fetched earlier and pick
                // WAITING_FOR_WIFI.
                LocalPrefs.setPrevConfigStatus(true);

                Logger.i(logTag, "STARTING MetricsAdapter ...");
                MetricsLogger.enable();

                // Config fetched. Notify DiscoveryManager
                Logger.i(logTag, "Config fetched to DiscoveryManager");
                // Discovery is told only after metrics are enabled, so events raised by it can be
                // logged.
                DiscoveryManager.getInstance().onConfigFetchSuccess();

                // Stop any ongoing test session and start a new one if the
                // fetched config is in test mode.
                if (testSession != null) {
                    testSession.stop();
                    testSession = null;
                }

                if (ConfigManager.getInstance().isInTestMode()) {
                    testSession = new SenderTestManager();
                    testSession.start();
                }

                notifyListeners(true);
            }
        });

        // Started right after the config request without waiting for its result.
        ConfigManager.getInstance().fetchIPv6Address();
    }

    /**
     * Checks the arguments in a fixed order and logs only the first problem found, for example a
     * null application is reported even if appId is also empty.
     */
    private boolean validateInitArgs(Application application, String appId, ISmartPlayAdapter smartPlayAdapter, BelsarioOptions options) {
        String error = null;
        if (application == null) error = "API USAGE ERROR - Init API cannot be called with a null Application reference.";
        else if (TextUtils.isEmpty(appId)) error = "API USAGE ERROR - Init API cannot be called with an empty app Id.";
        else if (smartPlayAdapter == null) error = "API USAGE ERROR - Init API cannot be called with a null ISmartPlayAdapter reference.";
        else if (options == null) error = "API USAGE ERROR - Init API cannot be called with a null BelsarioOptions reference.";

        if (error != null) {
            Log.e("VZBSDK", error);
            return false;
        }

        return true;
    }

    /**
     * Listeners get onSuccess(true) on enable and a GENERIC_ERROR failure on disable; the
     * broadcast afterwards carries no extras, so receivers must query isActive() for the new
     * state.
     */
    private void notifyListeners(boolean isEnabled) {

        if (isEnabled) {
            Logger.i(logTag, "BELSARIO SDK ENABLED. Notifying all listeners.");
            for (ICommandCallback<Boolean> listener :
                    listeners) {
                listener.onSuccess(true);
            }
        } else {
            Logger.w(logTag, "BELSARIO SDK DISABLED. Notifying all listeners.");
            for (ICommandCallback<Boolean> listener :
                    listeners) {
                listener.onFailure(BelsarioError.newError("GENERIC_ERROR", "SDK Mode disabled"));
            }
        }

        // Also notify any local listeners
        Intent intent = new Intent("tv.belsario.action.SDK_MODE_CHANGED");
        // Needs appContext; init sets it before the first call to either Wi-Fi handler.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Returns false only when the UI mode is television; a null context or a missing UiModeManager
     * counts as supported.
     */
    private boolean isPlatformSupported(Context context) {
        if (context != null) {
            UiModeManager uiModeManager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                Log.e("VZBSDK", "API USAGE ERROR - SDK is not supported on this platform.");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the instance on first call and returns the same object afterwards.
     */
    public static BelsarioContext getInstance() {
        if (instance == null) {
            instance = new BelsarioContext();
            Logger.d(logTag, "New instance of Remote Control created");
        }
        return instance;
    }

    /**
     * The client fetches the ad id now and also listens to app state changes, presumably to
     * refresh it; this method only starts both.
     */
    private void initAdvertisingId() {
        // Fetch the advertising Id and cache it locally.
        AndroidCacheAdvertisingIdClient adIdClient = AndroidCacheAdvertisingIdClient.getInstance();
        adIdClient.fetchAndCacheAdId();
        adIdClient.listenForAppStateChanges();
    }

    private void registerNetworkCallback() {
        Environment.addNetworkChangeCallback(networkChangeCallback);
    }

    /**
     * Drops the connect time, picks WAITING_FOR_WIFI when the last config fetch succeeded and
     * INACTIVE otherwise, then clears devices and stops metrics before telling listeners the SDK
     * is disabled.
     */
    private void onWifiDisconnected() {

        networkConnectTime = -1;

        Logger.d(logTag, "Uninit on wifi disconnected");
        state = LocalPrefs.getPrevConfigStatus() ? SdkState.WAITING_FOR_WIFI : SdkState.INACTIVE;

        // Clear all devices as we got disconnected from wifi
        Logger.d(logTag, "Clearing device manager ...");
        DiscoveryManager.getInstance().onWifiDisconnected();

        Logger.d(logTag, "Disabling metrics ...");
        MetricsLogger.disable();

        notifyListeners(false);
    }

    /**
     * Any level other than VERBOSE is turned into NONE at init, so enableVerboseLogging must be
     * called before init for logs to survive; an enableInfoLogging call made before init is
     * overwritten.
     */
    private void applyLogLevel() {

        if (Logger.getLogLevel() != Logger.TYPE.VERBOSE) {
            disableLogging();
        }
    }

    /**
     * Receives the asynchronous metadata result for one smartPlay call. All object fields are weak
     * so a pending fetch does not keep the Activity, request or adapter alive; any that were
     * collected come back null and the matching step is skipped.
     */
    private static class SmartPlayCallback implements ICommandCallback<VideoMetadata> {

        WeakReference<Object> objectRef;

        WeakReference<Context> contextRef;

        /**
         * Kept as a plain long because a primitive needs no weak reference and must survive for
         * the fallback call.
         */
        long startPosition;

        WeakReference<ISmartPlayAdapter> adapterRef;

        WeakReference<SmartPlayOptions> optionsRef;
        WeakReference<BelsarioRequest> requestRef;

        WeakReference<VideoInfo> videoInfoRef;


        SmartPlayCallback(Context context, Object videoObject, VideoInfo videoInfo, long startPosition, ISmartPlayAdapter adapter, SmartPlayOptions smartPlayOptions, BelsarioRequest request) {

            this.contextRef = new WeakReference<Context>(context);

            this.objectRef = new WeakReference<Object>(videoObject);

            this.videoInfoRef = new WeakReference<>(videoInfo);

            this.startPosition = startPosition;

            this.adapterRef = new WeakReference<>(adapter);

            this.optionsRef = new WeakReference<>(smartPlayOptions);

            this.requestRef = new WeakReference<>(request);
        }

        @Override
        public void onSuccess(VideoMetadata metadata) {

            onMetadataLoaded(metadata);
        }

        /**
         * Any metadata error falls back to the phone with BelsarioStatus(3).
         */
        @Override
        public void onFailure(BelsarioError error) {

            Context context = contextRef.get();

            Object videoObject = objectRef.get();

            VideoInfo videoInfo = videoInfoRef.get();

            ISmartPlayAdapter adapter = adapterRef.get();

            BelsarioRequest request = requestRef.get();

            Logger.d(logTag, String.format("Got error while trying to fetch metadata for %s. Failing over to playing on phone.", videoInfo));

            fallBackToPhone(context, videoObject, adapter, request, new BelsarioStatus(3));

        }

        /**
         * Three outcomes: fall back if a reconnection is running, fall back if a smart help flow
         * is in progress while no session is connected, otherwise store the metadata and start the
         * cast flow.
         */
        public void onMetadataLoaded(VideoMetadata metadata) {

            Context context = contextRef.get();

            VideoInfo videoInfo = videoInfoRef.get();

            BelsarioRequest request = requestRef.get();

            SmartPlayOptions options = optionsRef.get();

            ISmartPlayAdapter adapter = adapterRef.get();

            Object videoObject = objectRef.get();

            if (CurrentDeviceModelFactory.getInstance().reconnectionInProgress) {
                Logger.i(logTag, "SmartPlay invoked while reconnection is in progress");

                MetricsLogger.logNewMobileViewWithMetadata(videoInfo, options, true);

                fallBackToPhone(context, videoObject, adapter, request, new BelsarioStatus(6));

            } else {
                CastEntryState castEntryState = UIConfigHolder.getLayoutPresenter().getEntryPointManager();

                // All four conditions must hold, so a connected session or an entry point started
                // by another trigger lets smart play proceed.
                if (instance.sessionManager != null && !instance.sessionManager.isConnected() && castEntryState != null && castEntryState.getPresenter().getTrigger() == CastEntryState.CastTrigger.SMART_HELP && castEntryState.isInProgress()) {
                    Logger.i(logTag, "SmartPlay invoked while smart help entry point is in progress");

                    MetricsLogger.logNewMobileViewWithMetadata(videoInfo, options, true);

                    fallBackToPhone(context, videoObject, adapter, request, new BelsarioStatus(6));

                } else {

                    // If the Activity or VideoInfo was collected, nothing runs and no fallback is
                    // made.
                    if (context != null && videoInfo != null) {

                        videoInfo.setMetadata(metadata);

                        // The requested video is stored before the flow starts so the flow can
                        // read it; it is stored even when the context turns out not to be an
                        // Activity.
                        CurrentVideoModel.getInstance().setRequestedVideo(videoInfo, startPosition);
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            UIConfigHolder.getLayoutPresenter().createEntryPointManager().startSmartPlay(activity, request, options);
                        } else {
                            Logger.w(logTag, "SmartPlay not invoked as context is not an instance of Activity");
                        }
                    }
                }
            }
        }

        /**
         * Prefers the request's callback; without one it uses the adapter with feedback shown, and
         * if the context, video or adapter was collected nothing is played.
         */
        private void fallBackToPhone(Context context, Object videoObject, ISmartPlayAdapter adapter, BelsarioRequest request, BelsarioStatus status) {

            if (request != null && request.getCallback() != null) {
                BelsarioContext.getInstance().invokePlayOnPhoneCallback(request, status);
            } else if (context != null && videoObject != null && adapter != null) {
                BelsarioContext.getInstance().playOnLocalDevice(context, videoObject, startPosition, true);
            }
        }
    }


    public Context getContext() {
        return appContext;
    }

    /**
     * Either overload replaces the context used for listener broadcasts; init overwrites it with
     * the application context.
     */
    public void setContext(Application context) {
        this.appContext = context;
    }

    /**
     * Only an Activity gets a cast icon; any other context is ignored.
     */
    public void attachActivity(Context context) {
        if (context instanceof Activity) {
            UIConfigHolder.getLayoutPresenter().createEntryPointManager().showCastIcon((Activity) context);
        }
    }

    /**
     * Uses the request of the current cast workflow when it has a callback; otherwise plays
     * through the init adapter with the given feedback flag.
     */
    public void smartPlayFallback(Context context, Object videoObject, long startPosition, boolean showFeedback, BelsarioStatus status) {

        CastPresenter castPresenter = UIConfigHolder.getLayoutPresenter().getCurrentWorkflowState();

        if (castPresenter != null && castPresenter.getRequest() != null && castPresenter.getRequest().getCallback() != null) {
            invokePlayOnPhoneCallback(castPresenter.getRequest(), status);
        } else {
            playOnLocalDevice(context, videoObject, startPosition, showFeedback);
        }
    }

    /**
     * Bypasses the Wi-Fi and config logic; the next network change or fetch result overrides the
     * value set here.
     */
    public void setState(SdkState state) {
        this.state = state;
    }

    public void addListener(ICommandCallback<Boolean> listener) {
        this.listeners.add(listener);
    }

    public void setSmartHelpPending(boolean pending) {
        this.smartHelpPending = pending;
    }

    /**
     * Handed straight to the discovery filter.
     */
    public void setKeys(String... keys) {
        DiscoveryFilter.getInstance().setKeys(keys);
    }

    public void addCustomEventAttributes(JSONObject customEventAttributes) {
        AppSessionModel.getInstance().addCustomAttributes(customEventAttributes);
    }

    public BelsarioOptions getOptions() {
        return options;
    }

    public void setContext(Context context) {
        this.appContext = context;
    }

    public void removeListener(ICommandCallback<Boolean> listener) {
        this.listeners.remove(listener);
    }

    /**
     * Setting false lets init run again and makes getUIConfiguration and smartHelp fail fast.
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public IAuthenticationAdapter getAuthenticationAdapter() {
        return authenticationAdapter;
    }

    public IAuthorizationAdapter getAuthorizationAdapter() {
        return authorizationAdapter;
    }

    public void disableFirstTimeHelpCard() {
        LocalPrefs.setShowWalkThrough(false);
    }

    public boolean isAuthConfigured() {
        return authConfigured;
    }

    public void enableVerboseLogging() {
        Logger.setLogLevel(Logger.TYPE.VERBOSE);
    }

    public ISmartPlayAdapter getSmartPlayAdapter() {
        return smartPlayAdapter;
    }

    public boolean isActive() {
        return (state == SdkState.ACTIVE);
    }

    public BelsarioAnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    @Deprecated
    public CastIconProxy getCastIconProxy() {
        return castIconProxy;
    }

    public HomeDiscovery getHomeDiscovery() {
        return homeDiscovery;
    }

    public HomeFlows getHomeFlows() {
        return homeFlows;
    }

    public BelsarioSessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Returns null before init instead of throwing, so callers must handle null.
     */
    public UIConfiguration getUIConfiguration() {

        if (!initialized) {
            String errorMsg = "API USAGE ERROR - getUIConfiguration API called without initializing the Belsario SDK. Please ensure Belsario's init method is called correctly";
            Log.e("VZBSDK", errorMsg);
            return null;
        }

        return UIConfigHolder.getUIConfiguration();
    }

    public void disableLogging() {
        Logger.setLogLevel(Logger.TYPE.NONE);
    }

    public void enableInfoLogging() {
        Logger.setLogLevel(Logger.TYPE.INFO);
    }

    public void init(Application application, String appId, ISmartPlayAdapter playOnPhoneAdapter) {
        init(application, appId, playOnPhoneAdapter, true);
    }

    /**
     * initialized is set before the platform and argument checks, so a call that stops at either
     * check still counts as the one init.
     */
    public void init(Application application, String appId, ISmartPlayAdapter smartPlayAdapter, BelsarioOptions options) {
        if (!initialized) {
            initialized = true; // Avoid duplicate calls to init()

            if (!isPlatformSupported(application)) return;

            if (!validateInitArgs(application, appId, smartPlayAdapter, options)) return;

            applyLogLevel();

            // The application context is stored rather than the Application argument itself.
            appContext = application.getApplicationContext();

            this.smartPlayAdapter = smartPlayAdapter;

            this.options = options;

            castIconProxy = new CastIconProxy(application);

            sessionManager = new BelsarioSessionManager(application);

            analyticsManager = new BelsarioAnalyticsManager(application);

            homeFlows = new AndroidHomeFlows();

            homeDiscovery = new AndroidHomeDiscovery(application);

            // For example, options built with enableProduction(false) give URLMode.STAGING.
            URLMode urlMode = options.isProduction() ? URLMode.PRODUCTION : URLMode.STAGING;
            Logger.i(logTag, "Initializing ConfigManager (appId = " + appId + ", isProduction = " + options.isProduction() + ")");
            // Only configures the manager; the first actual fetch comes from onWifiConnected at
            // the end of init.
            ConfigManager.getInstance().initWithoutFetch(appContext, appId, false, false, urlMode);

            // A null layouts config leaves UIConfigHolder as it was; setUiConfig can supply one
            // later. Either way the card texts are rebuilt now that the SDK has its context.
            if (options.getLayoutsConfig() != null) {
                UIConfigHolder.init(options.getLayoutsConfig());
            } else {
                LayoutsConfigProvider.getInstance().reconfigure(ConfigManager.getInstance(), UIConfigHolder.getLayoutsConfig(), appContext);
            }


            // Auth is configured only when an authentication adapter is given; a missing
            // authorization adapter then defaults to BelsarioAuthorizationAdapter.
            if (options.getAuthenticationAdapter() != null) {
                IAuthorizationAdapter authorizationAdapter = options.getAuthorizationAdapter() != null ? options.getAuthorizationAdapter() : new BelsarioAuthorizationAdapter();
                setAuthenticationAndAuthorizationAdapters(options.getAuthenticationAdapter(), authorizationAdapter);
            }

            MetricsLogger.initialize(application);
            AppSessionModel.getInstance().setCustomAttributes(options.getCustomMetricsAttributes());

            Logger.i(logTag, "Initializing AppStateMonitor");
            AppStateMonitor.getInstance().init(application);

            Logger.i(logTag, "Initializing DiscoveryManager");
            DiscoveryManager.getInstance().init(application);

            Logger.i(logTag, "Initializing Environment");
            NetworkHandlerFactory.setLocalReachabilityIPProvider(new DeviceLocalIpProvider());

            NetworkHandlerFactory.setApplicationContext(application
                    .getApplicationContext());
            Environment.init(application);

            // Called only to create these singletons now, before network events start arriving;
            // the return values are not used.
            CurrentDeviceModelFactory.getInstance();

            DeviceMode.getInstance();

            initAdvertisingId();

            // Registered before the initial network check below, so later changes are handled by
            // the callback.
            registerNetworkCallback();

            new DiagnosticsTrigger();

            // Sets the first state directly from the current network, because the callback only
            // fires on a change.
            if (Environment.isConnectedToLocalNetwork()) {
                onWifiConnected(Environment.getNetworkInfo());
            } else {
                onWifiDisconnected();
            }
        } else {
            Log.e("VZBSDK", "Duplicate init: Belsario SDK is already initialized!");
        }
    }

    /**
     * The 3-argument init lands here with isProduction true; all other options keep their builder
     * defaults.
     */
    public void init(Application application, String appId, ISmartPlayAdapter smartPlayAdapter, boolean isProduction) {
        init(application, appId, smartPlayAdapter, new BelsarioOptions.Builder().enableProduction(isProduction).build());
    }

    public void suppressHelpCard() {
        helpCardSuppressed = true;
    }

    public void unsuppressHelpCard() {
        helpCardSuppressed = false;
    }

    public boolean isHelpCardSuppressed() {
        return helpCardSuppressed;
    }

    public boolean isSmartHelpPending() {
        return smartHelpPending;
    }

    int getTheme() {
        return theme;
    }

    /**
     * Only a logged-in user with an Activity context resumes the entry point flow; otherwise the
     * call only logs.
     */
    public void onUserAuthCompleted(Context context, boolean isLoggedIn) {
        Logger.d(logTag, "OnUserAuthCompleted");
        if (isLoggedIn) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                UIConfigHolder.getLayoutPresenter().createEntryPointManager().onActivityReady(activity);
            }
        }
    }

    /**
     * Always pairs the adapter with a new default BelsarioAuthorizationAdapter, replacing any
     * earlier authorization adapter.
     */
    public void setAuthenticationAdapter(IAuthenticationAdapter authenticationAdapter) {
        IAuthorizationAdapter belsarioAuthorizationAdapter = new BelsarioAuthorizationAdapter();
        setAuthenticationAndAuthorizationAdapters(authenticationAdapter, belsarioAuthorizationAdapter);
    }

    public void setAuthenticationAndAuthorizationAdapters(IAuthenticationAdapter authenticationAdapter, IAuthorizationAdapter authorizationAdapter) {
        this.authConfigured = true;
        this.authenticationAdapter = authenticationAdapter;
        this.authorizationAdapter = authorizationAdapter;
    }

    public void setCustomMetricsAttributes(JSONObject customMetricsAttributes) {
        AppSessionModel.getInstance().setCustomAttributes(customMetricsAttributes);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /**
     * A null config is ignored, leaving the current UI config in place.
     */
    public void setUiConfig(LayoutsConfig layoutsConfig) {
        if (layoutsConfig != null) {
            UIConfigHolder.init(layoutsConfig);
        }
    }

    /**
     * Uses fixed subflow flags and delegates to the options overload.
     */
    public boolean smartHelp(Context context) {
        SmartHelpOptions smartHelpOptions = new SmartHelpOptions();
        smartHelpOptions.enabledSubflows = 12;
        return smartHelp(smartHelpOptions, context);
    }

    /**
     * Only an Activity can host the help UI; any other context logs a usage error and returns
     * false.
     */
    public boolean smartHelp(SmartHelpOptions smartHelpOptions, Context context) {
        if(context != null && context instanceof Activity) {
            return tryShowSmartHelp(smartHelpOptions, (Activity)context);
        } else {
            Log.e("VZBSDK", "API USAGE ERROR - smartHelp API cannot be called without an activity context reference.");
            return false;
        }
    }

    /**
     * Returns false, without showing anything, before init, while the SDK is not ACTIVE, while
     * another entry point runs, or during reconnection; true means the help UI was requested.
     */
    private boolean tryShowSmartHelp(SmartHelpOptions smartHelpOptions, Activity activity) {
        if (!initialized) {
            String errorMsg = "API USAGE ERROR - smartHelp API called without initializing the Belsario SDK. Please ensure Belsario's init method is called correctly";
            Log.e("VZBSDK", errorMsg);
            return false;
        }

        if (!isActive()) {
            Logger.w(logTag, "SmartHelp invoked while SDK is inactive");
            return false;
        }

        CastEntryState castEntryState = UIConfigHolder.getLayoutPresenter().getEntryPointManager();

        if (castEntryState != null && castEntryState.isInProgress()) {
            Logger.i(logTag, "SmartHelp invoked while another entry point is in progress");
            return false;
        }

        if (CurrentDeviceModelFactory.getInstance().reconnectionInProgress) {
            Logger.i(logTag, "SmartHelp invoked while reconnection is in progress");
            return false;
        }

        UIConfigHolder.getLayoutPresenter().createEntryPointManager().showSmartHelp(smartHelpOptions, activity);
        return true;
    }

    public void smartPlay(Context context, BelsarioRequest belsarioRequest) {
        Logger.v(logTag, "New SmartPlay API called with nil smartPlayOptions, creating default options");
        SmartPlayOptions smartPlayOptions = new SmartPlayOptions();
        smartPlay(context, belsarioRequest, smartPlayOptions);
    }

    public void smartPlay(Context context, BelsarioRequest belsarioRequest, SmartPlayOptions smartPlayOptions) {
        // smartPlayOptions is dereferenced here before any check, so it must not be null;
        // belsarioRequest is likewise read on the error paths below.
        Logger.i(logTag, "New SmartPlay API called isFromSmartNotification = " + smartPlayOptions.isFromSmartNotification);

        if(context == null || !(context instanceof Activity)) {
            Log.e("VZBSDK", "API USAGE ERROR - smartPlay API cannot be called without an activity context reference.");
            MetricsLogger.logNewMobileViewWithMetadata(belsarioRequest.getAppVideo(), smartPlayOptions, true);
            invokePlayOnPhoneCallback(belsarioRequest, new BelsarioStatus(6));
            return;
        }

        // smartPlayAdapter is set only by a successful init, which also sets options, so passing
        // this check makes getOptions() below non-null.
        if (smartPlayAdapter == null) {
            String errorMsg = "API USAGE ERROR - smartPlay API called without initializing the Belsario SDK. Please ensure Belsario's init method is called correctly with SmartPlayAdapter";
            Log.e("VZBSDK", errorMsg);
            BelsarioStatus belsarioStatus = new BelsarioStatus(0);
            invokePlayOnPhoneCallback(belsarioRequest, belsarioStatus);
            return;
        }

        boolean isUIConfigFetchDelayEnabled = getInstance().getOptions().isUIWorkflowConfigFetchWaiterEnabled();
        // An inactive SDK still proceeds when the call comes from a smart notification and the
        // config-fetch waiter option is on; every other inactive call falls back with
        // BelsarioStatus(1).
        if (!isActive() && !(smartPlayOptions.isFromSmartNotification && isUIConfigFetchDelayEnabled)) {
            Logger.d(logTag, "VZBSDK: SMARTPLAY - invoked while SDK is inactive");
            BelsarioStatus belsarioStatus = new BelsarioStatus(1);
            invokePlayOnPhoneCallback(belsarioRequest, belsarioStatus);
            return;
        }

        SmartPlayChecker smartPlayPlanner = new SmartPlayChecker();
        smartPlayPlanner.setOptions(smartPlayOptions);
        // When the precheck already picks the phone, the metadata fetch is skipped and the view is
        // logged as a mobile view before the fallback.
        if (smartPlayPlanner.preCheckTargetDevice() == Device.getLocalDevice()) {
            MetricsLogger.logNewMobileViewWithMetadata(belsarioRequest.getAppVideo(), smartPlayOptions, true);
            Logger.i(logTag, "Cannot SmartPlay so short-cutting to play on phone");
            BelsarioStatus belsarioStatus = new BelsarioStatus(1);
            invokePlayOnPhoneCallback(belsarioRequest, belsarioStatus);
            return;
        }

        VideoInfo videoInfo = new VideoInfo();

        // Attempt fetching metadata.
        videoInfo.setAppVideo(belsarioRequest.getAppVideo());

        // The video object and start position come from the request, so the callback can fall back
        // without asking the caller again.
        smartPlayCallback = new SmartPlayCallback(context, belsarioRequest.getAppVideo(), videoInfo, belsarioRequest.getStartPosition(), smartPlayAdapter, smartPlayOptions, belsarioRequest);

        // Returns at once; the result arrives later in SmartPlayCallback, which decides between
        // casting and falling back.
        videoInfo.fetchMetadata(smartPlayCallback);
    }

    public boolean smartPlay(Context context, Object videoObject, long startPosition) {
        // Unlike the overloaded smartPlay() above, this does not
        // automatically play on phone on failures.
        Logger.i(logTag, "Legacy SmartPlay API called");

        // Returns false without calling any callback; the caller must then play on the phone
        // itself.
        if (smartPlayAdapter == null) {
            String errorMsg = "VZBSDK: SMARTPLAY - Belsario SDK is not initialized properly. " +
                    "Please ensure Belsario's init method was called correctly with smartPlayAdapter.";
            Logger.e(logTag, errorMsg);
            return false;
        }

        SmartPlayOptions smartPlayOptions = new SmartPlayOptions();

        // When planning is disabled in the layouts config, the target-device precheck is skipped
        // and the metadata fetch always runs.
        if (!LayoutsConfigProvider.getInstance().isPlanningDisabled()) {
            SmartPlayChecker smartPlayPlanner = new SmartPlayChecker();
            smartPlayPlanner.setOptions(smartPlayOptions);
            if (smartPlayPlanner.preCheckTargetDevice() == Device.getLocalDevice()) {
                MetricsLogger.logNewMobileViewWithMetadata(videoObject, null, true);
                Logger.i(logTag, "Cannot SmartPlay so short-cutting to play on phone");
                return false;
            }
        }

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setAppVideo(videoObject);
        // A null request makes any later fallback go through the init adapter; the context is not
        // checked here, and a non-Activity context ends with only a warning in onMetadataLoaded.
        smartPlayCallback = new SmartPlayCallback(context, videoObject, videoInfo, startPosition, smartPlayAdapter, smartPlayOptions, null);

        videoInfo.fetchMetadata(smartPlayCallback);
        // True only means the metadata fetch was started, not that casting will happen.
        return true;
    }
}

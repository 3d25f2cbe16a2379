/*
 * Keeps the SDK's configuration state behind a lazily created shared instance, fetches config from
 * the server and passes the result to every queued callback. init sets up a ConfigDB with the app
 * ID and context, then fetchConfigInfo runs at most one fetch at a time. Callbacks that arrive
 * meanwhile wait in configCallbacks and are notified together when the fetch ends. The
 * isInitialising and isInitialised flags, guarded by the class lock, decide whether a new fetch
 * starts. sdkMode and isInitialising decide whether the typed getters return data or throw
 * ConfigDBException. External IPv4 lookups use the same queue-and-notify pattern with their own
 * flag and list.
 */
package tv.belsario.config.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

import tv.belsario.config.api.applet.AppletConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.config.controller.ConfigDB;
import tv.belsario.config.controller.ConfigFetcher;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.NetworkUtils;
import tv.belsario.utils.UtilsManager;
import tv.belsario.utils.BelsarioError;

public class ConfigManager {

  private static final String LOG_TAG = "ConfigManager";
  private ConfigDB configDB;
  /**
   * Callbacks waiting for the config fetch in flight. Each is notified once and then dropped, so a
   * callback must be queued again for a later fetch.
   */
  private CopyOnWriteArrayList<ICommandCallback<SDKMode>> configCallbacks = new CopyOnWriteArrayList<ICommandCallback<SDKMode>>();
  /**
   * Same role for the external IPv4 lookup, guarded by isFetchingIP.
   */
  private CopyOnWriteArrayList<ICommandCallback<SDKMode>> ipV4Callbacks = new CopyOnWriteArrayList<ICommandCallback<SDKMode>>();
  private static ConfigManager configManager = null;
  private NetworkUtils mNetworkUtils = null;
  /**
   * Set only after a successful fetch; while it is true, init answers from sdkMode without
   * fetching.
   */
  private boolean isInitialised = false;
  /**
   * True from the start of a config fetch until its result arrives. While it is set, isActiveMode
   * is false and the external address getters throw.
   */
  private boolean isInitialising = false;
  private boolean isFetchingIP = false;
  public boolean mChannelDemo;

  public boolean mConfigDemo;

  /**
   * Wall-clock start of the latest server fetch in milliseconds; it stays zero until the first
   * one.
   */
  private long configfetchStartTime;

  /**
   * Volatile so that a mode written by a fetch callback is seen by readers on other threads
   * without taking the lock.
   */
  private volatile ConfigMode configMode = ConfigMode.CONFIG_FETCH_NOT_STARTED_MODE;
  private volatile SDKMode sdkMode = SDKMode.INACTIVE;

  /**
   * Replaces the shared instance that getInstance returns with the given one; the object being
   * built keeps no config DB.
   */
  public ConfigManager(ConfigManager singleton) {
    configDB = null;
    configManager = singleton;
}

  /**
   * Builds a standalone manager with the supplied network helper and DB, leaving the shared
   * instance untouched.
   */
  public ConfigManager(NetworkUtils networkUtils, ConfigDB db)
  {
    mNetworkUtils = networkUtils;
    configDB = db;
  }

  /**
   * Marks the SDK active without any fetch, so the gated getters read from db at once unless a
   * fetch is in progress.
   */
  public void setConfig(ConfigDB db)
  {
    configDB = db;
    sdkMode = SDKMode.ACTIVE;
  }

  /**
   * Empties the stored config before dropping the DB, so code still holding that ConfigDB sees no
   * data. Afterwards the gated getters throw and the feature getters return their defaults.
   */
  public void resetConfig()
  {
    if(configDB != null) {
      configDB.setFullConfig(new JSONObject());
    }
    configDB = null;
    sdkMode = SDKMode.INACTIVE;
  }

  private ConfigManager() {
    configDB = null;

  }

  /**
   * Double-checked creation under the class lock, so concurrent first calls yield one instance.
   */
  public static ConfigManager getInstance() {

    if (configManager == null) {
      synchronized (ConfigManager.class) {
        if (configManager == null) {
          configManager = new ConfigManager();
        }
      }
    }

    return configManager;
  }

  public void init(Context context, String appID, ICommandCallback<SDKMode> configCallback) {
    init(context, appID, false, false, configCallback);
  }

  /**
   * Only a successful fetch sets isInitialised, so before any fetch or after a failure this path
   * runs again. It reuses any existing ConfigDB and overwrites its app ID and context.
   */
  public void init(Context context, String appID, boolean configDemo, boolean channelDemo,
      ICommandCallback<SDKMode> callback) {
    Logger.d(LOG_TAG, "Initializing Config Manager");

    // Once initialised, the callback gets the current mode at once and no new fetch starts.
    if (isInitialised) {

      if (callback != null) {
        callback.onSuccess(sdkMode);
      }

    } else {
      UtilsManager.init(context);
      if (configDB == null)
        configDB = new ConfigDB();
      configDB.setAppId(appID);
      configDB.setContext(context);
      mChannelDemo = channelDemo;
      mConfigDemo = configDemo;
      // If a fetch is already running, the callback only joins its queue.
      fetchConfigInfo(callback);
    }

  }

  public void init(Context context, String appID, boolean configDemo, boolean channelDemo,
      ICommandCallback<SDKMode> configCallback, URLMode mode) {

    Logger.d(LOG_TAG, "Initializing Config Manager in URLMOde " + mode);
    // The URL mode goes into a static field of ConfigFetcher before init runs, so it takes effect
    // even when init returns early for an initialised manager.
    ConfigFetcher.urlMode = mode;
    init(context, appID, configDemo, channelDemo, configCallback);
  }

  public void initWithoutFetch(Context context, String appId, boolean configDemo,
      boolean channelDemo) {
    initWithoutFetch(context, appId, configDemo, channelDemo, URLMode.PRODUCTION);
  }

  /**
   * Prepares the DB like init but starts no fetch and leaves isInitialised false, so a later init
   * still fetches. The feature getters work from here on, while the gated getters wait for sdkMode
   * to become active.
   */
  public void initWithoutFetch(Context context, String appId, boolean configDemo,
      boolean channelDemo, URLMode mode) {
    Logger.v(LOG_TAG, "Initializing config manager in mode = " + mode.toString());
    ConfigFetcher.urlMode = mode;

    if (!isInitialised) {

      UtilsManager.init(context);
      if (configDB == null)
        configDB = new ConfigDB();
      configDB.setAppId(appId);
      configDB.setContext(context);

      mChannelDemo = channelDemo;
      mConfigDemo = configDemo;
    }

  }


  /**
   * Runs on every call, with no initialised check. The stored applet config is cleared first, so
   * getAppletConfig returns null until this fetch succeeds and stays null on failure. The callback
   * must not be null, because both outcomes call it.
   */
  public void initAppletFetch(Context context, String appID, ICommandCallback<AppletConfig> callback) {
    Logger.v(LOG_TAG, "Initializing config manager for applet id = " + appID);

    UtilsManager.init(context);
    if (configDB == null)
      configDB = new ConfigDB();
    configDB.setAppId(appID);
    configDB.setContext(context);
    configDB.setAppletConfig(null);

    ConfigFetcher.fetchAppletConfig(new ICommandCallback<AppletConfig>() {
      @Override
      public void onSuccess(AppletConfig appletConfig) {
        configDB.setAppletConfig(appletConfig);
        callback.onSuccess(appletConfig);

      }

      @Override
      public void onFailure(final BelsarioError error) {
        callback.onFailure(error);
      }
    });

  }

  public void addConfigFetchCallback(ICommandCallback<SDKMode> callback) {
    // addIfAbsent keeps one registration per callback here, whereas fetchConfigInfo uses add and
    // can queue the same callback twice.
    configCallbacks.addIfAbsent(callback);
  }

  public void removeConfigFetchCallback(ICommandCallback<SDKMode> callback) {
    configCallbacks.remove(callback);
  }

  public Context getContext() {
    return configDB != null ? configDB.getContext() : null;
  }

  public String getAppID() {
    return getAppIDWithoutVersionSuffix();
  }

  private String getAppIDWithoutVersionSuffix() {
    /*
       This function returns appID WITHOUT a ".VERSION" suffix
     */
    String appID = (configDB != null) ? configDB.getAppId() : "";
    try {
     // Strips everything from the first dot to the end, so "myapp.3.1" gives "myapp" and an ID
     // without a dot is returned unchanged; with no DB the result is the empty string.
     appID = appID.replaceAll("\\..*$", "");
    }
    catch(PatternSyntaxException exception) {
      Logger.e(LOG_TAG,"Error returning appID without version suffix: " + exception.getLocalizedMessage());
    }

    return appID;
  }

  public String getDeviceID() {
    return IDUtils.getMyDeviceID();
  }

  public String getDeviceType() {
    return IDUtils.getMyDeviceType();
  }

  /**
   * True for any device type other than exactly "android".
   */
  public boolean isScreen() {
    return !IDUtils.getMyDeviceType().equals("android");
  }

  public String getSessionID() {
    return IDUtils.getSessionID();
  }

  /**
   * Needs a DB set by one of the init methods or by setConfig.
   */
  public AppletConfig getAppletConfig () { return configDB.getAppletConfig(); }

  public boolean isConnectedToLAN() {
    return IDUtils.isConnectedToLAN();
  }

  public String getInternalIPV4Address() {
    // Falls back to a fresh NetworkUtils when none was injected, as with the shared instance.
    return (mNetworkUtils != null ? mNetworkUtils : new NetworkUtils()).getIPV4Address();
  }

  public String getExternalIPV4Address() throws ConfigDBException {

    // Only an in-flight config fetch blocks this; sdkMode is not checked.
    if (isInitialising) {
      throw new ConfigDBException();
    }

    return configDB.getExternalIPV4Address();
  }

  public String getIPv6Address() throws ConfigDBException {
    if (isInitialising) {
      throw new ConfigDBException();
    }

    String IPV6 = configDB.getIPv6Address();
    // A missing IPv6 address is normal, so callers get an empty string instead of null.
    if (IPV6 == null) {
      IPV6 = "";
    }

    return IPV6;
  }

  public String getChannelIDWithMD5Hash(String deviceId, String userId, String secret) {
    return IDUtils.getChannelIDWithMD5Hash(deviceId, userId, secret);
  }

  /*
   * ConfigManager is a class which is part of Belsario SDK and client
   * application is unaware whether SDK is active or not. If SDK is not active
   * and client application calls methods in ConfigManager, the mode
   * determines if an exception should be thrown or not for each of the below methods
   */
  public boolean isActiveMode() {

    // A refetch also makes this false, even while sdkMode is still ACTIVE from the previous fetch.
    if (sdkMode == SDKMode.INACTIVE || isInitialising) {
      prettyPrint("isActiveMode failed! isInitialising=" + isInitialising);

      return false;
    } else {
      return true;
    }
  }

  public JSONObject getJson() {

    // Returns an empty object instead of throwing, unlike the typed getters below.
    if (!isActiveMode()) {
      return new JSONObject();
    }

    JSONObject json = configDB.getFullConfig();
    if (json == null) {
      json = new JSONObject();
    }

    return json;
  }

  public ChannelConfig getChannelConfig() throws ConfigDBException {

    if (!isActiveMode()) {
      Logger.v(LOG_TAG, "getChannelConfig failed");
      throw new ConfigDBException();
    }

    return configDB.getChannelKeys();
  }


  public Set<String> getAllowedDeviceSet() throws ConfigDBException {
    if (!isActiveMode()) {
      Logger.v(LOG_TAG, "getAllowedDeviceSet failed");
      throw new ConfigDBException();
    }

    return configDB.getAllowedDeviceSet();
  }

  public ScreenDeviceConfig getScreenDeviceConfig(String deviceId) throws ConfigDBException {

    if (!isActiveMode()) {
      Logger.v(LOG_TAG, "ScreenDeviceConfig failed");
      throw new ConfigDBException();
    }

    return configDB.getScreenDeviceConfig(deviceId);
  }

  public MetricsConfig getMetricsConfig() throws ConfigDBException {
    if (!isActiveMode()) {
      Logger.v(LOG_TAG, "GetMetricsConfig failed");
      throw new ConfigDBException();
    }

    // Wraps the current metrics map in a new MetricsConfig on each call.
    return new MetricsConfig(configDB.getMetricsParams());
  }

  public boolean getFeatureBooleanConfig(String key) {
    return getFeatureBooleanConfig(key, false);
  }

  /*
   * feature_config has a structure keys and their values, where key represents
   * particular features. There are below methods which unpack and retrieve the
   * Boolean, Integer and JSONObject based on key passed as input param.
   */
  public boolean getFeatureBooleanConfig(String key, boolean defaultValue) {
    // The feature getters check only that a DB exists, not isActiveMode, so they answer during a
    // fetch and after initWithoutFetch.
    return configDB != null ? configDB.getFeatureBooleanConfig(key, defaultValue) : defaultValue;
  }

  public int getFeatureIntegerConfig(String key, int defaultValue) {
    return configDB != null ? configDB.getFeatureIntegerConfig(key, defaultValue) : defaultValue;
  }

  public JSONObject getFeatureJSONObjectConfig(String key, JSONObject defaultValue) {
    return configDB != null ? configDB.getFeatureJSONObjectConfig(key, defaultValue): defaultValue;
  }

  public SystemConfig getSystemConfig() throws ConfigDBException {
    if (!isActiveMode()) {
      Logger.v(LOG_TAG, "GetSystemConfig failed");
      throw new ConfigDBException();
    }

    return configDB.getSystemConfig();
  }

  public UIConfig getUIConfig() throws ConfigDBException {
    if (!isActiveMode()) {
      Logger.v(LOG_TAG, "GetUIConfig failed");
      throw new ConfigDBException();
    }

    return configDB.getUIConfig();
  }

  public boolean isInTestMode() {
    String selfIP = getInternalIPV4Address();

    // True only when this device's internal IPv4 address appears among the configured test IPs.
    return (configDB != null && configDB.getTestIPs() != null && configDB.getTestIPs()
        .contains(selfIP));
  }

  public SyncChannelConfig getSyncChannelConfig() {
    // Reads through a static ConfigDB method; the instance DB only decides whether null is
    // returned instead.
    return configDB != null ? ConfigDB.getSyncChannelConfig() : null;
  }

  /**
   * fetchConfigInfo
   * Fetch config from server and store it locally.
   * If there is a success callback specified, call it at the end of the fetch
   */
  public void fetchConfigInfo(final ICommandCallback<SDKMode> callback) {

    Logger.v(LOG_TAG, "In fetchConfigInfo");

    // The class lock makes the in-progress check atomic with the flag resets in the fetch
    // callbacks, so only one fetch runs at a time.
    synchronized (ConfigManager.class) {

      // Uses add, not addIfAbsent: passing the same callback twice queues it twice, and it is
      // notified twice.
      if (callback != null)
        configCallbacks.add(callback);

      /*
       * isInitialising = true means fetch is in progress. So, dont re
       * fetch the config if it is already in progress.
       * After config fetch completes, call all clients who are part of configCallbacks
       */
      if (!isInitialising) {

        isInitialising = true;

        // The demo path fetches synchronously and notifies while still holding the lock. It leaves
        // sdkMode and configMode as they were, so callbacks receive the current sdkMode, which is
        // INACTIVE unless setConfig ran.
        if (mConfigDemo) {
          Logger.v(LOG_TAG, "Sending cdemo config");
          ConfigFetcher.fetch();
          onConfigFetchSuccess();
        } else {
          configMode = ConfigMode.CONFIG_FETCH_IN_PROGRESS_MODE;
          // Start time used by timeSinceConfigFetchStartedInSeconds; the demo path does not set
          // it.
          configfetchStartTime = new Date().getTime();
          ConfigFetcher.fetch(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean onServer) {

              // The modes are set before notifying, so the callbacks and isActiveMode already see
              // ACTIVE.
              configMode = ConfigMode.CONFIG_SERVICE_MODE;
              sdkMode = SDKMode.ACTIVE;
              prettyPrint("Finished fetching config data from config service");
              onConfigFetchSuccess();

            }

            @Override
            public void onFailure(final BelsarioError error) {

              configMode = ConfigMode.NO_CONFIG_MODE;
              sdkMode = SDKMode.INACTIVE;

              List<ICommandCallback<SDKMode>> pending;
              synchronized (ConfigManager.class) {
                // Both flags are cleared so that the next init or fetchConfigInfo call starts a
                // fresh fetch.
                isInitialised = false;
                isInitialising = false;
                // Taken and cleared before notifying, so each queued callback hears about this
                // fetch once and callbacks queued by a retry are kept.
                pending = new ArrayList<ICommandCallback<SDKMode>>(configCallbacks);
                configCallbacks.clear();
              }

              // Iteration runs over a snapshot, so callbacks may unregister during the loop.
              for ( ICommandCallback<SDKMode> configcallBack : pending) {
                configcallBack.onFailure(error);
              }
              prettyPrint("Failed fetching config data from config service");

            }
          });

        }
      }
    }
  }

  /**
   * Snapshots and clears the queue under the lock, then notifies outside it, except on the demo
   * path where the caller still holds the lock. A callback that starts another fetch therefore
   * lands in the new queue rather than being cleared. Each callback receives sdkMode as read at
   * its turn.
   */
  private void onConfigFetchSuccess() {

    Logger.v(LOG_TAG, "In onConfigFetchSuccess");
    List<ICommandCallback<SDKMode>> pending;
    synchronized (ConfigManager.class) {
      isInitialised = true;
      isInitialising = false;
      pending = new ArrayList<ICommandCallback<SDKMode>>(configCallbacks);
      configCallbacks.clear();
    }
    for (ICommandCallback<SDKMode> configcallBack : pending) {
      configcallBack.onSuccess(sdkMode);
    }
  }

  /**
   * fetchExternalIPV4Address
   * Fetch external IP address from server and store it locally.
   * If there is a success callback specified, call it at the end of the fetch
   */
  public void fetchExternalIPV4Address(final ICommandCallback<SDKMode> callback) {
    // Concurrent calls share one lookup: while a lookup is in flight, later callbacks only join
    // ipV4Callbacks, and all of them get its single result.
    synchronized (ConfigManager.class) {
      if (isFetchingIP) {
        if (callback != null) {
          ipV4Callbacks.add(callback);
        }
        return;
      }

      isFetchingIP = true;

      if (callback != null) {
        ipV4Callbacks.add(callback);
      }

      //Fetch IP address
      ConfigFetcher.fetchExternalIPV4Address(new ICommandCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean onServer) {
          List<ICommandCallback<SDKMode>> pending;
          synchronized (ConfigManager.class) {
            isFetchingIP = false;
            pending = new ArrayList<ICommandCallback<SDKMode>>(ipV4Callbacks);
            ipV4Callbacks.clear();
          }

          for (ICommandCallback<SDKMode> ipCallback : pending) {
            // Callbacks receive sdkMode, not the address itself.
            ipCallback.onSuccess(sdkMode);
          }
        }

        @Override
        public void onFailure(BelsarioError error) {
          List<ICommandCallback<SDKMode>> pending;
          synchronized (ConfigManager.class) {
            isFetchingIP = false;
            pending = new ArrayList<ICommandCallback<SDKMode>>(ipV4Callbacks);
            ipV4Callbacks.clear();
          }

          for (ICommandCallback<SDKMode> ipCallback : pending) {
            ipCallback.onFailure(error);
          }
        }
      });
    }
  }

  /*
   * Fetches the public IPV6 address of the device. IPv6 address is not necessary to be present, and if
   * absent, the same is notified in console through this function. In consequence, null address is
   * fine to have. So, failure scenario is just notified in console and not handled.
   */
  public void fetchIPv6Address(){
    Logger.v(LOG_TAG, "In Fetch IPv6 Address");
    // The lock covers only starting the request. The result is just logged, and a null address on
    // success logs nothing.
    synchronized (ConfigManager.class) {

      ConfigFetcher.fetchIPv6Address(new ICommandCallback<String>() {
        @Override
        public void onSuccess(String IPv6Address) {
          if (IPv6Address != null) {
            Logger.v(LOG_TAG, "Fetching IPv6 address successful" + ", IPv6 = " + IPv6Address);
          }
        }

        @Override
        public void onFailure(BelsarioError error) {
          Logger.v(LOG_TAG, "Fetching IPv6 Address failed with error = " + error.getError());
        }
      });

    }
  }

  private void prettyPrint(String configEventInfo) {
    Logger.d(LOG_TAG, "----------------------------------------------------");
    Logger.d(LOG_TAG, configEventInfo);
    Logger.d(LOG_TAG, "Config API Mode : " + configMode);
    Logger.i(LOG_TAG, "SDK Mode : " + sdkMode);
    Logger.v(LOG_TAG, "Config DB : " + new ConfigDB());
    Logger.d(LOG_TAG, "----------------------------------------------------");
  }

  public Long timeSinceConfigFetchStartedInSeconds() {
    if(configfetchStartTime==0){
      return 0L;
    }
    // Elapsed milliseconds are divided by 1000 and truncated. For example, a fetch started at
    // 10000 ms and read at 12500 ms gives 2. abs turns a backward clock change into a positive
    // count.
    int dur = ((int)((new Date().getTime() - this.configfetchStartTime) / 1000));
    return (long)Math.abs(dur);
  }

  /**
   * Removes ConfigManager singleton instance
   */
  public static void removeInstance() {
    // The next getInstance call builds a fresh manager; references to the old one keep its state.
    configManager = null;
  }

  public ConfigMode getConfigMode() {
    return configMode;
  }

  public SDKMode getSdkMode() {
    return sdkMode;
  }
}

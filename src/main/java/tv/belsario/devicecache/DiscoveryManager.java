/*
 * Keeps one shared set of discovery scanners, keyed by source, and moves them together between
 * active, passive and stopped modes in response to wifi, config, UI and app foreground/background
 * signals. Setup runs in two stages. initPreConfig adds the base scanners (or a test scanner),
 * queues an INIT event and starts an active scan that falls back to passive after 30 seconds.
 * initPostConfig then adds Google Cast and mDNS scanners when the fetched device config allows
 * them. The current mode lives in the static DiscoveryService.state field, and uninit stops
 * everything, empties the map and queues UNINIT, so the next wifi or config signal starts over.
 */
package tv.belsario.devicecache;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.discovery.core.DiscoverySource;
import tv.belsario.discovery.core.DiscoveryService;
import tv.belsario.discovery.core.TestDiscoveryService;
import tv.belsario.discovery.core.gcast.ChromecastDiscoveryService;
import tv.belsario.discovery.mdns.MdnsDiscovery;
import tv.belsario.discovery.msf.MsfScanner;
import tv.belsario.ssdp.SsdpScanner;
import tv.belsario.devices.model.common.types.ChromecastDeviceType;
import tv.belsario.devices.model.common.types.SonyAndroidTvDeviceType;
import tv.belsario.devices.model.common.types.VizioSmartcastDeviceType;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

public class DiscoveryManager implements AppStateListener {

   public static final String LOG_TAG = "VZBDiscoveryManager";

   /**
    * Created lazily by getInstance; the constructor is private, so every caller shares this
    * manager and its scanner map.
    */
   private static DiscoveryManager instance;

   /**
    * Dotted path into the config JSON read by addMdnsScanner; when it is absent, API level 21 is
    * used.
    */
   private static final String MDNS_MIN_VERSION_PATH = "data.items.discoveryModule.scanners.mdns.androidMinSupportedVersion";

   /**
    * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
    * the passive timeout runs on that thread.
    */
   protected Handler handler = new Handler();
   /**
    * True while passiveTimeoutRunnable is posted; setScanMode compares it with the requested
    * timeout so the timer is not posted twice.
    */
   protected boolean passiveTimeoutPending = false;

   /**
    * Either flag counts as initialized for isInitialized; uninit clears both.
    */
   boolean preConfigInitialized = false;
   boolean postConfigInitialized = false;

   /**
    * Posted 30 seconds after an ACTIVE switch that asks for a timeout; it drops to PASSIVE, which
    * already cancels the timer and clears the flag.
    */
   private final Runnable passiveTimeoutRunnable = new Runnable() {
      @Override
      public void run() {
         setScanMode(DiscoveryService.ServiceState.PASSIVE);
         passiveTimeoutPending = false;
      }
   };

   /**
    * put replaces by key, so there is at most one scanner per DiscoverySource.
    */
   public Map<DiscoverySource, DiscoveryService> scanners = new ConcurrentHashMap<>();

   private Context appContext;

   /**
    * Wall-clock milliseconds of the last startScan; 0 means no active scan has run yet, and uninit
    * does not reset it.
    */
   private long scanStartTimeMs;

   private DiscoveryManager() {
   }

   public static DiscoveryManager getInstance() {
      if (instance == null) {
         instance = new DiscoveryManager();
      }
      return instance;
   }

   /**
    * With no timeout requested, an ACTIVE switch through here cancels a pending passive timeout,
    * because false differs from a pending true.
    */
   private void setScanMode(DiscoveryService.ServiceState state) {
      setScanMode(state, false);
   }

   private void startScan() {
      scanStartTimeMs = new Date().getTime();
      Logger.d(LOG_TAG, "Starting scan");
      for (DiscoveryService scanner : scanners.values()) {
         scanner.start();
      }
   }

   /**
    * Passive mode pauses each scanner instead of stopping it.
    */
   private void startPassiveScan() {
      Logger.d(LOG_TAG, "Starting passive scan");
      for (DiscoveryService scanner : scanners.values()) {
         scanner.pause();
      }
   }

   private void stopScan() {
      Logger.d(LOG_TAG, "Stopping scan");
      for (DiscoveryService scanner : scanners.values()) {
         scanner.stop();
      }
   }

   private void addScanners() {
      // When this flag is set, only the TEST scanner is registered, in place of SSDP and MSF.
      if (BelsarioContext.getInstance().isHelpCardSuppressed()) {
         Logger.i(LOG_TAG, "Adding TEST scanner");
         scanners.put(DiscoverySource.TEST, TestDiscoveryService.getInstance());
      } else {
         Logger.d(LOG_TAG, "Adding SSDP scanner");
         scanners.put(DiscoverySource.SSDP, SsdpScanner.getInstance(appContext));

         Logger.d(LOG_TAG, "Adding MSF scanner");
         scanners.put(DiscoverySource.MSF, MsfScanner.getInstance(appContext));
      }
   }

   private void addPostConfigScanners() {
      addGoogleCastScanner();
      addMdnsScanner();
   }

   private void addGoogleCastScanner() {
      // Double init guard
      if (scanners.containsKey(DiscoverySource.GCAST)) {
         Logger.w(LOG_TAG, "initGooglecastScanner_postConfig - IGNORING as googlecast has already been added.");
         return;
      }

      // Make sure we are initializing only when gcast is on a device that needs it
      try {
         // Google Cast is added only if the Chromecast or the Sony Android TV config is present; a
         // config read error skips it.
         if (ConfigManager.getInstance().getScreenDeviceConfig(ChromecastDeviceType.CONFIG_KEY) == null
               && ConfigManager.getInstance().getScreenDeviceConfig(SonyAndroidTvDeviceType.CONFIG_KEY) == null) {
            Logger.d(LOG_TAG, "initGooglecastScanner_postConfig - NOT ADDING googlecast as neither Chromecast nor Sony Android TV are allowed");
            return;
         }
      } catch (ConfigDBException e) {
         Logger.e(LOG_TAG, "initGoogleCastScanner_postConfig - FAILED to fetch ScreenDeviceConfig " + e);
         return;
      }

      // The app id always comes from the Chromecast device config, even when only Sony is allowed;
      // a null or empty id adds no scanner.
      String appId = ChromecastDeviceType.getDeviceConfig().mAppStoreId;

      if (!TextUtils.isEmpty(appId)) {
         Logger.d(LOG_TAG, "Adding GCAST scanner");
         scanners.put(DiscoverySource.GCAST, ChromecastDiscoveryService.getInstance(appContext, appId));
      }
      logState();
   }

   private void addMdnsScanner() {
      // Double init guard
      if (scanners.containsKey(DiscoverySource.MDNS)) {
         Logger.w(LOG_TAG, "initMdnsScanner_postConfig - IGNORING as mdns has already been added.");
         return;
      }

      // Make sure we are initializing only when we need to discover vizios
      try {
         // mDNS is needed only when the Vizio SmartCast config is present.
         if (ConfigManager.getInstance().getScreenDeviceConfig(VizioSmartcastDeviceType.CONFIG_KEY) == null) {
            Logger.d(LOG_TAG, "initMdnscanner_postConfig - NOT ADDING mdns as " +
                  "VIZIO_SMARTCAST is not an allowed device");
            return;
         }
      } catch (ConfigDBException e) {
         // Unlike the Google Cast path, a read failure here does not return, so the version check
         // below still decides.
         Logger.e(LOG_TAG, "initMdnsScanner_postConfig - FAILED to fetch " +
               "ScreenDeviceConfig " + e);
      }

      // Make sure we are initializing only when OS supports mdns stack
      JSONObject json = ConfigManager.getInstance().getJson();
      // For example, a configured value of 24 on a device at API 23 adds no mDNS scanner.
      final int minAndroidVersionForMdns = JSONReader.getInteger(json,
            MDNS_MIN_VERSION_PATH, 21);

      if (Build.VERSION.SDK_INT >= minAndroidVersionForMdns) {
         Logger.d(LOG_TAG, "Adding MDNS scanner");
         scanners.put(DiscoverySource.MDNS, MdnsDiscovery.getInstance(appContext));
      } else {
         Logger.d(LOG_TAG, "NOT initializing MDNS scanner as version "
               + Build.VERSION.SDK_INT + " is less than " + minAndroidVersionForMdns);
      }
      logState();
   }

   private void removeAllScanners() {
      Logger.d(LOG_TAG, "Removing all scanners");
      scanners.clear();
      logState();
   }

   /**
    * Builds a space-separated key list such as "[SSDP MSF]", or "[]" for an empty map; the order
    * follows the map's iteration order.
    */
   private String describeScanners() {

      StringBuilder keys = new StringBuilder();
      for (DiscoverySource key : scanners.keySet()) {
         if (keys.toString().equals("")) {
            keys = new StringBuilder(key.toString());
         } else {
            keys.append(" ").append(key.toString());
         }
      }
      return "[" + keys + "]";
   }

   private void logState() {
      Logger.v(LOG_TAG,
            "Scanners=" + describeScanners() +
                  " mode=" + DiscoveryService.state.toString() +
                  " passiveRunnable=" + passiveTimeoutPending);
   }

   /**
    * addScanners and the post-config adders hand this context to the scanner factories.
    */
   public void init(Application app) {
      this.appContext = app.getApplicationContext();
      AppStateMonitor.getInstance().addListener(this);
   }


   /**
    * Synchronized so the runnable, the UI signals and the lifecycle signals change the mode one at
    * a time; calls before any init stage are ignored.
    */
   synchronized void setScanMode(DiscoveryService.ServiceState mode, boolean startPassiveTimeout) {

      if (!isInitialized()) {
         Logger.e(LOG_TAG, "Called change scan mode when didInitScan is false");
         return;
      }

      switch (mode) {

         case ACTIVE:

            // Scanners start only on a transition into ACTIVE; a repeated ACTIVE call only adjusts
            // the timer.
            if (DiscoveryService.state != DiscoveryService.ServiceState.ACTIVE) {
               Logger.i(LOG_TAG, "Changing mode - ACTIVE");
               DiscoveryService.setState(DiscoveryService.ServiceState.ACTIVE);
               startScan();
            }

            // Pending false with timeout true posts the timer; pending true with timeout true
            // leaves the running timer alone; pending true with timeout false cancels it.
            if (startPassiveTimeout != passiveTimeoutPending) {
               if (startPassiveTimeout) {
                  // Removing first keeps at most one copy of the runnable queued.
                  handler.removeCallbacks(passiveTimeoutRunnable);
                  handler.postDelayed(passiveTimeoutRunnable, 1000 * 30);
                  passiveTimeoutPending = true;
                  Logger.v(LOG_TAG, "Set 30 secs timeout to go to passive state");
               } else {
                  handler.removeCallbacks(passiveTimeoutRunnable);
                  passiveTimeoutPending = false;
               }
            }
            break;

         case PASSIVE:

            // PASSIVE is entered only from ACTIVE, so hiding the UI while STOPPED does not resume
            // paused scanners.
            if (DiscoveryService.state == DiscoveryService.ServiceState.ACTIVE) {
               Logger.i(LOG_TAG, "Changing mode - PASSIVE");
               DiscoveryService.setState(DiscoveryService.ServiceState.PASSIVE);
               startPassiveScan();
            }

            // Any pending timeout is cancelled whether or not the mode changed.
            handler.removeCallbacks(passiveTimeoutRunnable);
            passiveTimeoutPending = false;
            break;

         case STOPPED:

            if (DiscoveryService.state != DiscoveryService.ServiceState.STOPPED) {
               Logger.i(LOG_TAG, "Changing mode - STOPPED");
               DiscoveryService.setState(DiscoveryService.ServiceState.STOPPED);
               stopScan();
            }

            // As with PASSIVE, stopping always cancels a pending timeout.
            handler.removeCallbacks(passiveTimeoutRunnable);
            passiveTimeoutPending = false;
            break;

         default:
            Logger.e(LOG_TAG, "Unexpected scan mode!");
            break;
      }
      logState();
   }


   /**
    * Return how many seconds have elapsed since the last active scan was
    * started.
    */
   public Long getScanElapsedSeconds() {
      // Reports 0 until the first active scan sets the start time.
      if (scanStartTimeMs == 0) return 0L;

      long runtimeMs = new Date().getTime() - scanStartTimeMs;
      // For example, 95,400 ms gives 95 seconds; abs makes a negative difference, such as after
      // the clock moves back, positive.
      return (long) Math.abs((int) (runtimeMs / 1000L));
   }

   public boolean isInitialized() {
      return preConfigInitialized || postConfigInitialized;
   }

   /**
    * Runs once per init cycle. INIT is queued before any scanner starts, then each scanner gets
    * onActive, then an active scan with the 30-second passive fallback.
    */
   public void initPreConfig() {

      if (!preConfigInitialized) {
         Logger.d(LOG_TAG, "Initializing scan pre config");
         // Set before setScanMode below, whose isInitialized check would otherwise drop the ACTIVE
         // request.
         preConfigInitialized = true;
         ScanEventQueue.enqueueInit();
         addScanners();

         for (DiscoveryService scanner : scanners.values()) {
            scanner.onActive();
         }

         setScanMode(DiscoveryService.ServiceState.ACTIVE, true);
      }
   }

   public void initPostConfig() {
      // Runs the first stage if needed, so a config success without a prior wifi signal still adds
      // the base scanners.
      initPreConfig();

      if (!postConfigInitialized) {
         Logger.d(LOG_TAG, "Initializing scan post config");
         postConfigInitialized = true;
         addPostConfigScanners();

         for (DiscoveryService scanner : scanners.values()) {
            // onPassive reaches every scanner, including those added before config.
            scanner.onPassive();
         }

         // Start the scanners added after config unless scanning is stopped
         if (DiscoveryService.state != DiscoveryService.ServiceState.STOPPED) {
            DiscoveryService scanner = scanners.get(DiscoverySource.GCAST);

            if (scanner != null) {
               Logger.d(LOG_TAG, "Starting scan (post config scanners)");
               scanner.start();
            }
         }

         if (DiscoveryService.state != DiscoveryService.ServiceState.STOPPED) {
            DiscoveryService scanner = scanners.get(DiscoverySource.MDNS);

            if (scanner != null) {
               Logger.d(LOG_TAG, "Starting scan (post config scanners)");
               scanner.start();
            }
         }
      }
   }

   /**
    * The mode is stopped while still initialized, because setScanMode ignores calls otherwise, and
    * the flags are cleared last.
    */
   public void uninit() {
      if (isInitialized()) {
         setScanMode(DiscoveryService.ServiceState.STOPPED);

         for (DiscoveryService scanner : scanners.values()) {
            scanner.onStopped();
         }

         removeAllScanners();
         ScanEventQueue.enqueueUninit();
         Logger.d(LOG_TAG, "Uninitializing scan");
         preConfigInitialized = false;
         postConfigInitialized = false;
      }
   }

   // Listen for Life Cycle Events
   public void onWifiConnected() {
      Logger.i(LOG_TAG, "External signal - onWifiConnected");

      // Only the pre config initialization is done on wifi connect
      initPreConfig();
   }

   public void onWifiDisconnected() {
      Logger.i(LOG_TAG, "External signal - onWifiDisconnected");
      uninit();
   }

   public void onConfigFetchSuccess() {
      Logger.i(LOG_TAG, "External signal - onConfigFetchSuccess");
      initPostConfig();
      MetricsLogger.logDeviceDiscoveryStarted();
      // Queued after any INIT from initPostConfig, so the worker handles it after initializing the
      // cache.
      ScanEventQueue.enqueuePushEarlyDevices();
   }

   public void onConfigFetchFailure() {
      Logger.i(LOG_TAG, "External signal - onConfigFetchFailure");
      uninit();
   }

   public void onBelsarioUiShown() {
      Logger.i(LOG_TAG, "External signal - onBelsarioUIShown");
      // Before either init stage, this and the other UI signals are ignored by setScanMode.
      setScanMode(DiscoveryService.ServiceState.ACTIVE);
   }

   public void onBelsarioUiHidden() {
      Logger.i(LOG_TAG, "External signal - onBelsarioUIHidden");
      setScanMode(DiscoveryService.ServiceState.PASSIVE);
   }

   /**
    * AppState Listener relays information about the app's state change: foreground and background.
    */

   @Override
   public void onBackground() {
      Logger.i(LOG_TAG, "External signal - onAppBackground");
      // Scanners stay in the map when backgrounded, so foregrounding can restart them without
      // reinitializing.
      setScanMode(DiscoveryService.ServiceState.STOPPED);
   }

   @Override
   public void onForeground() {
      Logger.i(LOG_TAG, "External signal - onAppForeground");
      // Foregrounding scans actively, then falls back to passive after 30 seconds unless the UI
      // asks for ACTIVE again.
      setScanMode(DiscoveryService.ServiceState.ACTIVE, true);
   }
}

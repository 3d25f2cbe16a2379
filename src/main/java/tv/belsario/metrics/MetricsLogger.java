/*
 * Sends analytics events for a casting SDK by building a property set for each event and handing
 * it to a shared IMetrics sink. Each public log method creates a MetricsPropertiesBuilder, whose
 * constructor always adds the phone, network, entry-point, location and time-zone data. The method
 * then chains on the groups that event needs, such as device availability, the selected screen
 * device and video details, and passes the result to logEvent. logEvent drops the event unless a
 * sink has been set by initialize or initializeWithMetrics and the enabled flag is true. Much of
 * the data comes from process-wide singletons, such as the device cache, the current device and
 * video models, the config manager and local prefs, so the values reflect the state at the moment
 * each builder is created.
 */
package tv.belsario.metrics;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.SmartPlayCardVisibility;
import tv.belsario.api.SmartPlayOptions;
import tv.belsario.api.VideoMetadata;
import tv.belsario.api.BelsarioContext;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.prefs.LocalPrefs;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.environment.Environment;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.entry.cast.CastEntryState;
import tv.belsario.ui.entry.cast.CastEntryState.CastTrigger;
import tv.belsario.utils.CarrierInfo;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONUtils;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * Metrics and Logging related helper methods
 */
public class MetricsLogger {

    private static final String TAG = "b";

    /**
     * Sink that every event goes to; it stays null until one of the initialize methods runs, and
     * logEvent refuses to log while it is null.
     */
    private static IMetrics metrics;

    /**
     * Gate checked by logEvent together with metrics; it starts false, and only enable and
     * initializeWithMetrics set it to true.
     */
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    /**
     * Creates the default sink but leaves enabled untouched, so events are still dropped after
     * this call until enable() is called.
     */
    public static void initialize(final Context context) {
        metrics = new BelsarioMetrics(context, ConfigManager.getInstance());
    }

    /**
     * Takes a caller-supplied sink and also turns logging on, so events flow right after this
     * single call.
     */
    public static void initializeWithMetrics(final Context context, final IMetrics metricsToInitWith) {
        metrics = metricsToInitWith;
        enabled = true;
    }

    /**
     * Fetches metadata for the app video asynchronously and logs the view only once that fetch
     * succeeds, so the event may arrive later than the call or not at all.
     */
    public static void logNewMobileViewWithMetadata(final Object appVideo, final SmartPlayOptions options, final boolean viaSmartPlay) {
        final VideoInfo videoInfo = new VideoInfo();
        videoInfo.setAppVideo(appVideo);
        videoInfo.fetchMetadata(new ICommandCallback<VideoMetadata>() {
            @Override
            public void onSuccess(VideoMetadata value) {
                // Logs with the same VideoInfo instance the fetch was run on; the callback's value
                // parameter is not read here.
                logNewMobileView(videoInfo, options, viaSmartPlay);
            }

            @Override
            public void onFailure(BelsarioError error) {
                // On a failed fetch no event is sent; the only trace is this warning.
                Logger.w(TAG, "Not logging new mobile view. Got error while trying to fetch metadata for " + appVideo);
            }
        });
    }

    /**
     * Passes null options, so addSmartPlayOptions adds nothing, and the event is always flagged as
     * via Smart Play.
     */
    public static void logSmartPlayNewMobileView(final VideoInfo video) {
        logNewMobileView(video, null, true);
    }

    /**
     * Combines the availability flags, the current-device summary, both device-type lists, the
     * video fields and the optional Smart Play options; VIA_SMART_PLAY is put last from the
     * argument.
     */
    public static void logNewMobileView(final VideoInfo video, final SmartPlayOptions options, final boolean viaSmartPlay) {
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addCurrentDeviceSelected().addCurrentDeviceInfo().addAllowedDevicesList().addAllDevicesList()
                .addVideoInfo(video)
                .addSmartPlayOptions(options)
                .put(MetricsProperties.Key.VIA_SMART_PLAY, viaSmartPlay)
                .build();
        logEvent(MetricsEvent.NEW_MOBILE_VIEW, props);
    }

    /**
     * Same device groups as the mobile view but without Smart Play options or the VIA_SMART_PLAY
     * flag.
     */
    public static void logNewTvView(final VideoInfo video) {
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addCurrentDeviceSelected().addCurrentDeviceInfo().addAllowedDevicesList().addAllDevicesList()
                .addVideoInfo(video)
                .build();
        logEvent(MetricsEvent.NEW_TV_VIEW, props);
    }

    /**
     * addEntryPoint is chained first so the given trigger replaces the SDK_ENTRY_POINT value that
     * the builder constructor wrote.
     */
    public static void logSdkEntryPoint(final VideoInfo video, final CastTrigger entryPoint) {
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addEntryPoint(entryPoint)
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addCurrentDeviceSelected().addCurrentDeviceInfo().addAllowedDevicesList().addAllDevicesList()
                .addVideoInfo(video)
                .build();

        logEvent(MetricsEvent.SDK_ENTRY_POINT, props);
    }

    /**
     * Sends no current-device or video fields, only availability flags and the two device-type
     * lists.
     */
    public static void logCastIconCardHelpTapped() {
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addAllowedDevicesList().addAllDevicesList()
                .build();

        logEvent(MetricsEvent.CAST_ICON_CARD_HELP_TAPPED, props);
    }

    /**
     * Uses the requested video rather than the one being cast; when none is requested, the video
     * fields are written as UNKNOWN.
     */
    public static void logCastIntroductionCardShown() {
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addCurrentDeviceSelected().addCurrentDeviceInfo().addAllowedDevicesList().addAllDevicesList()
                .addFallbackVideoInfo()
                .build();

        logEvent(MetricsEvent.CAST_INTRODUCTION_CARD_SHOWN, props);
    }

    /**
     * Logs an event when the device selection card is shown
     */
    public static void logDeviceSelectionCardShown() {
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addCurrentDeviceSelected().addCurrentDeviceInfo().addAllowedDevicesList().addAllDevicesList()
                .addFallbackVideoInfo()
                .build();

        logEvent(MetricsEvent.DEVICE_SELECTION_CARD_SHOWN, props);
    }

    /**
     * Logs an event when a device is selected
     */
    public static void logDeviceSelected() {
        // The only event here that adds AUTO_SELECTED, which records whether the entry presenter's
        // helper holds an auto-selected device.
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addCurrentDeviceSelected().addCurrentDeviceInfo().addAutoSelected().addAllowedDevicesList().addAllDevicesList()
                .addFallbackVideoInfo()
                .build();

        logEvent(MetricsEvent.DEVICE_SELECTED, props);
    }

    /**
     * Logs an event when the Smart Install card is shown
     */
    public static void logSmartInstallCardShown(final Device originDevice) {
        // Describes the given origin device instead of the current device, so both the selected
        // flag and the screen summary come from the argument.
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable()
                .addDeviceSelectedFlag(originDevice)
                .addDeviceSummary(originDevice)
                .addAllowedDevicesList().addAllDevicesList()
                .build();
        logEvent(MetricsEvent.SMART_INSTALL_CARD_SHOWN, props);
    }

    /**
     * Logs an event when the CardDismissed Event is received for a card
     */
    public static void logCardDismissed(final String cardName, final String userAction, final List<Device> originDevice) {
        // The three arguments are written as given; a null device list leaves out the
        // installable-devices key entirely.
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addAllowedDevicesList().addAllDevicesList()
                .addInstallableScreenDevices(originDevice)
                .put(MetricsProperties.Key.CARD_NAME, cardName)
                .put(MetricsProperties.Key.USER_ACTION, userAction)
                .build();
        logEvent(MetricsEvent.CARD_DISMISSED, props);
    }

    /**
     * Logs an event when the multi-device Smart Install card is shown
     */
    public static void logMultiDeviceSmartInstallCardShown(final List<Device> originDevice) {
        // Adds the current device and also the list of installable screens; a null list omits that
        // key.
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable()
                .addCurrentDeviceSelected().addCurrentDeviceInfo().addAllowedDevicesList().addAllDevicesList()
                .addInstallableScreenDevices(originDevice)
                .build();
        logEvent(MetricsEvent.MULTI_DEVICE_SMART_INSTALL_CARD_SHOWN, props);
    }

    /**
     * Each of the four playback parameters becomes UNKNOWN when null or empty (see
     * addPlaybackParams).
     */
    public static void logLinkReceived(final String videoId, final String sourceApplication,
                                       final String remoteSessionId, final String remoteReferrer) {
        final MetricsProperties props = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addCurrentDeviceSelected().addCurrentDeviceInfo().addAllowedDevicesList().addAllDevicesList()
                .addPlaybackParams(videoId, sourceApplication, remoteSessionId, remoteReferrer)
                .build();

        logEvent(MetricsEvent.VZB_LINK_RECEIVED, props);
    }

    /**
     * Convenience form that adds no extra properties; the null props are skipped by addProperties.
     */
    public static void logStageTime(final MetricsEvent event, final long stageTime, final long totalTime) {
        logStageTimeWithProperties(event, stageTime, totalTime, null);
    }

    /**
     * Caller props are merged before the two timing keys are put, so PREVIOUS_STAGE_TIME and
     * TOTAL_STAGE_TIME are always written last.
     */
    public static void logStageTimeWithProperties(final MetricsEvent event, final long stageTime, final long totalTime, final MetricsProperties props) {
        final MetricsProperties propsToLog = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable().addCurrentDeviceInfo().addCurrentDeviceSelected()
                .addAllowedDevicesList().addAllDevicesList()
                .addProperties(props)
                .put(MetricsProperties.Key.PREVIOUS_STAGE_TIME, stageTime)
                .put(MetricsProperties.Key.TOTAL_STAGE_TIME, totalTime)
                .build();

        logEvent(event, propsToLog);
    }

    /**
     * Passes a null error, so FAILURE_VALUE becomes the string form of Key.NONE.
     */
    public static void logStageTransition(final MetricsEvent event, final MetricsEvent stage,
                                          final long stageTime, final long totalTime, final String cancellationStage) {
        logStageTransitionWithError(event, stage, stageTime, totalTime,
                cancellationStage, null);
    }

    /**
     * Passes the given device and props with no error; a null device makes the full method fall
     * back to the current device.
     */
    public static void logStageTransitionWithDevice(final MetricsEvent event, final MetricsEvent stage,
                                                    final long stageTime, final long totalTime, final String cancellationStage, final Device device, final MetricsProperties props) {
        logStageTransitionFull(event, stage, stageTime, totalTime, cancellationStage, null, device, props);
    }

    public static void logStageTransitionWithError(final MetricsEvent event, final MetricsEvent stage,
                                                   final long stageTime, final long totalTime, final String cancellationStage, final BelsarioError error) {
        logStageTransitionFull(event, stage, stageTime, totalTime, cancellationStage, error, null, null);
    }

    /**
     * Single path for all stage-transition and stage-failure events; the other stage methods only
     * fill in defaults and delegate here.
     */
    public static void logStageTransitionFull(final MetricsEvent event, final MetricsEvent stage,
                                              final long stageTime, final long totalTime, final String cancellationStage, final BelsarioError error, final Device device, final MetricsProperties props) {
        // An explicit device wins; otherwise the device currently held by the device model is
        // used, which may be null or the local device, and both of those are summarized as
        // UNKNOWN.
        final Device currentDevice = device != null ? device : CurrentDeviceModelFactory.getInstance().getCurrentDevice();

        final String errorString;
        // Joins the error code and message with a colon, so code X with message Y gives "X:Y", and
        // a null message gives just "X".
        if (error != null) {
            errorString = error.getError() + (error.getMessage() != null ? ":" + error.getMessage() : "");
        } else {
            errorString = MetricsProperties.Key.NONE.toString();
        }

        // Caller props go in before the stage keys, so the stage, times, cancellation and failure
        // values are written after them.
        final MetricsProperties propsToLog = new MetricsPropertiesBuilder()
                .addAllowedDeviceAvailable().addAnyDeviceAvailable()
                .addDeviceSummary(currentDevice)
                .addDeviceSelectedFlag(currentDevice)
                .addAllowedDevicesList().addAllDevicesList()
                .addProperties(props)
                .put(MetricsProperties.Key.CURRENT_STAGE, stage)
                .put(MetricsProperties.Key.CURRENT_STAGE_TIME, stageTime)
                .put(MetricsProperties.Key.TOTAL_STAGE_TIME, totalTime)
                .put(MetricsProperties.Key.CANCELLATION_VALUE, cancellationStage)
                .put(MetricsProperties.Key.FAILURE_VALUE, errorString)
                .build();

        logEvent(event, propsToLog);
    }

    /**
     * Passes the literal "NONE" as the cancellation value, because a failure is not a
     * cancellation.
     */
    public static void logStageFailure(final MetricsEvent event, final MetricsEvent stage,
                                       final long stageTime, final long totalTime, final BelsarioError error) {
        logStageTransitionWithError(event, stage, stageTime, totalTime, "NONE", error);
    }

    /**
     * Same as logStageFailure but with an explicit device and extra properties routed to the full
     * method.
     */
    public static void logStageFailureWithDevice(final MetricsEvent event, final MetricsEvent stage,
                                                 final long stageTime, final long totalTime, final BelsarioError error, final Device device, final MetricsProperties props) {
        logStageTransitionFull(event, stage, stageTime, totalTime, "NONE", error, device, props);
    }

    /**
     * Logs at most a configured number of discovery events per Device object; a null device is
     * ignored.
     */
    public static void logDeviceDiscovered(final Device device) {

        if (device == null) {
            return;
        }

        // The limit is read from feature config on every call and defaults to 3, so with the
        // default a device is logged while its count is 0, 1 and 2 and skipped from the fourth
        // call on.
        long deviceDiscoveredEventLimit = ConfigManager.getInstance().getFeatureIntegerConfig("metricsParams.deviceDiscoveredEventLimit", 3);
        if (device.metricsCount >= deviceDiscoveredEventLimit) {
            Logger.v(TAG, "Not logging device discovered. Exceeds per device limit = " + deviceDiscoveredEventLimit);
            return;
        }

        // The count is raised before any logging, including the asynchronous install check, so a
        // failed or pending check still uses up one of the allowed events.
        device.metricsCount++;
        // WAN and WiFi devices also produce a discovery-updated event, which is sent before this
        // device's discovered event.
        if (DeviceType2.WanDeviceType == device.type || DeviceType2.WifiDeviceType == device.type) {
            logDeviceDiscoveryUpdated();
        }

        // This builder skips the availability and current-device groups; it describes the
        // discovered device itself and the phone's friendly name.
        final MetricsProperties metricsProperties = new MetricsPropertiesBuilder()
                .addDeviceDetails(device)
                .addDeviceFriendlyName()
                .build();

        // Placeholders, so all three screen-app keys exist even on the paths that return early;
        // the branches below overwrite them when they know more.
        metricsProperties.put(MetricsProperties.Key.VZB_SCREEN_APP_ID, "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.SCREEN_REQUIRES_APP_INSTALL, "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.SCREEN_APP_INSTALLED, "UNKNOWN");

        // Unknown-type, disallowed or session-less devices are logged right away with the UNKNOWN
        // placeholders.
        if (device.getType().equals(DeviceType2.UNKNOWN) || !device.isAllowed() || device.session == null) {
            logEvent(MetricsEvent.DEVICE_DISCOVERED, metricsProperties);
        } else {
            // Asked once and reused, both for the property and to decide whether to run the
            // install check.
            final boolean requiresAppInstall = device.session.requiresAppInstall();
            metricsProperties.put(MetricsProperties.Key.SCREEN_REQUIRES_APP_INSTALL, requiresAppInstall);
            // An empty app id from the session is reported as UNKNOWN.
            metricsProperties.put(MetricsProperties.Key.VZB_SCREEN_APP_ID, (device.session == null || (device.session != null && device.session.getAppId().isEmpty())) ? "UNKNOWN" : device.session.getAppId());

            // Only devices that need an app installed are queried, and the event is logged from
            // the callback, so for them it is sent asynchronously.
            if (requiresAppInstall) {
                device.session.checkAppInstalled(new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isAppInstalled) {
                        Logger.d(TAG, "isAppInstalled on " + device.getType() +
                                (isAppInstalled ? " : YES" : " : NO"));
                        // The callback writes into the already-built properties object, which the
                        // closure keeps hold of until the event is logged.
                        metricsProperties.put(MetricsProperties.Key.SCREEN_APP_INSTALLED, isAppInstalled);
                        logEvent(MetricsEvent.DEVICE_DISCOVERED, metricsProperties);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.d(TAG, "Failed to fetch AppInstall status for " + device.getType() +
                                " error " + error);
                        // A failed check is reported as not installed, not as unknown, and the
                        // event is still sent.
                        metricsProperties.put(MetricsProperties.Key.SCREEN_APP_INSTALLED, false);
                        logEvent(MetricsEvent.DEVICE_DISCOVERED, metricsProperties);
                    }
                });
            } else {
                // No install needed, so SCREEN_APP_INSTALLED keeps its UNKNOWN placeholder.
                logEvent(MetricsEvent.DEVICE_DISCOVERED, metricsProperties);
            }
        }
    }

    /**
     * Sends the given device summary and video fields (current video, else requested video) with
     * no availability flags; caller props are merged last.
     */
    public static void logEventWithDevice(final MetricsEvent event, final MetricsProperties props, final Device device) {
        final MetricsProperties propsToLog = new MetricsPropertiesBuilder()
                .addDeviceSummary(device)
                .addVideoInfoOrFallback()
                .addProperties(props)
                .build();

        logEvent(event, propsToLog);
    }

    /**
     * Uses the default network id as distinct_id, so discovery events are keyed by network rather
     * than by device.
     */
    public static void logDeviceDiscoveryStarted() {
        String networkId = Environment.getNetworkManager().getDefaultNetworkId();
        MetricsProperties props = new MetricsPropertiesBuilder()
                .put(MetricsProperties.Key.distinct_id, networkId)
                .build();
        logEvent(MetricsEvent.DEVICE_DISCOVERY_STARTED, props);
    }

    /**
     * Same shape as the started event; logDeviceDiscovered also calls it for each WAN or WiFi
     * discovery that is under the limit.
     */
    public static void logDeviceDiscoveryUpdated() {
        String networkId = Environment.getNetworkManager().getDefaultNetworkId();
        MetricsProperties props = new MetricsPropertiesBuilder()
                .put(MetricsProperties.Key.distinct_id, networkId)
                .build();
        logEvent(MetricsEvent.DEVICE_DISCOVERY_UPDATED, props);
    }

    /**
     * Logs an event using the metrics object. Users are expected to add their own properties
     * along with the default set of properties for the logged event
     *
     * @param event      Event to log
     * @param properties Any user properties to add to the common set of properties
     */
    public static boolean logEvent(final MetricsEvent event,
                                   final MetricsProperties properties) {
        // Both conditions are needed; the return value tells the caller whether the event reached
        // the sink, and the false branch logs which of the two was missing.
        if (metrics != null && enabled) {
            Logger.d(TAG, String.format("Logging %s event", event.name()));
            metrics.log(event, properties);
            return true;
        } else {
            Logger.d(TAG, String.format(
                    "Failed to log %s event.\nStatus: initialized = %s, enabled = %s",
                    event.name(), metrics != null, enabled));
            return false;
        }
    }

    /**
     * Builder class to successively build out the Metric properties in an
     * order that is defined by various Metric data groups.
     */
    private static class MetricsPropertiesBuilder {

        /**
         * Static, so it is shared by all builders and holds the most recent trigger passed to
         * addEntryPoint.
         */
        private static CastTrigger entryPoint = CastTrigger.UNKNOWN;

        /**
         * Holds the properties being built; build() returns this object itself, so anything that
         * changes it after build changes what gets logged.
         */
        private MetricsProperties properties;
        /**
         * An instance field, so it is null in every new builder and addGeoLocation creates a new
         * provider each time.
         */
        private GeoProvider locationProvider;

        /**
         * These four groups are added to every event; methods chained later can overwrite keys set
         * here, such as SDK_ENTRY_POINT.
         */
        MetricsPropertiesBuilder() {
            properties = new MetricsProperties();

            addDeviceInfo();
            addEntryPointInfo();
            addGeoLocation();
            addTimezone();
        }

        /**
         * Collects data about the phone and its network. SDK_ENTRY_POINT is first taken from the
         * workflow status, and addEntryPointInfo may replace it right after.
         */
        private void addDeviceInfo() {
            // Add CastTrigger info
            CastTrigger trigger = UIConfigHolder.getLayoutPresenter().getCurrentWorkflowStatus();
            properties.put(MetricsProperties.Key.SDK_ENTRY_POINT, trigger.toString());

            // Add SDK ID info
            String remoteSdkId = LocalPrefs.getRemoteSdkId();
            // The SDK id is created once and stored in prefs, so later events reuse the same
            // random UUID.
            if (remoteSdkId == null) {
                remoteSdkId = UUID.randomUUID().toString();
                LocalPrefs.setRemoteSdkId(remoteSdkId);
            }
            properties.put(MetricsProperties.Key.REMOTE_SDK_ID, remoteSdkId);

            // Add SDK Environment specific info
            MetricsProperties.Key screen_type = MetricsProperties.Key.UNKNOWN;
            Context context = BelsarioContext.getInstance().getContext();
            if (context != null) {
                // Without a context the screen type stays UNKNOWN; otherwise small screens count
                // as mobile and all others as tablet.
                screen_type = ViewUtils.isSmallScreen(context) ? MetricsProperties.Key.mobile : MetricsProperties.Key.tablet;
            }
            properties.put(MetricsProperties.Key.REMOTE_DEVICE_SCREEN_TYPE, screen_type);
            properties.put(MetricsProperties.Key.REMOTE_SDK_VERSION, "6.7.6");
            properties.put(MetricsProperties.Key.REMOTE_OS_VERSION, Build.VERSION.RELEASE);
            properties.put(MetricsProperties.Key.REMOTE_APP_IN_BACKGROUND, !AppStateMonitor.getInstance().isAppInForeground());
            CarrierInfo carrierInfo = new CarrierInfo(context);
            properties.put(MetricsProperties.Key.REMOTE_DEVICE_REGISTERED_CARRIERS, carrierInfo.getRegisteredCarriers());
            properties.put(MetricsProperties.Key.REMOTE_DEVICE_CURRENT_CARRIERS, carrierInfo.getCurrentCarriers());

            // Add Network Related Information
            NetworkInfo netInfo = Environment.getNetworkInfo();
            String sessionId = netInfo.getSessionId();
            boolean isWifiConnected = netInfo.isConnectedToLocalNetwork();
            int wifiCount = 0;
            String ssid = "";
            String bssid = "";
            String externalIp = "";
            String ipv6 = "";
            // Network details are read only on a local network. Otherwise the count stays 0 and
            // the strings stay empty, and the puts below turn those strings into UNKNOWN.
            if (isWifiConnected) {
                wifiCount = Environment.getNetworkManager().getWifiOnCount();
                ssid = netInfo.getSsid();
                bssid = netInfo.getBssid();

                // A config lookup failure is swallowed and leaves the address empty, so it is
                // reported as UNKNOWN and does not stop the event.
                try {
                    externalIp = ConfigManager.getInstance().getExternalIPV4Address();
                } catch (ConfigDBException e) {
                    // no-op
                }

                try {
                    ipv6 = ConfigManager.getInstance().getIPv6Address();
                } catch (ConfigDBException e) {
                    // no-op
                }
            }
            properties.put(MetricsProperties.Key.WIFI_CONNECTED, isWifiConnected);
            // Empty and null values are both mapped to UNKNOWN by TextUtils.isEmpty.
            properties.put(MetricsProperties.Key.WIFI_SSID, TextUtils.isEmpty(ssid) ? "UNKNOWN" : ssid);
            properties.put(MetricsProperties.Key.WIFI_BSSID, TextUtils.isEmpty(bssid) ? "UNKNOWN" : bssid);
            properties.put(MetricsProperties.Key.WIFI_ON_COUNT, wifiCount);
            properties.put(MetricsProperties.Key.EXTERNAL_IP_ADDRESS, TextUtils.isEmpty(externalIp) ? "UNKNOWN" : externalIp);
            properties.put(MetricsProperties.Key.IPV6_ADDRESS, TextUtils.isEmpty(ipv6) ? "UNKNOWN" : ipv6);
            properties.put(MetricsProperties.Key.REMOTE_NETWORK_SESSION_ID, TextUtils.isEmpty(sessionId) ? "UNKNOWN" : sessionId);

            // Add discovered Devices summary info
            List<String> wans = new ArrayList<>();
            List<String> wifis = new ArrayList<>();

            // Only WAN and WiFi devices are listed; cached devices of any other type are skipped.
            for (Device device : DeviceCache.getInstance().getDevices()
            ) {
                // Each device becomes one string of labelled fields joined by "--"; null fields
                // appear as "null" through String.format.
                String uniqueDeviceDetails = String.format("id::%s--fn::%s--man::%s--modname::%s--modnum::%s--snum::%s",
                        device.id, device.friendlyName, device.manufacturer, device.modelName, device.modelNumber, device.serialNumber);
                if (device.type == DeviceType2.WanDeviceType) {
                    wans.add(uniqueDeviceDetails);
                } else if (device.type == DeviceType2.WifiDeviceType) {
                    wifis.add(uniqueDeviceDetails);
                }
            }
            properties.put(MetricsProperties.Key.WANS, wans);
            properties.put(MetricsProperties.Key.WIFIS, wifis);
        }

        /**
         * Runs after addDeviceInfo, so when an entry state exists its presenter's trigger replaces
         * the workflow value, and addEntryPoint also stores it in the shared static field.
         */
        private void addEntryPointInfo() {
            CastEntryState cardToBeShown = UIConfigHolder.getLayoutPresenter().getEntryPointManager();
            if (cardToBeShown != null) {
                CastPresenter presenter = cardToBeShown.getPresenter();
                properties.put(MetricsProperties.Key.SDK_ENTRY_POINT, presenter.getTrigger().name());
                addEntryPoint(presenter.getTrigger());
            }
        }

        private Device getCurrentScreenDevice() {
            return CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        }

        private VideoInfo getCastVideoInfo() {
            return CurrentVideoModel.getInstance().getCurrentVideo();
        }

        private VideoInfo getFallbackVideoInfo() {
            return CurrentVideoModel.getInstance().getRequestedVideo();
        }

        /**
         * Starts from the name IDUtils supplies and replaces it with the Bluetooth adapter name
         * only when the BLUETOOTH permission is granted.
         */
        MetricsPropertiesBuilder addDeviceFriendlyName() {
            String name = IDUtils.getMyDeviceName();

            try {
                final Context context = BelsarioContext.getInstance().getContext();
                // Any exception from the context or adapter lookup is caught below and leaves the
                // earlier name in place.
                if (context != null && ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                    name = BluetoothAdapter.getDefaultAdapter().getName();
                }
            } catch (Exception e) {
                Logger.w(TAG, e.getLocalizedMessage());
            }

            properties.put(MetricsProperties.Key.REMOTE_FRIENDLY_NAME, name);
            return this;
        }

        /**
         * Each argument is normalized the same way: null or empty becomes UNKNOWN, and any other
         * value is kept as is.
         */
        MetricsPropertiesBuilder addPlaybackParams(final String videoId, final String sourceApplication,
                                                   final String remoteSessionId, final String remoteReferrer) {

            String videoIdValue = videoId == null || videoId.isEmpty() ? "UNKNOWN" : videoId;
            properties.put(MetricsProperties.Key.VIDEO_ID, videoIdValue);

            String sourceApplicationValue = sourceApplication == null || sourceApplication.isEmpty() ? "UNKNOWN" : sourceApplication;
            properties.put(MetricsProperties.Key.SOURCE_APPLICATION, sourceApplicationValue);

            String remoteSessionIdValue = remoteSessionId == null || remoteSessionId.isEmpty() ? "UNKNOWN" : remoteSessionId;
            properties.put(MetricsProperties.Key.REMOTE_SESSION_ID, remoteSessionIdValue);

            String remoteReferrerValue = remoteReferrer == null || remoteReferrer.isEmpty() ? "UNKNOWN" : remoteReferrer;
            properties.put(MetricsProperties.Key.REMOTE_REFERRER, remoteReferrerValue);

            return this;
        }

        /**
         * A null list adds nothing. An empty list adds an empty array, and each device becomes a
         * JSON object with five fields under the key names.
         */
        public MetricsPropertiesBuilder addInstallableScreenDevices(List<Device> installableDevicesList) {

            if (installableDevicesList != null) {
                JSONArray installableList = new JSONArray();
                for (Device device : installableDevicesList) {
                    JSONObject entry = new JSONObject();
                    try {
                        entry.put(MetricsProperties.Key.SCREEN_DEVICE_ID.name(), device.id);
                        entry.put(MetricsProperties.Key.SCREEN_DEVICE_TYPE.name(), device.getType().name());
                        entry.put(MetricsProperties.Key.SCREEN_FRIENDLY_NAME.name(), device.friendlyName);
                        entry.put(MetricsProperties.Key.SCREEN_MODEL_NAME.name(), device.modelName);
                        entry.put(MetricsProperties.Key.SCREEN_INTERNAL_IP.name(), device.ipAddress);
                    } catch (JSONException e) {
                        Logger.e(TAG, "Error appending metrics property", e);
                    }
                    // The entry is appended even when a put threw, so one failure gives a partial
                    // entry and does not drop the device.
                    installableList.put(entry);
                }
                properties.put(MetricsProperties.Key.INSTALLABLE_SCREEN_DEVICES_LIST, installableList);
            }
            return this;
        }

        /**
         * Null options add neither key, so callers such as logSmartPlayNewMobileView send no Smart
         * Play fields.
         */
        MetricsPropertiesBuilder addSmartPlayOptions(SmartPlayOptions smartPlayOptions) {

            if (smartPlayOptions == null) {
                return this;
            }

            boolean isFromSmartNotification = smartPlayOptions.isFromSmartNotification;
            Logger.v(TAG, "Adding flow parameter isFromSmartNotification = " + isFromSmartNotification);
            properties.put(MetricsProperties.Key.IS_FROM_SMARTNOTIFICATION, isFromSmartNotification);

            String smartPlayCardVisibilityStr = "ShowHideBasedOnConfiguration";
            SmartPlayCardVisibility smartPlayCardVisibility = smartPlayOptions.smartPlayCardVisibility;
            // Only the two force values are mapped; any other visibility keeps the default
            // ShowHideBasedOnConfiguration label.
            switch (smartPlayCardVisibility) {
                case SmartPlayCardVisibilityForceShow:
                    smartPlayCardVisibilityStr = "ForceShow";
                    break;
                case SmartPlayCardVisibilityForceHide:
                    smartPlayCardVisibilityStr = "ForceHide";
                    break;
            }
            properties.put(MetricsProperties.Key.SMART_PLAY_CARD_VISIBILITY, smartPlayCardVisibilityStr);
            return this;
        }

        /**
         * A null video writes UNKNOWN for id, title and live flag; isLive is otherwise the string
         * "true" or "false". Custom metadata and stream info follow and skip themselves on null.
         */
        MetricsPropertiesBuilder addVideoInfo(final VideoInfo videoInfo) {

            final String videoId;
            final String videoTitle;
            final String isLive;

            if (videoInfo != null) {
                videoId = videoInfo.getGuid();
                videoTitle = videoInfo.getTitle();
                isLive = String.valueOf(videoInfo.isLive());
            } else {
                videoId = "UNKNOWN";
                videoTitle = "UNKNOWN";
                isLive = "UNKNOWN";
            }

            properties.put(MetricsProperties.Key.VIDEO_ID, videoId);
            properties.put(MetricsProperties.Key.VIDEO_TITLE, videoTitle);
            properties.put(MetricsProperties.Key.VIDEO_IS_LIVE, isLive);
            addCustomMetadata(videoInfo);
            addCustomStreamInfo(videoInfo);
            return this;
        }

        /**
         * Needs a non-null device. It sets distinct_id to the device id and reports
         * SCREEN_DEVICE_FILTERED as the inverse of isAllowed; the optional fields below are
         * written only when non-null.
         */
        MetricsPropertiesBuilder addDeviceDetails(final Device device) {
            properties.put(MetricsProperties.Key.distinct_id, device.id);
            properties.put(MetricsProperties.Key.SCREEN_DEVICE_ID, device.id);
            properties.put(MetricsProperties.Key.SCREEN_ALLOWED_STATUS, device.getAllowedStatus().name());
            properties.put(MetricsProperties.Key.SCREEN_DEVICE_FILTERED, !device.isAllowed());
            if (device.idfa != null) {
                properties.put(MetricsProperties.Key.SCREEN_IDFA, device.idfa);
            }
            if (device.friendlyName != null) {
                properties.put(MetricsProperties.Key.SCREEN_FRIENDLY_NAME, device.friendlyName);
            }
            if (device.serialNumber != null) {
                properties.put(MetricsProperties.Key.SCREEN_SERIAL_NUMBER, device.serialNumber);
            }
            if (device.wifiSsid != null) {
                properties.put(MetricsProperties.Key.SCREEN_WIFI_SSID, device.wifiSsid);
            }
            if (device.wifiBssid != null) {
                properties.put(MetricsProperties.Key.SCREEN_WIFI_BSSID, device.wifiBssid);
            }
            if (device.wifiMac != null) {
                properties.put(MetricsProperties.Key.SCREEN_WIFI_MAC_ADDRESS, device.wifiMac);
            }
            if (device.ethMac != null) {
                properties.put(MetricsProperties.Key.SCREEN_ETH_MAC_ADDRESS, device.ethMac);
            }
            if (device.macAddress != null) {
                properties.put(MetricsProperties.Key.SCREEN_MAC_ADDRESS, device.macAddress);
            }
            if (device.deviceVersion != null) {
                properties.put(MetricsProperties.Key.SCREEN_DEVICE_VERSION, device.deviceVersion);
            }
            if (device.modelName != null) {
                properties.put(MetricsProperties.Key.SCREEN_MODEL_NAME, device.modelName);
            }
            if (device.modelNumber != null) {
                properties.put(MetricsProperties.Key.SCREEN_MODEL_NUMBER, device.modelNumber);
            }
            if (device.manufacturer != null) {
                properties.put(MetricsProperties.Key.SCREEN_MANUFACTURER, device.manufacturer);
            }
            if (device.getType() != null) {
                properties.put(MetricsProperties.Key.SCREEN_DEVICE_TYPE, device.getType().name());
            }
            if (device.ipAddress != null) {
                properties.put(MetricsProperties.Key.SCREEN_INTERNAL_IP, device.ipAddress);
            }
            return this;
        }

        MetricsPropertiesBuilder put(final MetricsProperties.Key key, final Object value) {
            properties.put(key, value);
            return this;
        }

        /**
         * Copies each entry of another property set into this one; a null set is ignored.
         */
        MetricsPropertiesBuilder addProperties(final MetricsProperties props) {
            if (props == null) {
                return this;
            }
            Iterator<String> iter = props.getProperties().keys();
            while (iter.hasNext()) {
                try {
                    String key = iter.next();
                    Object propval = props.getProperties().get(key);
                    // The stored key must be the exact name of a Key constant. Any other name
                    // makes valueOf throw, and that entry is logged and skipped while the rest are
                    // still copied.
                    properties.put(MetricsProperties.Key.valueOf(key), propval);
                } catch (Exception e) {
                    Logger.w(TAG, e.getLocalizedMessage());
                }
            }

            return this;
        }

        /**
         * Reads latitude and longitude from a provider created with the app context; without a
         * context both stay 0.0.
         */
        MetricsPropertiesBuilder addGeoLocation() {

            double lat = 0.0;
            double lon = 0.0;
            String latitude;
            String longitude;

            // Always true for a fresh builder, because the provider field starts null.
            if (locationProvider == null) {
                Context context = BelsarioContext.getInstance().getContext();
                if (context != null) {
                    locationProvider = new GeoProvider(context);
                }
            }
            if (locationProvider != null) {
                lat = locationProvider.getLatitude();
            }
            if (locationProvider != null) {
                lon = locationProvider.getLongitude();
            }
            // Exactly 0.0 counts as no fix, so a real coordinate of 0.0 is also reported as
            // UNKNOWN; for example, latitude 51.5 with longitude 0.0 gives "51.5" and UNKNOWN.
            latitude = lat != 0.0 ? String.valueOf(lat) : "UNKNOWN";
            longitude = lon != 0.0 ? String.valueOf(lon) : "UNKNOWN";

            properties.put(MetricsProperties.Key.GEO_LAT, latitude);
            properties.put(MetricsProperties.Key.GEO_LONG, longitude);

            return this;
        }

        /**
         * Writes the static field, so every builder sees the last trigger, and then puts its
         * string form as SDK_ENTRY_POINT.
         */
        MetricsPropertiesBuilder addEntryPoint(CastTrigger entryPoint) {
            MetricsPropertiesBuilder.entryPoint = entryPoint;
            properties.put(MetricsProperties.Key.SDK_ENTRY_POINT, MetricsPropertiesBuilder.entryPoint.toString());
            return this;
        }

        MetricsPropertiesBuilder addTimezone() {
            String timezone = "";

            try {
                // Formats the current date with only the time-zone field, using the default locale
                // and zone; if formatting throws, the value stays an empty string.
                SimpleDateFormat df = new SimpleDateFormat("ZZZZ");
                timezone = df.format(new Date());
            } catch (Exception e) {
                Logger.w(TAG, e.getLocalizedMessage());
            }

            properties.put(MetricsProperties.Key.TIMEZONE, timezone);
            return this;
        }

        /**
         * Adds the video's custom metadata as flat keys; it does nothing for a null video, null
         * metadata or an empty custom object.
         */
        MetricsPropertiesBuilder addCustomMetadata(VideoInfo videoInfo) {

            if (videoInfo == null) {
                return this;
            }

            // length() is the number of top-level keys, so an object with no keys adds nothing.
            if (videoInfo.getMetadata() != null && videoInfo.getMetadata().getCustomMetadata().length() > 0) {
                JSONObject flattenedCustomMetadata = new JSONObject();
                try {
                    JSONUtils.flatten(null, videoInfo.getMetadata().getCustomMetadata(), flattenedCustomMetadata);
                } catch (JSONException e) {
                    Logger.e(TAG, "Error flattening custommetadata keys : " + e.getLocalizedMessage());
                }
                // Keys are given the prefix CUSTOM_METADATA with separator _ before merging. If
                // flatten threw, whatever it had already filled is still merged.
                properties.combine(JSONUtils.prefixAttributeKeysWith("CUSTOM_METADATA", "_", flattenedCustomMetadata));
            }

            return this;
        }

        /**
         * Describes a screen device. A null device or the local device gives type UNKNOWN,
         * manufacturer UNKNOWN and model name UNKNOWN and no other screen keys.
         */
        MetricsPropertiesBuilder addDeviceSummary(final Device device) {
            DeviceType2 deviceType = DeviceType2.UNKNOWN;
            String manufacturer = "UNKNOWN";
            String modelName = "UNKNOWN";
            // The empty device stands for "no screen device selected"
            if (device != null && !Device.getLocalDevice().equals(device)) {
                deviceType = device.getType();
                manufacturer = device.manufacturer;
                modelName = device.modelName;
                properties.put(MetricsProperties.Key.SCREEN_DEVICE_ID, device.id);
                properties.put(MetricsProperties.Key.SCREEN_ALLOWED_STATUS, device.getAllowedStatus().name());
                if (device.idfa != null) {
                    properties.put(MetricsProperties.Key.SCREEN_IDFA, device.idfa);
                }
                if (device.friendlyName != null) {
                    properties.put(MetricsProperties.Key.SCREEN_FRIENDLY_NAME, device.friendlyName);
                }
                if (device.serialNumber != null) {
                    properties.put(MetricsProperties.Key.SCREEN_SERIAL_NUMBER, device.serialNumber);
                }
                if (device.wifiSsid != null) {
                    properties.put(MetricsProperties.Key.SCREEN_WIFI_SSID, device.wifiSsid);
                }
                if (device.wifiBssid != null) {
                    properties.put(MetricsProperties.Key.SCREEN_WIFI_BSSID, device.wifiBssid);
                }
                if (device.wifiMac != null) {
                    properties.put(MetricsProperties.Key.SCREEN_WIFI_MAC_ADDRESS, device.wifiMac);
                }
                if (device.ethMac != null) {
                    properties.put(MetricsProperties.Key.SCREEN_ETH_MAC_ADDRESS, device.ethMac);
                }
                if (device.macAddress != null) {
                    properties.put(MetricsProperties.Key.SCREEN_MAC_ADDRESS, device.macAddress);
                }
                if (device.deviceVersion != null) {
                    properties.put(MetricsProperties.Key.SCREEN_DEVICE_VERSION, device.deviceVersion);
                }
                if (device.modelNumber != null) {
                    properties.put(MetricsProperties.Key.SCREEN_MODEL_NUMBER, device.modelNumber);
                }
                if (device.ipAddress != null) {
                    properties.put(MetricsProperties.Key.SCREEN_INTERNAL_IP, device.ipAddress);
                }
            }

            // These three keys are written for every call. For a real device, manufacturer and
            // model name are taken as they are and may be null.
            properties.put(MetricsProperties.Key.SCREEN_DEVICE_TYPE, deviceType);
            properties.put(MetricsProperties.Key.SCREEN_MANUFACTURER, manufacturer);
            properties.put(MetricsProperties.Key.SCREEN_MODEL_NAME, modelName);
            return this;
        }

        /**
         * Mirrors addCustomMetadata for stream info, using the prefix CUSTOM_STREAMINFO; it skips
         * a null video, null stream info or an empty object.
         */
        MetricsPropertiesBuilder addCustomStreamInfo(VideoInfo videoInfo) {
            if (null == videoInfo) {
                return this;
            }

            if (videoInfo.getStreamInfo() != null && videoInfo.getStreamInfo().getCustomStreamInfo().length() > 0) {
                JSONObject flattenedCustomStreamInfo = new JSONObject();
                try {
                    JSONUtils.flatten(null, videoInfo.getStreamInfo().getCustomStreamInfo(), flattenedCustomStreamInfo);
                } catch (JSONException e) {
                    Logger.e(TAG, "Error flattening customstreaminfo keys : " + e.getLocalizedMessage());
                }
                properties.combine(JSONUtils.prefixAttributeKeysWith("CUSTOM_STREAMINFO", "_", flattenedCustomStreamInfo));
            }
            return this;
        }

        /**
         * Uses the same test as addDeviceSummary, so the flag is true exactly when a non-local
         * screen device is described.
         */
        MetricsPropertiesBuilder addDeviceSelectedFlag(final Device device) {
            boolean deviceSelected = device != null && !Device.getLocalDevice().equals(device);
            properties.put(MetricsProperties.Key.IS_SCREEN_DEVICE_SELECTED, deviceSelected);
            return this;
        }

        /**
         * True when the cache has at least one allowed device.
         */
        MetricsPropertiesBuilder addAllowedDeviceAvailable() {
            properties.put(MetricsProperties.Key.IS_ALLOWED_SCREEN_DEVICE_AVAILABLE, DeviceCache.getInstance().getAllowedDeviceCount() > 0);
            return this;
        }

        /**
         * True when the cache holds any device, allowed or not.
         */
        MetricsPropertiesBuilder addAnyDeviceAvailable() {
            properties.put(MetricsProperties.Key.IS_ANY_SCREEN_DEVICE_AVAILABLE, DeviceCache.getInstance().getDeviceCount() > 0);
            return this;
        }

        /**
         * Records only device types, one entry per cached device, so two WiFi devices give two
         * identical entries.
         */
        MetricsPropertiesBuilder addAllDevicesList() {
            Collection<Device> allDevices = DeviceCache.getInstance().getDevices();
            JSONArray deviceList = new JSONArray();
            for (Device device : allDevices
            ) {
                deviceList.put(device.getType());
            }
            properties.put(MetricsProperties.Key.ALL_SCREEN_DEVICES_LIST, deviceList);
            return this;
        }

        /**
         * Same as addAllDevicesList, but limited to the devices the cache reports as allowed.
         */
        MetricsPropertiesBuilder addAllowedDevicesList() {
            ArrayList<Device> allowedDevices = DeviceCache.getInstance().getAllowedDevices();
            JSONArray allowedDeviceList = new JSONArray();
            for (Device device : allowedDevices
            ) {
                allowedDeviceList.put(device.getType());
            }
            properties.put(MetricsProperties.Key.ALLOWED_SCREEN_DEVICES_LIST, allowedDeviceList);
            return this;
        }

        /**
         * Summarizes whatever device the current device model holds, with null and the local
         * device shown as UNKNOWN.
         */
        MetricsPropertiesBuilder addCurrentDeviceInfo() {
            addDeviceSummary(
                    getCurrentScreenDevice());

            return this;
        }

        MetricsPropertiesBuilder addAutoSelected() {
            CastEntryState castEntryState = UIConfigHolder.getLayoutPresenter().getEntryPointManager();
            // With no entry state this is false; otherwise it checks whether the presenter's
            // helper holds an auto-selected device.
            boolean autoSelected = castEntryState == null ? false : castEntryState.getPresenter().getHelper().getAutoSelectedDevice() != null;
            properties.put(MetricsProperties.Key.AUTO_SELECTED, autoSelected);
            return this;
        }
        MetricsPropertiesBuilder addCurrentDeviceSelected() {
            return addDeviceSelectedFlag(
                    getCurrentScreenDevice());
        }

        /**
         * Prefers the video being cast and falls back to the requested one.
         */
        MetricsPropertiesBuilder addVideoInfoOrFallback() {
            VideoInfo videoInfo = getCastVideoInfo();
            if (videoInfo == null) {
                videoInfo = getFallbackVideoInfo();
            }
            // When neither video exists, no video keys are written at all, unlike
            // addVideoInfo(null), which writes UNKNOWN values.
            if (videoInfo != null) {
                return addVideoInfo(videoInfo);
            }
            return this;
        }


        /**
         * Passes the current video even when it is null, so in that case the video keys are
         * written as UNKNOWN.
         */
        MetricsPropertiesBuilder addCastVideoInfo() {
            return addVideoInfo(
                    CurrentVideoModel.getInstance().getCurrentVideo());
        }

        /**
         * The requested video may be null, which makes addVideoInfo write UNKNOWN values.
         */
        MetricsPropertiesBuilder addFallbackVideoInfo() {
            return addVideoInfo(
                    CurrentVideoModel.getInstance().getRequestedVideo());
        }

        /**
         * Returns the live properties object rather than a copy made here, so later puts from the
         * builder or the caller change it.
         */
        MetricsProperties build() {
            return properties;
        }
    }
}

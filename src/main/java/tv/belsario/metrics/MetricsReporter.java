/*
 * Builds and sends analytics events about casting: mobile and TV video views, incoming links, SDK
 * entry points, device discovery, device selection and stage timing. Each public log method
 * creates a fresh PropertiesBuilder, adds device, geolocation and timezone data automatically,
 * adds screen and video fields, then hands the result to logEvent. logEvent forwards to the
 * IMetrics sink only while the reporter is enabled. The device cache, device model, video model
 * and context sit in static fields that every constructor overwrites, and the builder reads them,
 * so a reporter must be constructed before any builder is used. Two paths are asynchronous and
 * send their event from a callback: mobile views wait for a metadata fetch, and some device
 * discoveries wait for an app-installed check.
 */
package tv.belsario.metrics;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;

import tv.belsario.api.VideoMetadata;
import tv.belsario.command.VideoInfo;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.environment.Environment;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.ui.entry.cast.CastEntryState.CastTrigger;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Events are dropped until the reporter is both built with a sink and enabled; disable() and
 * enable() can be toggled at any time and affect only later logEvent calls, including callbacks
 * that finish afterwards.
 */
public class MetricsReporter {
    private static final String LOG_TAG = "tv.belsario.metrics.c";

    /**
     * Static so the nested static PropertiesBuilder can read it; every constructor overwrites it.
     */
    private static Context appContext = null;

    /**
     * These three are shared by all reporter instances, and the last constructor to run decides
     * which cache and models every builder reads.
     */
    private static DeviceCache deviceCache = null;
    private static CurrentDeviceModel deviceModel = null;
    private static CurrentVideoModel videoModel = null;

    /**
     * The sink that receives events; logEvent drops anything sent while this is null.
     */
    private IMetrics metrics = null;
    /**
     * Starts false, so with the public constructor nothing is sent until enable() is called.
     */
    private boolean enabled = false;

    /**
     * Creates its own BelsarioMetrics sink from the context and config, and leaves enabled false.
     */
    public MetricsReporter(Context context,
                           ConfigManager cfgMgr,
                           DeviceCache deviceCache,
                           CurrentDeviceModel deviceModel,
                           CurrentVideoModel videoModel) {
        appContext = context;
        metrics = new BelsarioMetrics(context, cfgMgr);
        MetricsReporter.deviceCache = deviceCache;
        MetricsReporter.deviceModel = deviceModel;
        MetricsReporter.videoModel = videoModel;
    }

    /**
     * Takes a ready IMetrics sink and starts enabled, so events flow right away.
     */
    MetricsReporter(Context context,
                    IMetrics metrics,
                    DeviceCache deviceCache,
                    CurrentDeviceModel deviceModel,
                    CurrentVideoModel videoModel) {
        this.appContext = context;
        this.metrics = metrics;
        this.enabled = true;
        MetricsReporter.deviceCache = deviceCache;
        MetricsReporter.deviceModel = deviceModel;
        MetricsReporter.videoModel = videoModel;
    }

    /**
     * Shared by logMobileView (isSmartPlayView false) and logSmartPlayMobileView (true);
     * VIA_SMART_PLAY is the only field that differs between the two.
     */
    private void logNewMobileView(final VideoInfo video, boolean isSmartPlayView) {
        PropertiesBuilder builder = new PropertiesBuilder();
        builder.addAllowedScreenAvailable();
        builder.addAnyScreenAvailable();
        builder.addScreenSelected();
        builder.addAllScreenDevices();
        builder.addAllowedScreenDevices();
        builder.addScreenTypeInfo();
        builder.addVideoInfo(video);
        builder.addProperty(MetricsProperties.Key.VIA_SMART_PLAY, isSmartPlayView);
        MetricsProperties properties = builder.build();
        logEvent(MetricsEvent.NEW_MOBILE_VIEW, properties);
    }

    /**
     * Every event in this class passes through here; when the sink is missing or disabled, the
     * event is only written to the debug log along with both status flags.
     */
    private void logEvent(MetricsEvent event, MetricsProperties properties) {
        if (this.metrics != null && this.enabled) {
            Logger.d(LOG_TAG, String.format("Logging %s event", event.name()));
            this.metrics.log(event, properties);
        }
        else Logger.d(LOG_TAG, String.format("Failed to log %s event.\nStatus: initialized = %s, enabled = %s", event.name(), (this.metrics != null), this.enabled));
    }

    public void enable() {
        this.enabled = true;
    }

    /**
     * The event is sent only after the metadata fetch reports success, so it arrives later than
     * this call returns and never arrives if the fetch fails.
     */
    public void logMobileView(final Object video) {
        final VideoInfo videoInfo = new VideoInfo();
        videoInfo.setAppVideo(video);
        videoInfo.fetchMetadata(new ICommandCallback<VideoMetadata>() {
            @Override
            public void onSuccess(VideoMetadata metadata) {
                // Uses videoInfo, which the fetch has run on, rather than the callback's metadata
                // argument.
                logNewMobileView(videoInfo, false);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(LOG_TAG,  "Not logging new mobile view." +
                                " Got error while trying to fetch metadata for "  + video);
            }
        });
    }

    /**
     * Unlike the other view events, this one carries raw IDs; addVideoIds replaces each null or
     * empty value with "UNKNOWN".
     */
    public void logBelsarioLinkReceived(String videoId, String relSource, String session, String referrer) {
        PropertiesBuilder builder = new PropertiesBuilder();
        builder.addAllowedScreenAvailable();
        builder.addAnyScreenAvailable();
        builder.addScreenSelected();
        builder.addAllScreenDevices();
        builder.addAllowedScreenDevices();
        builder.addScreenTypeInfo();
        builder.addVideoIds(videoId, relSource, session, referrer);
        MetricsProperties properties = builder.build();
        logEvent(MetricsEvent.VZB_LINK_RECEIVED, properties);
    }

    public void logNewTvView(VideoInfo video) {
        PropertiesBuilder builder = new PropertiesBuilder();
        builder.addAllowedScreenAvailable();
        builder.addAnyScreenAvailable();
        builder.addScreenSelected();
        builder.addAllScreenDevices();
        builder.addAllowedScreenDevices();
        builder.addScreenTypeInfo();
        builder.addVideoInfo(video);
        MetricsProperties properties = builder.build();
        logEvent(MetricsEvent.NEW_TV_VIEW, properties);
    }

    /**
     * addEntryPoint runs first and stores the trigger in the builder's static field, so every
     * later builder reports this entry point until another call changes it.
     */
    public void logSdkEntryPoint(VideoInfo video, CastTrigger entryPoint) {
        PropertiesBuilder builder = new PropertiesBuilder();
        builder.addEntryPoint(entryPoint);
        builder.addAllowedScreenAvailable();
        builder.addAnyScreenAvailable();
        builder.addScreenSelected();
        builder.addAllScreenDevices();
        builder.addAllowedScreenDevices();
        builder.addScreenTypeInfo();
        builder.addVideoInfo(video);
        MetricsProperties properties = builder.build();
        logEvent(MetricsEvent.SDK_ENTRY_POINT, properties);
    }

    /**
     * A null device is ignored without logging or counting.
     */
    public void logDeviceDiscovered(final Device device) {
        if (device == null) return;

        // Each device is reported as discovered only up to a configured number of times
        long limit = ConfigManager.getInstance().getFeatureIntegerConfig("metricsParams.deviceDiscoveredEventLimit", 3);
        // With the default limit of 3, calls see metricsCount values 0, 1 and 2 and log; the
        // fourth call sees 3 and returns.
        if (device.metricsCount >= limit) {
            Logger.v(LOG_TAG, "Not logging device discovered. Exceeds per device limit = " + limit);
            return;
        }

        // The count goes up before the event is built or sent, so calls made while the reporter is
        // disabled still use up the limit.
        device.metricsCount++;

        // For these two device types, a discovery-updated event is sent before the discovered
        // event.
        if (DeviceType2.TYPE_ONE == device.type ||
                DeviceType2.TYPE_TWO == device.type) {
            logDiscoveryUpdated();
        }

        final PropertiesBuilder builder = new PropertiesBuilder();
        builder.addScreenDevice(device);
        builder.addFriendlyName();
        final MetricsProperties properties = builder.build();
        // These three fields start as "UNKNOWN" and are replaced only when the device has a known
        // type, is allowed and has a session.
        properties.put(MetricsProperties.Key.VZB_SCREEN_APP_ID, "UNKNOWN");
        properties.put(MetricsProperties.Key.SCREEN_REQUIRES_APP_INSTALL, "UNKNOWN");
        properties.put(MetricsProperties.Key.SCREEN_APP_INSTALLED, "UNKNOWN");
        // If the session's app ID is empty, the app ID stays "UNKNOWN" even though the other
        // fields are filled in.
        if (!device.getType().equals(DeviceType2.UNKNOWN) && device.isAllowed()
                && null != device.session) {
            final boolean requiresInstall = device.session.requiresAppInstall();
            properties.put(MetricsProperties.Key.SCREEN_REQUIRES_APP_INSTALL, requiresInstall);
            properties.put(MetricsProperties.Key.VZB_SCREEN_APP_ID,
                    (null != device.session && !device.session.getAppId().isEmpty() ? device.session.getAppId()
                    : "UNKNOWN"));
            if (requiresInstall) {
                // The event is built from the same properties object, which is still mutable after
                // build(); on failure, SCREEN_APP_INSTALLED is reported as false rather than left
                // at "UNKNOWN".
                device.session.checkAppInstalled(new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isAppInstalled) {
                        properties.put(MetricsProperties.Key.SCREEN_APP_INSTALLED, isAppInstalled);
                        logEvent(MetricsEvent.DEVICE_DISCOVERED, properties);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        properties.put(MetricsProperties.Key.SCREEN_APP_INSTALLED, false);
                        logEvent(MetricsEvent.DEVICE_DISCOVERED, properties);
                    }
                });
                //Wait till we have an asynchronous result
                return;
            }
        }
        // Reached when no install check is needed, so the event goes out at once with whatever
        // fields are set.
        logEvent(MetricsEvent.DEVICE_DISCOVERED, properties);
    }

    /**
     * Same as logStageTimeWithProperties with no extra properties.
     */
    public void logStageTime(MetricsEvent currentStage, long currentStageTime, long totalStageTime) {
        logStageTimeWithProperties(currentStage, currentStageTime, totalStageTime, null);
    }

    /**
     * The event name is the stage itself; PREVIOUS_STAGE_TIME holds the time spent in
     * currentStage, and TOTAL_STAGE_TIME holds the running total.
     */
    public void logStageTimeWithProperties(MetricsEvent currentStage, long currentStageTime, long totalStageTime, MetricsProperties props) {
        PropertiesBuilder builder = new PropertiesBuilder();
        builder.addAllowedScreenAvailable();
        builder.addAnyScreenAvailable();
        builder.addScreenSelected();
        builder.addAllScreenDevices();
        builder.addAllowedScreenDevices();
        builder.addScreenTypeInfo();
        // Caller properties are copied in before the two stage times are added; a null props adds
        // nothing.
        builder.addProperties(props);
        builder.addProperty(MetricsProperties.Key.PREVIOUS_STAGE_TIME, currentStageTime);
        builder.addProperty(MetricsProperties.Key.TOTAL_STAGE_TIME, totalStageTime);
        logEvent(currentStage, builder.build());
    }


    /**
     * A change with no error: FAILURE_VALUE ends up as Key.NONE.
     */
    public void logStageChange(MetricsEvent currentStage, MetricsEvent nextStage, long currentStageTime, long totalStageTime, String cancellationValue) {
        logStageFailure(currentStage, nextStage, currentStageTime, totalStageTime, cancellationValue, null);
    }

    /**
     * A failure with no cancellation: CANCELLATION_VALUE is the string "NONE".
     */
    public void logStageFailure(MetricsEvent currentStage, MetricsEvent nextStage, long currentStageTime, long totalStageTime, BelsarioError error) {
        logStageFailure(currentStage, nextStage, currentStageTime, totalStageTime, "NONE", error);
    }

    /**
     * Both stage-change and stage-failure events are built here; only the cancellation and failure
     * values tell them apart.
     */
    public void logStageFailure(MetricsEvent currentStage, MetricsEvent nextStage, long currentStageTime, long totalStageTime, String cancellationValue, BelsarioError error) {
        PropertiesBuilder builder = new PropertiesBuilder();
        builder.addAllowedScreenAvailable();
        builder.addAnyScreenAvailable();
        builder.addScreenSelected();
        builder.addAllScreenDevices();
        builder.addAllowedScreenDevices();
        builder.addScreenTypeInfo();
        // CURRENT_STAGE holds the stage being entered, while the event is named for the stage
        // being left. For example, moving from stage A to B after 200 ms sends event A with
        // CURRENT_STAGE=B and CURRENT_STAGE_TIME=200.
        builder.addProperty(MetricsProperties.Key.CURRENT_STAGE, nextStage);
        builder.addProperty(MetricsProperties.Key.CURRENT_STAGE_TIME, currentStageTime);
        builder.addProperty(MetricsProperties.Key.TOTAL_STAGE_TIME, totalStageTime);
        builder.addProperty(MetricsProperties.Key.CANCELLATION_VALUE, cancellationValue);
        // A non-null error contributes its getError() value; otherwise the Key.NONE constant is
        // stored.
        builder.addProperty(MetricsProperties.Key.FAILURE_VALUE, error != null ? error.getError() : MetricsProperties.Key.NONE);
        logEvent(currentStage, builder.build());
    }

    public void disable() {
        enabled = false;
    }

    public void logSmartPlayMobileView(VideoInfo video) {
        logNewMobileView(video, true);
    }


    /**
     * Card-shown and device-selected events carry the same fields and differ only in the event
     * name.
     */
    public void logDeviceSelectionCardShown() {
        PropertiesBuilder builder = new PropertiesBuilder();
        builder.addAllowedScreenAvailable();
        builder.addAnyScreenAvailable();
        builder.addScreenSelected();
        builder.addAllScreenDevices();
        builder.addAllowedScreenDevices();
        builder.addScreenTypeInfo();
        // The video fields here come from the video model's requested video.
        builder.addAllowedScreen();
        MetricsProperties properties = builder.build();
        logEvent(MetricsEvent.DEVICE_SELECTION_CARD_SHOWN, properties);
    }

    public void logDeviceSelected() {
        PropertiesBuilder builder = new PropertiesBuilder();
        builder.addAllowedScreenAvailable();
        builder.addAnyScreenAvailable();
        builder.addScreenSelected();
        builder.addAllScreenDevices();
        builder.addAllowedScreenDevices();
        builder.addScreenTypeInfo();
        builder.addAllowedScreen();
        MetricsProperties properties = builder.build();
        logEvent(MetricsEvent.DEVICE_SELECTED, properties);
    }

    /**
     * The Wi-Fi BSSID is used as the distinct_id, so discovery events are grouped by network
     * rather than by device.
     */
    public void logDiscoveryStarted() {
        String bssid = Environment.getNetworkInfo().getBssid();
        MetricsProperties metricsProperties = new PropertiesBuilder()
                .addProperty(MetricsProperties.Key.distinct_id, bssid)
                .build();
        logEvent(MetricsEvent.DEVICE_DISCOVERY_STARTED, metricsProperties);
    }

    /**
     * Also called from logDeviceDiscovered for two device types, in addition to any direct
     * callers.
     */
    public void logDiscoveryUpdated() {
        String bssid = Environment.getNetworkInfo().getBssid();
        MetricsProperties metricsProperties = new PropertiesBuilder()
                .addProperty(MetricsProperties.Key.distinct_id, bssid)
                .build();
        logEvent(MetricsEvent.DEVICE_DISCOVERY_UPDATED, metricsProperties);

    }

    /**
     * Every builder starts with device info, geolocation and timezone. The screen and video
     * helpers read the static device cache, device model and video model, so those must already be set.
     */
    private static class PropertiesBuilder {

        /**
         * Filled in by the constructor and the add methods; build() hands out this same object.
         */
        private MetricsProperties properties;

        /**
         * Static, so it outlives each builder: addDeviceInfo in every new builder reports the most
         * recent trigger passed to addEntryPoint, or UNKNOWN if none has been passed.
         */
        private static CastTrigger entryPoint = CastTrigger.UNKNOWN;

        /**
         * An instance field, so each builder creates its own GeoProvider on first use.
         */
        private GeoProvider geoProvider;


        /**
         * The order here means device info, location and timezone are present before any add
         * method runs; later puts under the same keys come after these.
         */
        PropertiesBuilder() {
            properties = new MetricsProperties();
            addDeviceInfo();
            addGeoLocation();
            addTimezone();
        }

        private void addDeviceInfo() {
            // Small screens are reported as mobile; everything else is reported as tablet.
            MetricsProperties.Key screenType = ViewUtils.isSmallScreen(appContext) ? MetricsProperties.Key.mobile : MetricsProperties.Key.tablet;
            properties.put(MetricsProperties.Key.SDK_ENTRY_POINT, entryPoint);
            properties.put(MetricsProperties.Key.REMOTE_DEVICE_SCREEN_TYPE, screenType);
            properties.put(MetricsProperties.Key.REMOTE_SDK_VERSION, "6.7.6");
            properties.put(MetricsProperties.Key.REMOTE_OS_VERSION, Build.VERSION.RELEASE);
        }

        /**
         * Reads the static device model, so it needs a reporter to have been constructed first.
         */
        private Device currentScreenDevice() {
            return deviceModel.getCurrentDevice();
        }

        /**
         * Starts from the IDUtils device name and switches to the Bluetooth adapter name only when
         * the BLUETOOTH permission is granted.
         */
        PropertiesBuilder addFriendlyName() {
            String friendlyName = IDUtils.getMyDeviceName();
            try {
                if (ContextCompat.checkSelfPermission(appContext,
                        Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                    // getDefaultAdapter returns null on hardware without Bluetooth; the resulting
                    // exception is caught below, and the IDUtils name is kept.
                    friendlyName = BluetoothAdapter.getDefaultAdapter().getName();
                }
            }
            catch (Exception e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
            properties.put(MetricsProperties.Key.REMOTE_FRIENDLY_NAME, friendlyName);
            return this;
        }

        PropertiesBuilder addVideoIds(String videoId, String source, String sessionId, String referrer) {
            // Each of the four values is normalized the same way: for example, a null referrer and
            // an empty source are both stored as "UNKNOWN".
            videoId = videoId != null && !videoId.isEmpty() ? videoId : "UNKNOWN";
            properties.put(MetricsProperties.Key.VIDEO_ID, videoId);
            source = source != null && !source.isEmpty() ? source : "UNKNOWN";
            properties.put(MetricsProperties.Key.SOURCE_APPLICATION, source);
            sessionId = sessionId != null && !sessionId.isEmpty() ? sessionId : "UNKNOWN";
            properties.put(MetricsProperties.Key.REMOTE_SESSION_ID, sessionId);
            referrer = referrer != null && !referrer.isEmpty() ? referrer : "UNKNOWN";
            properties.put(MetricsProperties.Key.REMOTE_REFERRER, referrer);
            return this;
        }

        /**
         * A null video gives "UNKNOWN" for all three fields; a non-null video's values are stored
         * as returned, with isLive turned into "true" or "false".
         */
        PropertiesBuilder addVideoInfo(VideoInfo video) {
            String videoId, title, isLive;
            videoId = title = isLive = "UNKNOWN";
            if (video != null) {
                videoId = video.getGuid();
                title = video.getTitle();
                isLive = String.valueOf(video.isLive());
            }
            properties.put(MetricsProperties.Key.VIDEO_ID, videoId);
            properties.put(MetricsProperties.Key.VIDEO_TITLE, title);
            properties.put(MetricsProperties.Key.VIDEO_IS_LIVE, isLive);
            return this;
        }

        /**
         * Unlike the other builders, this one uses the device's own id as the distinct_id.
         * Optional fields are added only when they are non-null, so absent fields are left out
         * rather than stored as null.
         */
        PropertiesBuilder addScreenDevice(Device device) {
            properties.put(MetricsProperties.Key.distinct_id, device.id);
            properties.put(MetricsProperties.Key.SCREEN_DEVICE_ID, device.id);
            properties.put(MetricsProperties.Key.SCREEN_ALLOWED_STATUS, device.getAllowedStatus().name());
            if (device.alternateName != null) {
                properties.put(MetricsProperties.Key.SCREEN_IDFA, device.alternateName);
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

            // Stores the type as a name string, while addScreenTypeInfo stores the enum under the
            // same key.
            if (device.getType() != null) {
                properties.put(MetricsProperties.Key.SCREEN_DEVICE_TYPE, device.getType().name());
            }
            if (device.getBaseIpAddress() != null) {
                properties.put(MetricsProperties.Key.SCREEN_INTERNAL_IP, device.getBaseIpAddress());
            }
            return this;
        }

        /**
         * Generic single put that returns the builder, so calls can be chained.
         */
        PropertiesBuilder addProperty(MetricsProperties.Key key, Object value) {
            properties.put(key, value);
            return this;
        }

        /**
         * Each key from the source properties is converted back to a Key by name.
         */
        PropertiesBuilder addProperties(MetricsProperties props) {
            if (props == null) return this;
            Iterator<String> keys = props.getProperties().keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    Object value = props.getProperties().get(key);
                    // A key that cannot be converted, or a lookup that throws, is logged and
                    // skipped; the remaining keys are still copied.
                    properties.put(MetricsProperties.Key.valueOf(key), value);
                }
                catch (Exception e) {
                    Logger.w(LOG_TAG, e.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         * Writes the shared static field as well as this builder's properties.
         */
        PropertiesBuilder addEntryPoint(CastTrigger castTrigger) {
            entryPoint = castTrigger;
            properties.put(MetricsProperties.Key.SDK_ENTRY_POINT, entryPoint);
            return this;
        }

        /**
         * If formatting throws, an empty string is reported as the timezone.
         */
        PropertiesBuilder addTimezone() {
            String tz = "";
            try {
                // The Z pattern formats the current UTC offset, for example "+0100".
                tz = new SimpleDateFormat("ZZZZ").format(new Date());
            }
            catch (Exception e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
            properties.put(MetricsProperties.Key.TIMEZONE, tz);
            return this;
        }

        /**
         * A coordinate of exactly 0 is treated as unavailable. For example, latitude 0.0 with
         * longitude 12.5 gives GEO_LAT "UNKNOWN" and GEO_LONG "12.5".
         */
        PropertiesBuilder addGeoLocation() {
            if (geoProvider == null) {
                geoProvider = new GeoProvider(appContext);
            }
            double latitude = geoProvider.getLatitude();
            double longitude = geoProvider.getLongitude();
            String lat, lng;
            lat = lng = "UNKNOWN";
            if (latitude != 0) {
                lat = String.valueOf(latitude);
            }
            if (longitude != 0) {
                lng = String.valueOf(longitude);
            }
            properties.put(MetricsProperties.Key.GEO_LAT, lat);
            properties.put(MetricsProperties.Key.GEO_LONG, lng);
            return this;
        }

        PropertiesBuilder addAllowedScreenAvailable() {
            // Reports whether at least one allowed device is in the device cache, regardless of
            // selection.
            properties.put(MetricsProperties.Key.IS_ALLOWED_SCREEN_DEVICE_AVAILABLE, deviceCache.getAllowedDeviceCount() > 0);
            return this;
        }

        PropertiesBuilder addAnyScreenAvailable() {
            // True when the cache holds any device, allowed or not.
            properties.put(MetricsProperties.Key.IS_ANY_SCREEN_DEVICE_AVAILABLE, deviceCache.getDeviceCount() > 0);
            return this;
        }

        /**
         * Stores one type per cached device, so two devices of the same type give two entries, and
         * an empty cache gives an empty array.
         */
        PropertiesBuilder addAllScreenDevices() {
            Collection<Device> devices = deviceCache.getDevices();
            JSONArray deviceTypes = new JSONArray();
            for (Device device : devices) {
                deviceTypes.put(device.getType());
            }
            properties.put(MetricsProperties.Key.ALL_SCREEN_DEVICES_LIST, deviceTypes);
            return this;
        }

        /**
         * Same as addAllScreenDevices, but limited to the cache's allowed devices.
         */
        PropertiesBuilder addAllowedScreenDevices() {
            ArrayList<Device> allowedDevices = deviceCache.getAllowedDevices();
            JSONArray allowedDeviceTypes = new JSONArray();
            for (Device device : allowedDevices) {
                allowedDeviceTypes.put(device.getType());
            }
            properties.put(MetricsProperties.Key.ALLOWED_SCREEN_DEVICES_LIST, allowedDeviceTypes);
            return this;
        }

        /**
         * Fields default to UNKNOWN when nothing is selected or when the selection is the phone
         * itself.
         */
        PropertiesBuilder addScreenTypeInfo() {
            DeviceType2 screenType = DeviceType2.UNKNOWN;
            String manufacturer = "UNKNOWN";
            String modelName = "UNKNOWN";
            Device screenDevice = currentScreenDevice();
            // The local device counts as no screen, so only a remote selection supplies its type,
            // manufacturer and model.
            if (screenDevice != null && !Device.getLocalDevice().equals(screenDevice)) {
                screenType = screenDevice.getType();
                manufacturer = screenDevice.manufacturer;
                modelName = screenDevice.modelName;
            }
            properties.put(MetricsProperties.Key.SCREEN_DEVICE_TYPE, screenType);
            properties.put(MetricsProperties.Key.SCREEN_MANUFACTURER, manufacturer);
            properties.put(MetricsProperties.Key.SCREEN_MODEL_NAME, modelName);
            return this;
        }

        /**
         * Uses the same rule as addScreenTypeInfo: a null device or the local device means not
         * selected.
         */
        PropertiesBuilder addScreenSelected() {
            boolean isConnected = false;
            Device screenDevice = currentScreenDevice();
            if (screenDevice != null && !Device.getLocalDevice().equals(screenDevice)) {
                isConnected = true;
            }
            properties.put(MetricsProperties.Key.IS_SCREEN_DEVICE_SELECTED, isConnected);
            return this;
        }

        PropertiesBuilder addSelectedScreen() {
            // Adds video info for the video model's current video.
            return addVideoInfo(videoModel.getCurrentVideo());
        }

        PropertiesBuilder addAllowedScreen() {
            // Adds video info for the video model's requested video, not the current one.
            return addVideoInfo(videoModel.getRequestedVideo());
        }

        /**
         * Returns the live object rather than a copy, so callers such as logDeviceDiscovered can
         * keep adding fields after build().
         */
        MetricsProperties build() {
            return properties;
        }
    }
}

/*
 * Builds a fresh MetricsProperties snapshot of analytics attributes each time
 * getCoreMetricsProperties is called. That method swaps in an empty instance and then runs the
 * private add* steps in a fixed order. Each step reads a singleton, such as the workflow manager,
 * network environment, config manager, device cache, current device factory or current video
 * model, and writes keys into the shared metricsProperties field. Missing values are mostly
 * written as "UNKNOWN" rather than left out, though some optional screen-device keys are skipped
 * when null. SDK_ENTRY_POINT is written by two steps, and the step that runs later is the one that
 * matters.
 */
package tv.belsario.api.analytics

import android.content.Context
import android.os.Build
import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tv.belsario.api.SmartPlayCardVisibility
import tv.belsario.api.SmartPlayOptions
import tv.belsario.api.VideoMetadata
import tv.belsario.api.VideoStreamInfo
import tv.belsario.api.BelsarioContext
import tv.belsario.command.VideoInfo
import tv.belsario.config.api.ConfigDBException
import tv.belsario.config.api.ConfigManager
import tv.belsario.devicecache.DeviceCache
import tv.belsario.device.connection.CurrentDeviceModelFactory
import tv.belsario.video.session.CurrentVideoModel
import tv.belsario.device.Device
import tv.belsario.device.DeviceType2
import tv.belsario.environment.Environment
import tv.belsario.graphics.ViewUtils
import tv.belsario.metrics.GeoProvider
import tv.belsario.metrics.MetricsProperties
import tv.belsario.ui.BelsarioUi
import tv.belsario.utils.CarrierInfo
import tv.belsario.utils.JSONUtils
import tv.belsario.utils.Logger

class MetricsInfoProvider {

    /**
     * Tag for every Logger call in this class.
     */
    private val logTag = "VZBSDK_MetricsInfoProvider"

    /**
     * Receives every add* write. It is replaced, not cleared, at the start of
     * getCoreMetricsProperties, so an instance returned earlier is not changed by a later call.
     */
    private var metricsProperties = MetricsProperties()

    /**
     * Writes the phone-side client facts: entry point, screen class, SDK and OS version, carriers,
     * local network details and the cached WAN and Wi-Fi devices.
     */
    private fun addClientInfo() {

        // Fetch the entry point currently
        val entryPoint = BelsarioUi.getWorkflowManager().currentWorkflowStatus
        // This value is written again by addWorkflowInfo when an entry point manager exists,
        // because that step runs later.
        metricsProperties.put(MetricsProperties.Key.SDK_ENTRY_POINT, entryPoint.toString())

        // Getting REMOTE_DEVICE_SCREEN_TYPE
        val context: Context? = BelsarioContext.getInstance().context
        // A null context gives UNKNOWN. Otherwise a small screen is reported as mobile and
        // anything else as tablet.
        val deviceType = context?.let {
            if (ViewUtils.isSmallScreen(it)) {
                MetricsProperties.Key.mobile
            } else {
                MetricsProperties.Key.tablet
            }
        } ?: MetricsProperties.Key.UNKNOWN

        metricsProperties.put(MetricsProperties.Key.REMOTE_DEVICE_SCREEN_TYPE, deviceType)

        // Getting REMOTE_SDK_VERSION
        metricsProperties.put(
            MetricsProperties.Key.REMOTE_SDK_VERSION,
            "6.7.6"
        )

        // Add remote OS version
        metricsProperties.put(MetricsProperties.Key.REMOTE_OS_VERSION, Build.VERSION.RELEASE);

        // Add carrier information
        val carrierInfo = CarrierInfo(context)
        metricsProperties.put(MetricsProperties.Key.REMOTE_DEVICE_REGISTERED_CARRIERS,
            carrierInfo.registeredCarriers)
        metricsProperties.put(MetricsProperties.Key.REMOTE_DEVICE_CURRENT_CARRIERS,
            carrierInfo.currentCarriers)

        // Getting Wifi Information
        val networkInfo = Environment.getNetworkInfo()
        val connectedToLocalNetwork = networkInfo.isConnectedToLocalNetwork
        val sessionId = networkInfo.sessionId

        // These defaults are kept when there is no local network. Empty strings become "UNKNOWN"
        // below, while wifiOnCount stays 0.
        var wifiOnCount = 0
        var ssid = ""
        var bssid = ""
        var externalIPAddress = ""
        var ipv6Address = ""

        if (connectedToLocalNetwork) {
            // We have local network
            val nwManager = Environment.getNetworkManager()
            wifiOnCount = nwManager.wifiOnCount

            ssid = networkInfo.ssid
            bssid = networkInfo.bssid

            // Each address has its own try block, so a ConfigDBException in one lookup leaves only
            // that address empty.
            try {
                val configManager = ConfigManager.getInstance()
                externalIPAddress = configManager.externalIPV4Address
            } catch (dbException: ConfigDBException) {
                // Left empty; reported as UNKNOWN below
            }

            try {
                val configManager = ConfigManager.getInstance()
                ipv6Address = configManager.getIPv6Address()
            } catch (dbException: ConfigDBException) {
                // Left empty; reported as UNKNOWN below
            }
        }

        // TextUtils.isEmpty is true for both null and "", so a missing SSID, BSSID, address or
        // session id is written as "UNKNOWN".
        metricsProperties.put(MetricsProperties.Key.WIFI_CONNECTED, connectedToLocalNetwork);
        metricsProperties.put(MetricsProperties.Key.WIFI_SSID, if (TextUtils.isEmpty(ssid)) "UNKNOWN" else ssid);
        metricsProperties.put(MetricsProperties.Key.WIFI_BSSID, if (TextUtils.isEmpty(bssid)) "UNKNOWN" else bssid);
        metricsProperties.put(MetricsProperties.Key.WIFI_ON_COUNT, wifiOnCount);
        metricsProperties.put(
            MetricsProperties.Key.EXTERNAL_IP_ADDRESS,
            if (TextUtils.isEmpty(externalIPAddress)) "UNKNOWN" else externalIPAddress
        );
        metricsProperties.put(
            MetricsProperties.Key.IPV6_ADDRESS,
            if (TextUtils.isEmpty(ipv6Address)) "UNKNOWN" else ipv6Address
        );
        metricsProperties.put(
            MetricsProperties.Key.REMOTE_NETWORK_SESSION_ID,
            if (TextUtils.isEmpty(sessionId)) "UNKNOWN" else sessionId
        );

        // Each cached device is formatted as "id::<id>--fn::<name>--man::...--snum::<serial>" and
        // added to the WAN or Wi-Fi list by type. Any other type is dropped. A null attribute
        // prints as "null" through %s.
        val wans :MutableList<String> = mutableListOf();
        val wifis :MutableList<String> = mutableListOf();
        for (d in DeviceCache.getInstance().getDevices()) {
            val deviceAttributes = String.format(
                "id::%s--fn::%s--man::%s--modname::%s--modnum::%s--snum::%s",
                d.id,
                d.friendlyName,
                d.manufacturer,
                d.modelName,
                d.modelNumber,
                d.serialNumber
            )
            if (d.type == DeviceType2.WanDeviceType) {
                wans.add(deviceAttributes);
            } else if (d.type == DeviceType2.WifiDeviceType) {
                wifis.add(deviceAttributes);
            }
        }

        metricsProperties.put(MetricsProperties.Key.WANS, wans);
        metricsProperties.put(MetricsProperties.Key.WIFIS, wifis);

    }

    /**
     * With null options, isFromSmartNotification is null and is written as null.
     */
    private fun addSmartPlayOptions(smartPlayOptions: SmartPlayOptions?) {

        val isFromSmartNotification = smartPlayOptions?.isFromSmartNotification

        Logger.v(logTag, "Adding flow parameter isFromSmartNotification = " + isFromSmartNotification)

        metricsProperties.put(MetricsProperties.Key.IS_FROM_SMARTNOTIFICATION, isFromSmartNotification)

        // The default string covers null options and any visibility other than ForceShow or
        // ForceHide.
        var smartPlayCardVisibility = "ShowHideBasedOnConfiguration"
        when (smartPlayOptions?.smartPlayCardVisibility) {
            SmartPlayCardVisibility.SmartPlayCardVisibilityForceShow -> smartPlayCardVisibility = "ForceShow"
            SmartPlayCardVisibility.SmartPlayCardVisibilityForceHide -> smartPlayCardVisibility = "ForceHide"
            else -> {}
        }

        metricsProperties.put(MetricsProperties.Key.SMART_PLAY_CARD_VISIBILITY, smartPlayCardVisibility)
    }

    /**
     * With a null videoInfo, each of the three keys is "UNKNOWN". The metadata and stream-info
     * steps then write nothing.
     */
    private fun addVideoInfo(videoInfo: VideoInfo?) {
        metricsProperties.put(MetricsProperties.Key.VIDEO_ID, if (videoInfo != null) videoInfo.guid else "UNKNOWN")
        metricsProperties.put(MetricsProperties.Key.VIDEO_TITLE, if (videoInfo != null) videoInfo.title else "UNKNOWN")
        metricsProperties.put(MetricsProperties.Key.VIDEO_IS_LIVE, if (videoInfo != null) videoInfo.isLive.toString() else "UNKNOWN")

        addVideoMetadata(videoInfo);
        addVideoStreamInfo(videoInfo);
    }

    /**
     * Runs only when an entry point manager exists. Without one, SDK_ENTRY_POINT keeps the
     * addClientInfo value, and the smart-play keys are never written.
     */
    private fun addWorkflowInfo() {
        // Fetch the current workflow manager
        val workflowManager = BelsarioUi.getWorkflowManager()
        val activeEntry = workflowManager.entryPointManager
        if (activeEntry != null) {
            val presenterName = activeEntry.presenter.trigger.name
            metricsProperties.put(MetricsProperties.Key.SDK_ENTRY_POINT, presenterName)

            val smartPlayOptions = activeEntry.presenter.smartPlayOptions
            addSmartPlayOptions(smartPlayOptions)
        }


    }

    /**
     * Custom metadata is flattened into one JSONObject, and then its keys are prefixed with
     * "CUSTOM_METADATA" and "_" before merging. Empty or absent metadata adds nothing.
     */
    private fun addVideoMetadata(videoInfo: VideoInfo?) {
        val metadata: VideoMetadata? = videoInfo?.metadata

        if (metadata != null) {
            if (metadata.customMetadata.length() > 0) {
                val flattenedDict = JSONObject()
                try {
                    JSONUtils.flatten(null, metadata.customMetadata!!, flattenedDict)
                } catch (e: JSONException) {
                    Logger.e(logTag, "Error flattening custommetadata keys : " + e.localizedMessage)
                }

                metricsProperties.combine(JSONUtils.prefixAttributeKeysWith("CUSTOM_METADATA", "_", flattenedDict))

            }
        }

    }

    /**
     * Formats the current instant with pattern "ZZZZ" using the default time zone and locale. If
     * that throws, an empty string is stored.
     */
    private fun addTimezone() {
        var timezone = ""
        try {
            timezone = SimpleDateFormat("ZZZZ").format(Date())
        } catch (e: Exception) {
            Logger.w(logTag, e.localizedMessage)
        }

        metricsProperties.put(MetricsProperties.Key.TIMEZONE, timezone)
    }

    /**
     * Works the same way as addVideoMetadata, but for custom stream info, with the prefix
     * "CUSTOM_STREAMINFO".
     */
    private fun addVideoStreamInfo(videoInfo: VideoInfo?) {
        val streamInfo: VideoStreamInfo? = videoInfo?.streamInfo

        if (streamInfo != null) {
            if (streamInfo.customStreamInfo.length() > 0) {
                val flattenedDict = JSONObject()
                try {
                    JSONUtils.flatten(null, streamInfo.customStreamInfo!!, flattenedDict)
                } catch (e: JSONException) {
                    Logger.e(logTag, "Error flattening customstreaminfo keys : " + e.localizedMessage)
                }

                metricsProperties.combine(JSONUtils.prefixAttributeKeysWith("CUSTOM_STREAMINFO",
                    "_", flattenedDict))
            }
        }
    }

    /**
     * A null context leaves both coordinates at 0.0.
     */
    private fun addGeoLocation() {
        val context: Context? = BelsarioContext.getInstance()?.context
        var geoLat = 0.0
        var geoLong = 0.0

        if (context != null) {

            val geoProvider = GeoProvider(context)

            geoLat = geoProvider.latitude
            geoLong = geoProvider.longitude
        }

        // Exactly 0.0 counts as unavailable, and each axis is checked on its own. For example,
        // latitude 0.0 with longitude 12.5 gives GEO_LAT "UNKNOWN" and GEO_LONG "12.5".
        val latitude = if (geoLat != 0.0) geoLat.toString() else "UNKNOWN"
        val longitude = if (geoLong != 0.0) geoLong.toString() else "UNKNOWN"

        metricsProperties.put(MetricsProperties.Key.GEO_LAT, latitude)
        metricsProperties.put(MetricsProperties.Key.GEO_LONG, longitude)
    }

    private fun addScreenDeviceAvailable() {

        // True when the cache reports at least one allowed device.
        metricsProperties.put(MetricsProperties.Key.IS_ALLOWED_SCREEN_DEVICE_AVAILABLE, DeviceCache.getInstance().allowedDeviceCount > 0)
    }

    private fun addAnyScreenDeviceAvailable() {

        // True when the cache holds at least one device of any kind.
        metricsProperties.put(MetricsProperties.Key.IS_ANY_SCREEN_DEVICE_AVAILABLE, DeviceCache.getInstance().deviceCount > 0)
    }

    private fun addAllScreenDevices() {
        // Lists the type of each cached device, in cache order, with repeats kept.
        val allScreenDevices = JSONArray()
        for (d in DeviceCache.getInstance().getDevices()) {
            allScreenDevices.put(d.type)
        }
        metricsProperties.put(MetricsProperties.Key.ALL_SCREEN_DEVICES_LIST, allScreenDevices)
    }

    /**
     * Same as addAllScreenDevices, but limited to the allowed devices.
     */
    private fun addAllowedScreenDevices() {
        val allowedScreenDevices = JSONArray()
        for (d in DeviceCache.getInstance().getAllowedDevices()) {
            allowedScreenDevices.put(d.type)
        }
        metricsProperties.put(MetricsProperties.Key.ALLOWED_SCREEN_DEVICES_LIST, allowedScreenDevices)
    }

    /**
     * With no selection, type NONE and "UNKNOWN" manufacturer and model are written. Id, allowed
     * status and the non-null optional fields are written only for a real selection.
     */
    private fun addScreenDeviceInfo() {
        var screenDeviceType = DeviceType2.NONE
        var screenDeviceManufacturer = "UNKNOWN"
        var screenDeviceModelName = "UNKNOWN"

        val screenDevice = getCurrentDeviceModel()
        // The local device stands for no screen selection and is handled like null.
        if ((screenDevice != null) && (Device.getLocalDevice() != screenDevice)) {
            screenDeviceType = screenDevice.type
            screenDeviceManufacturer = screenDevice.manufacturer
            screenDeviceModelName = screenDevice.modelName

            metricsProperties.put(MetricsProperties.Key.SCREEN_DEVICE_ID, screenDevice.id)
            metricsProperties.put(MetricsProperties.Key.SCREEN_ALLOWED_STATUS, screenDevice.allowedStatus.name)

            // Each optional attribute is written only when non-null, so its key is absent rather
            // than null or "UNKNOWN".
            if (screenDevice.idfa != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_IDFA, screenDevice.idfa)
            }
            if (screenDevice.friendlyName != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_FRIENDLY_NAME, screenDevice.friendlyName)
            }
            if (screenDevice.serialNumber != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_SERIAL_NUMBER, screenDevice.serialNumber)
            }
            if (screenDevice.wifiSsid != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_WIFI_SSID, screenDevice.wifiSsid)
            }
            if (screenDevice.wifiBssid != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_WIFI_BSSID, screenDevice.wifiBssid)
            }

            if (screenDevice.wifiMac != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_WIFI_MAC_ADDRESS, screenDevice.wifiMac)
            }

            if (screenDevice.ethMac != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_ETH_MAC_ADDRESS, screenDevice.ethMac)
            }

            if (screenDevice.macAddress != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_MAC_ADDRESS, screenDevice.macAddress)
            }

            if (screenDevice.deviceVersion != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_DEVICE_VERSION, screenDevice.deviceVersion)
            }
            if (screenDevice.modelNumber != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_MODEL_NUMBER, screenDevice.modelNumber)
            }
            if (screenDevice.ipAddress != null) {
                metricsProperties.put(MetricsProperties.Key.SCREEN_INTERNAL_IP, screenDevice.ipAddress)
            }
        }

        metricsProperties.put(MetricsProperties.Key.SCREEN_DEVICE_TYPE, screenDeviceType)
        metricsProperties.put(MetricsProperties.Key.SCREEN_MANUFACTURER, screenDeviceManufacturer)
        metricsProperties.put(MetricsProperties.Key.SCREEN_MODEL_NAME, screenDeviceModelName)
    }

    private fun addScreenDeviceSelected() {
        var isScreenDeviceSelected = false

        val screenDevice = getCurrentDeviceModel()
        // Uses the same test as addScreenDeviceInfo, so the local device counts as not selected.
        if ((screenDevice != null) && (Device.getLocalDevice() != screenDevice)) {
            isScreenDeviceSelected = true
        }

        metricsProperties.put(MetricsProperties.Key.IS_SCREEN_DEVICE_SELECTED, isScreenDeviceSelected)
    }

    /**
     * The single place where the current device is looked up. Both screen-device steps call it
     * separately.
     */
    private fun getCurrentDeviceModel(): Device? {
        return CurrentDeviceModelFactory.getInstance().getCurrentDevice()
    }

    /**
     * Writes true only when an entry point manager exists and its presenter helper holds an
     * auto-selected device. Otherwise it writes false.
     */
    private fun addAutoSelected() {
        // Fetch the current workflow manager
        val workflowManager = BelsarioUi.getWorkflowManager()
        val activeEntry = workflowManager.entryPointManager
        var autoSelected = false;
        if (activeEntry != null) {
            val autoDeviceSelectionState = activeEntry.presenter.helper
            autoSelected = (autoDeviceSelectionState.autoSelectedDevice != null)
        }

        metricsProperties.put(MetricsProperties.Key.AUTO_SELECTED, autoSelected);

    }

    /**
     * Passes the current video, which may be null, to addVideoInfo.
     */
    private fun addCurrentVideoInfo() {
        val cm = CurrentVideoModel.getInstance()
        addVideoInfo(cm.currentVideo)
    }

    fun getCoreMetricsProperties() : MetricsProperties {
        // The reset must come first, or keys from an earlier call would carry over.
        // addWorkflowInfo must follow addClientInfo so that its entry point name is written last.
        metricsProperties = MetricsProperties()
        addClientInfo()
        addWorkflowInfo()
        addTimezone()
        addGeoLocation()
        addScreenDeviceAvailable()
        addAnyScreenDeviceAvailable()
        addAllScreenDevices()
        addAllowedScreenDevices()
        addScreenDeviceInfo()
        addScreenDeviceSelected()
        addAutoSelected()
        addCurrentVideoInfo()

        return metricsProperties
    }
}

package com.ralranex.top.mux

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.mux.stats.sdk.core.util.MuxLogger
import com.mux.stats.sdk.muxstats.IDevice
import com.mux.stats.sdk.muxstats.LogPriority
import com.mux.stats.sdk.muxstats.MuxStats
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * This class implements IDevice from the MuxStats SDK, and
 * essentially contains information about the platform the player
 * is running on, like the app name, device model, manufacturer,
 * and OS, such information will then get attached to all the Mux video events.
 */
class MuxDevice(
    ctx: Context?,
    applicationName: String?,
    applicationVersion: String?,
    playerSoftwareName: String?,
    playerSoftwareVersion: String?
) : IDevice {
    private var deviceId: String?
    private var contextRef: WeakReference<Context?>
    private var _applicationName = ""
    private var _applicationVersion = ""
    private var _playerSoftwareName = ""
    private var _playerSoftwareVersion = ""

    init {
        // The preferences file and the key share the MUX_DEVICE_ID name; changing either loses
        // every stored id and gives devices new ones.
        val prefs = ctx?.getSharedPreferences(MUX_DEVICE_ID, Context.MODE_PRIVATE)
        deviceId = prefs?.getString(MUX_DEVICE_ID, null)
        // The id is generated only when none is stored, so it stays the same across launches until
        // the app data is cleared. With a null context nothing is persisted and each instance gets
        // a fresh id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            prefs?.edit()?.putString(MUX_DEVICE_ID, deviceId)?.apply()
        }
        // Held weakly so this device object does not keep an Activity or other context alive;
        // getNetworkConnectionType returns null once it is collected.
        this.contextRef = WeakReference(ctx)
        // Null names and versions become empty strings because the interface getters return
        // non-null String.
        _applicationName = applicationName ?: ""
        _applicationVersion = applicationVersion ?: ""
        _playerSoftwareName = playerSoftwareName ?: ""
        _playerSoftwareVersion = playerSoftwareVersion ?: ""
    }

    /**
     * Returns the hardware name of the device
     */
    override fun getHardwareArchitecture(): String {
        return Build.HARDWARE
    }

    /**
     * Returns the Android OS version followed by the SDK level in parentheses
     */
    override fun getOSVersion(): String {
        // For example, release "13" at API level 33 gives "13 (33)".
        return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
    }

    /**
     * Returns the Android OS manufacturer, e.g Samsung, Nexus, etc
     */
    override fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * Returns the Android OS device model name
     */
    override fun getModelName(): String {
        return Build.MODEL
    }

    /**
     * Returns Android connection type, e.g "cellular", "wifi", "wired", "other"
     */
    override fun getNetworkConnectionType(): String? {
        val ctx = contextRef.get()
        if (null == ctx) {
            return null
        }
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.activeNetworkInfo
        val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
        // No active network or no capabilities means the type is unknown, so null is returned
        // rather than a guessed type.
        if (null == networkCapabilities) {
            MuxLogger.d(
                TAG,
                "ERROR: Failed to obtain NetworkCapabilities manager !!!"
            )
            return null
        }

        // The order sets precedence when several transports are present: ethernet beats wifi, and
        // wifi beats cellular. Anything else, such as VPN-only or Bluetooth, reports "other".
        return if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            CONNECTION_TYPE_WIRED
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            CONNECTION_TYPE_WIFI
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            CONNECTION_TYPE_CELLULAR
        } else {
            CONNECTION_TYPE_OTHER
        }
    }

    /**
     * Returns the number of ms since the device was started.
     */
    override fun getElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Outputs the provided log and throwable at the specified priority.
     *
     * @param logPriority      Log priority
     * @param tag              Log tag
     * @param msg              Log message
     * @param t                Exception or error to attach to the log entry
     */
    override fun outputLog(logPriority: LogPriority, tag: String, msg: String, t: Throwable?) {
        // Both overloads map priorities one to one onto android.util.Log levels; any other
        // priority is logged as verbose.
        when (logPriority) {
            LogPriority.ERROR -> Log.e(tag, msg, t)
            LogPriority.WARN -> Log.w(tag, msg, t)
            LogPriority.INFO -> Log.i(tag, msg, t)
            LogPriority.DEBUG -> Log.d(tag, msg, t)
            LogPriority.VERBOSE -> Log.v(tag, msg, t)
            else -> Log.v(tag, msg, t)
        }
    }

    /**
     * Outputs the provided log at the specified priority.
     *
     * @param logPriority      Log priority
     * @param tag              Log tag
     * @param msg              Log message
     */
    override fun outputLog(logPriority: LogPriority, tag: String, msg: String) {
        when (logPriority) {
            LogPriority.ERROR -> Log.e(tag, msg)
            LogPriority.WARN -> Log.w(tag, msg)
            LogPriority.INFO -> Log.i(tag, msg)
            LogPriority.DEBUG -> Log.d(tag, msg)
            LogPriority.VERBOSE -> Log.v(tag, msg)
            else -> Log.v(tag, msg)
        }
    }

    /**
     * Outputs the provided log at verbose priority.
     */
    override fun outputLog(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    /**
     * Returns the app name, as passed to the constructor
     */
    override fun getAppName(): String {
        return _applicationName
    }

    /**
     * Returns the app version, as passed to the constructor
     */
    override fun getAppVersion(): String {
        return _applicationVersion
    }

    /**
     * Not used.
     */
    override fun getDeviceCategory(): String {
        // Always empty; getDeviceName and the deprecated Mux getters below do the same.
        return ""
    }

    /**
     * Returns the unique mux device id that is random-generated and is created once.
     */
    override fun getDeviceId(): String {
        // "unknown" covers a null id; with the init block above the id is always set, so this is
        // only a fallback.
        return if (deviceId != null) deviceId!! else "unknown"
    }

    /**
     * Not used.
     */
    override fun getDeviceName(): String {
        return ""
    }

    /**
     * This property is deprecated in favor of `CustomerViewerData`, and unused by Mux core.
     */
    @Deprecated("Mux core does not use this value anymore.", ReplaceWith("CustomerViewerData"))
    override fun getMuxDeviceCategory(): String {
        return ""
    }

    /**
     * This property is deprecated in favor of `CustomerViewerData`, and unused by Mux core.
     */
    @Deprecated("Mux core does not use this value anymore.", ReplaceWith("CustomerViewerData"))
    override fun getMuxDeviceName(): String {
        return ""
    }

    /**
     * This property is deprecated in favor of `CustomerViewerData`, and unused by Mux core.
     */
    @Deprecated("Mux core does not use this value anymore.", ReplaceWith("CustomerViewerData"))
    override fun getMuxManufacturer(): String {
        return ""
    }

    /**
     * This property is deprecated in favor of `CustomerViewerData`, and unused by Mux core.
     */
    @Deprecated("Mux core does not use this value anymore.", ReplaceWith("CustomerViewerData"))
    override fun getMuxModelName(): String {
        return ""
    }

    /**
     * This property is deprecated in favor of `CustomerViewerData`, and unused by Mux core.
     */
    @Deprecated("Mux core does not use this value anymore.", ReplaceWith("CustomerViewerData"))
    override fun getMuxOSFamily(): String {
        return ""
    }

    /**
     * This property is deprecated in favor of `CustomerViewerData`, and unused by Mux core.
     */
    @Deprecated("Mux core does not use this value anymore.", ReplaceWith("CustomerViewerData"))
    override fun getMuxOSVersion(): String {
        return ""
    }

    /**
     * Constant "Android"
     */
    override fun getOSFamily(): String {
        return "Android"
    }

    /**
     * The name of the player library that is used in the media content playback
     */
    override fun getPlayerSoftware(): String {
        return _playerSoftwareName
    }

    /**
     * The version of the player library that is used in the media content playback
     */
    override fun getPlayerVersion(): String {
        return _playerSoftwareVersion
    }

    /**
     * Returns the name of this plugin: "TubEngine"
     */
    override fun getPluginName(): String {
        return "TubEngine"
    }

    /**
     * Returns the version string of this plugin
     */
    override fun getPluginVersion(): String {
        return "1.0.14"
    }

    /**
     * The CONNECTION_TYPE_* strings are the values reported to Mux, so renaming them changes what
     * appears in the collected data.
     */
    companion object {
        /*
     * Statics
     */
        const val MUX_DEVICE_ID: String = "MUX_DEVICE_ID"
        private const val TAG = "MuxDevice"
        const val CONNECTION_TYPE_WIFI: String = "wifi"
        const val CONNECTION_TYPE_CELLULAR: String = "cellular"
        const val CONNECTION_TYPE_WIRED: String = "wired"
        const val CONNECTION_TYPE_OTHER: String = "other"

        /**
         * Null when MuxStats has no host device or when the host device is some other IDevice
         * type, so callers must handle null.
         */
        val muxStatsInstance: MuxDevice?
            get() = MuxStats.getHostDevice() as? MuxDevice
    }
}

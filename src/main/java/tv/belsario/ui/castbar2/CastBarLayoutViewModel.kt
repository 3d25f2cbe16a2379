/*
 * Chooses which device the cast bar shows and what state it is in, and builds its title and
 * subtitle from layout config. start(context) subscribes to session changes, replays the current
 * state, runs selectDevice and then registers a local receiver for the device cache changed
 * action, which runs selectDevice again; stop(context) removes both. Session states map straight
 * to state values with no repeat check, while selectDevice sets either the chosen device or
 * NO_DEVICE_AVAILABLE. getTitle and getSubTitle use the deviceCount from the last selectDevice
 * run, and for CONNECTING and CONNECTED they fill templates from the current device instead of the
 * one passed in.
 */
package tv.belsario.ui.castbar2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.ImageView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import tv.belsario.api.BelsarioContext
import tv.belsario.api.session.SessionStateListener
import tv.belsario.api.session.BelsarioSessionManager
import tv.belsario.config.api.ConfigDBException
import tv.belsario.config.api.ConfigManager
import tv.belsario.devicecache.DeviceCache
import tv.belsario.device.connection.CurrentDeviceModelFactory
import tv.belsario.device.Device
import tv.belsario.ui.config.LayoutsConfigProvider
import tv.belsario.ui.cardtext.UiConfigTextEnricher
import tv.belsario.utils.Logger

class CastBarLayoutViewModel :
        ViewModel(),
    SessionStateListener
{

    //
    // ============= private variables  ============
    //
    private val logTag = "VZBSDK_CastBarLayoutViewModel"



    //
    // All the state we need to show the Cast Bar
    //
    var sessionManager : BelsarioSessionManager? = null

    private var mutableState = MutableLiveData<CastBarState>()
    // Read-only view for observers; the setter is private, so only this class sets values.
    var state = mutableState as LiveData<CastBarState>
        private set

    private var mutableDevice = MutableLiveData<Device>()
    // Set only when selectDevice finds a candidate; a later run that finds none leaves the old
    // device here and sets only state.
    var device = mutableDevice as LiveData<Device>
        private set

    // Written by selectDevice; the title methods use it to choose the template: 1 picks the single
    // device text, 2 or more the multiple device text, 0 neither.
    var deviceCount:Int = 0


    //
    // ================= BROADCAST RECEIVER ================
    //
    private val deviceChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread, so selectDevice may set LiveData
        // values directly here.
        override fun onReceive(context: Context, intent: Intent) {
            Logger.d(logTag, "deviceChangedReceiver onReceive")

            selectDevice()
        }
    }

    //
    // ================= private methods ================
    //

    private fun startListening(context: Context) {

        Logger.d(logTag, "onStart")

        // Start listening for Session state changes
        sessionManager = BelsarioContext.getInstance().sessionManager
        sessionManager?.addSessionStateListener(this)
        // 1 = no devices available
        onSessionStateChanged(sessionManager?.sessionState ?: 1)

        // Select the device to show, then listen for Device Cache changes
        selectDevice()

        // Registered after the first selectDevice, so the first choice does not wait for a
        // broadcast; stop() must unregister it.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            deviceChangedReceiver,
            IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED")
        )
    }

    private fun selectDevice() {
        Logger.d(
            logTag,
            "selectDeviceToBeShownOnCastBar"
        )

        // With a count of 0 the device list is not read and state becomes NO_DEVICE_AVAILABLE.
        deviceCount = DeviceCache.getInstance().allowedDeviceCount

        if (deviceCount > 0) {
            // Get all allowed devices
            val allowedDevices = DeviceCache.getInstance().allowedDevices

            var selectedDevice :Device? = null
            // The lowest priority number wins, and a tie keeps the earlier device; for example,
            // priorities 3, 1, 1 choose the second device.
            var selectedDevicePriority = Int.MAX_VALUE

            for (d in allowedDevices) {
                try {
                    // A ConfigDBException here skips only this device; the loop goes on with the
                    // rest.
                    val screenDeviceConfig = ConfigManager.getInstance()
                        .getScreenDeviceConfig(d.type.configKey)

                    // Skip Chromecast if necessary
                    if (d.type.configKey
                        == "chromecast"
                    ) {
                        // Chromecast devices are dropped only when layout config asks for
                        // non-Chromecast devices, so if every allowed device is Chromecast,
                        // nothing is chosen and state becomes NO_DEVICE_AVAILABLE.
                        if (LayoutsConfigProvider.getInstance()
                                .shouldShowOnlyNonChromeCastDevices()
                        ) {
                            continue
                        }
                    }

                    // A device with no screen config gets priority 0, which beats any positive
                    // configured priority.
                    val devicePriority = screenDeviceConfig?.priority ?: 0
                    if (devicePriority < selectedDevicePriority) {
                        selectedDevice = d
                        selectedDevicePriority = devicePriority
                    }
                } catch (e: ConfigDBException) {
                    Logger.e(
                        logTag,
                        "Config not fetched yet? $e"
                    )
                }
            }

            if (selectedDevice != null) {
                mutableDevice.value = selectedDevice
            } else {
                mutableState.value = CastBarState.NO_DEVICE_AVAILABLE
            }
        } else {

            mutableState.value = CastBarState.NO_DEVICE_AVAILABLE

        }
    }

    // NO_DEVICE_AVAILABLE and PLAYING return an empty string; each other state returns an empty
    // string when its visibility flag is off. deviceInstance is used only for NOT_CONNECTED.
    public fun getTitle(state: CastBarState, deviceInstance: Device, context: Context): String {
        var expandedTitle = ""

        val enricher = UiConfigTextEnricher(context)

        when (state) {
            CastBarState.NO_DEVICE_AVAILABLE -> {

            }
            CastBarState.NOT_CONNECTED -> {
                var uiConfig = LayoutsConfigProvider.getInstance()
                if (!uiConfig.isNotConnectedStateVisible()) {
                    return expandedTitle
                }

                // NOT_CONNECTED uses the not connected single or multiple device titles; with
                // deviceCount 0 the enricher receives an empty string.
                if (deviceCount == 1) {
                    expandedTitle = uiConfig.getNotConnectedSingleDeviceTitle()
                } else if (deviceCount > 1) {
                    expandedTitle = uiConfig.getNotConnectedMultipleDeviceTitle()
                }

                expandedTitle = enricher.enrichTemplate(expandedTitle, deviceInstance)

            }
            CastBarState.PLAYING -> {

            }
            CastBarState.CONNECTING -> {

                var uiConfig = LayoutsConfigProvider.getInstance()
                if (!uiConfig.isConnectingStateVisible()) {
                    return expandedTitle
                }

                // The template is filled from the factory's current device, not deviceInstance.
                val selectedDevice =
                    CurrentDeviceModelFactory.getInstance()
                        .currentDevice

                expandedTitle = uiConfig.getConnectingTitle();
                expandedTitle = enricher.enrichTemplate(expandedTitle, selectedDevice)

            }
            CastBarState.CONNECTED -> {
                var uiConfig = LayoutsConfigProvider.getInstance()
                if (!uiConfig.isConnectedStateVisible()) {
                    return expandedTitle
                }

                val selectedDevice =
                    CurrentDeviceModelFactory.getInstance()
                        .currentDevice

                expandedTitle = uiConfig.getConnectedTitle()
                expandedTitle = enricher.enrichTemplate(expandedTitle, selectedDevice)

            }
        }

        return expandedTitle

    }

    // Follows the same rules as getTitle, but uses the subtitle getters.
    public fun getSubTitle(state: CastBarState, deviceInstance: Device, context: Context): String {
        var expandedSubTitle = ""

        val enricher = UiConfigTextEnricher(context)

        when (state) {
            CastBarState.NO_DEVICE_AVAILABLE -> {

            }
            CastBarState.NOT_CONNECTED -> {

                var uiConfig = LayoutsConfigProvider.getInstance()
                if (!uiConfig.isNotConnectedStateVisible()) {
                    return expandedSubTitle
                }

                // As in getTitle, a deviceCount of 0 leaves the empty string that is passed to the
                // enricher.
                if (deviceCount == 1) {
                    expandedSubTitle = uiConfig.getNotConnectedSingleDeviceSubTitle();
                } else if (deviceCount > 1) {
                    expandedSubTitle = uiConfig.getNotConnectedMultipleDeviceSubTitle()
                }
                expandedSubTitle = enricher.enrichTemplate(expandedSubTitle, deviceInstance)

            }
            CastBarState.PLAYING -> {

            }
            CastBarState.CONNECTING -> {

                var uiConfig = LayoutsConfigProvider.getInstance()
                if (!uiConfig.isConnectingStateVisible()) {
                    return expandedSubTitle
                }

                val selectedDevice =
                    CurrentDeviceModelFactory.getInstance()
                        .currentDevice

                expandedSubTitle = uiConfig.getConnectingSubTitle();
                expandedSubTitle = enricher.enrichTemplate(expandedSubTitle, selectedDevice)

            }
            CastBarState.CONNECTED -> {

                var uiConfig = LayoutsConfigProvider.getInstance()
                if (!uiConfig.isConnectedStateVisible()) {
                    return expandedSubTitle
                }

                val selectedDevice =
                    CurrentDeviceModelFactory.getInstance()
                        .currentDevice

                expandedSubTitle = uiConfig.getConnectedSubTitle();
                expandedSubTitle = enricher.enrichTemplate(expandedSubTitle, selectedDevice)

            }
        }

        return expandedSubTitle

    }

    //
    // ================ public interface =======================
    //

    fun start(context: Context) {

        startListening(context)

    }

    fun stop(context: Context) {
        Logger.d(logTag, "onStop")
        // The last device value is kept, so observers that come back still see it.
        sessionManager?.removeSessionStateListener(this)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(deviceChangedReceiver)
    }

    // Maps a config integer to a scale type; any value other than 0 to 2, such as 3 or -1, gives
    // FIT_CENTER, so null is never returned.
    fun getScaleType(scaleType: Int): ImageView.ScaleType? {
        return when (scaleType) {
            0 -> ImageView.ScaleType.CENTER
            1 -> ImageView.ScaleType.CENTER_CROP
            2 -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }

    //
    // =============== SessionStateListener =================
    //
    override fun onSessionStateChanged(newState: Int) {
        Logger.d(logTag, "onSessionStateChanged")

        // Sets a value on every notice, even when it is unchanged; there is no PLAYING mapping,
        // and values outside 1 to 4 do nothing.
        when (newState) {
            1 -> mutableState.value = CastBarState.NO_DEVICE_AVAILABLE
            2 -> mutableState.value = CastBarState.NOT_CONNECTED
            3 -> mutableState.value = CastBarState.CONNECTING
            4 -> mutableState.value = CastBarState.CONNECTED
        }
    }

}

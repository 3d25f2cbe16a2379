/*
 * Exposes the device cache's allowed devices as home devices and tells discovery listeners when
 * the cache changes. `getDevices` converts the cache contents on demand. `subscribe` and
 * `unsubscribe` register and remove a local broadcast receiver for the cache-change action. Each
 * broadcast only triggers `notifyDiscoveryListeners`, so listeners must call `getDevices` again to
 * see the new list.
 */
package tv.belsario.homeos

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import tv.belsario.devicecache.DeviceCache
import tv.belsario.homeos.discovery.HomeDevice
import tv.belsario.homeos.discovery.HomeDeviceType
import tv.belsario.homeos.discovery.HomeDiscoveryCommon

class AndroidHomeDiscovery(context: Context) : HomeDiscoveryCommon() {
    private val appContext: Context

    /**
     * Builds a new list on every call; the device type comes from the cached type's config key via
     * `HomeDeviceType.ofValue`.
     */
    override fun getDevices(): List<HomeDevice> {
        return DeviceCache.getInstance().allowedDevices.map {
            HomeDevice(
                it.id,
                it.friendlyName,
                it.modelName,
                it.modelNumber,
                it.manufacturer,
                HomeDeviceType.ofValue(it.type.configKey)
            )
        }.toMutableList()
    }

    /**
     * Call before expecting change notifications; pair with `unsubscribe` using the same
     * application context.
     */
    override fun subscribe() {
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            deviceChangeReceiver,
            IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED")
        )
    }

    override fun unsubscribe() {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(deviceChangeReceiver)
    }

    // Forwards device cache changes to the discovery listeners
    private val deviceChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            notifyDiscoveryListeners()
        }
    }

    init {
        // The application context is stored rather than the given context so the receiver
        // registration is not tied to an Activity's lifetime.
        appContext = context.applicationContext
    }
}

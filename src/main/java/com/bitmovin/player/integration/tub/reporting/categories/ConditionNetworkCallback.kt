/*
 * Passes network changes to a NetworkConditionMonitor by adding or removing its offline condition.
 */
package com.bitmovin.player.integration.tub.reporting.categories

import android.net.ConnectivityManager
import android.net.Network

/**
 * Follows the device's cellular and wifi networks for [monitor]: with none left the device is offline, and a
 * network coming back ends that condition.
 */
internal class ConditionNetworkCallback(private val monitor: NetworkConditionMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        // Offline is removed only while it is the monitor's current condition; if another
        // condition is current, an offline entry stays.
        if (monitor.conditions.current?.code == NetworkConditionCode.Offline.code) {
            monitor.remove(NetworkConditionCode.Offline.code)
        }
    }

    override fun onLost(network: Network) {
        // Losing one network while another is still active adds nothing; only a null active
        // network counts as offline.
        if (monitor.connectivityManager.activeNetwork == null) {
            monitor.add(NetworkCondition.OfflineCondition())
        }
    }
}

/*
 * Contract for a device discovery source, where listeners register, unregister and can read the
 * current device list.
 */
package tv.belsario.homeos.discovery

interface HomeDiscovery {

    fun addHomeDiscoveryListener(listener: HomeDiscoveryListener)

    fun getDevices(): List<HomeDevice>

    fun removeHomeDiscoveryListener(listener: HomeDiscoveryListener)
}

/*
 * Callback that receives the whole device list each time a discovery source reports it.
 */
package tv.belsario.homeos.discovery

interface HomeDiscoveryListener {
    fun onDeviceListUpdate(devices: List<HomeDevice>)
}

/*
 * Base for discovery sources that holds a device list and an ordered listener set. The first
 * registered listener starts the subclass subscription, and emptying the set stops it. Subclasses
 * call notifyDiscoveryListeners to push getDevices() to every listener in registration order.
 */
package tv.belsario.homeos.discovery

abstract class HomeDiscoveryCommon : HomeDiscovery {


    private val devices = ArrayList<HomeDevice>()
    private val discoveryListeners = LinkedHashSet<HomeDiscoveryListener>()

    abstract fun subscribe()
    abstract fun unsubscribe()

    override fun addHomeDiscoveryListener(listener: HomeDiscoveryListener) {
        discoveryListeners.add(listener)

        // The set size decides, not whether add changed it, so re-adding the sole listener leaves
        // the size at 1 and calls subscribe again.
        if (discoveryListeners.size == 1) {
            subscribe()
        }

        // A new listener gets the current list at once, even when it is empty.
        listener.onDeviceListUpdate(getDevices())
    }

    override fun getDevices(): List<HomeDevice> {
        return devices
    }

    override fun removeHomeDiscoveryListener(listener: HomeDiscoveryListener) {
        discoveryListeners.remove(listener)

        if (discoveryListeners.size == 0) {
            unsubscribe()
        }
    }

    protected fun notifyDiscoveryListeners() {
        // This loop iterates the live set, so a listener must not add or remove listeners inside
        // onDeviceListUpdate, or the iterator throws ConcurrentModificationException.
        for (listener in discoveryListeners) {
            listener.onDeviceListUpdate(getDevices())
        }
    }
}

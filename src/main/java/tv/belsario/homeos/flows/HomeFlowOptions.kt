/*
 * Options for starting a flow. The context is declared outside the constructor, so equals,
 * hashCode and copy ignore it.
 */
package tv.belsario.homeos.flows

import tv.belsario.homeos.discovery.HomeDevice

data class HomeFlowOptions(val device: HomeDevice? = null) {

    var context: Any? = null
}

/*
 * Immutable record of one discovered device. As a data class, equality and hashing compare all six
 * fields, including deviceType.
 */
package tv.belsario.homeos.discovery

data class HomeDevice(val deviceId: String,
                      val friendlyName: String,
                      val modelName: String,
                      val modelNumber: String,
                      val manufacturer: String,
                      val deviceType: HomeDeviceType)

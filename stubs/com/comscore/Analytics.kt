// Stand-in for the comScore analytics SDK (com.comscore), a measurement service that is not served: it keeps the
// publisher configurations and their persistent labels, and writes what it is told to the device log (tag "comScore").
package com.comscore

import android.content.Context
import android.util.Log

object Analytics {
    private val configuration = Configuration()

    @JvmStatic
    fun getConfiguration(): Configuration = configuration

    @JvmStatic
    fun start(context: Context) {
        Log.i("comScore", "start ${configuration.publishers.keys}")
    }

    @JvmStatic
    fun notifyHiddenEvent() {
        Log.i("comScore", "hidden event ${configuration.publishers.values.map { it.persistentLabels }}")
    }

    @JvmStatic
    fun notifyEnterForeground() {
        Log.i("comScore", "enter foreground")
    }

    @JvmStatic
    fun notifyExitForeground() {
        Log.i("comScore", "exit foreground")
    }

    class Configuration {
        internal val publishers = linkedMapOf<String, PublisherConfiguration>()

        fun addClient(publisher: PublisherConfiguration) {
            publishers[publisher.publisherId] = publisher
        }

        fun getPublisherConfiguration(publisherId: String): PublisherConfiguration =
            publishers.getOrPut(publisherId) { PublisherConfiguration(publisherId) }

        fun setPersistentLabel(name: String, value: String) = publishers.values.forEach { it.setPersistentLabel(name, value) }
    }
}

class PublisherConfiguration(val publisherId: String) {
    val persistentLabels = linkedMapOf<String, String>()

    fun setPersistentLabel(name: String, value: String) {
        persistentLabels[name] = value
    }
}

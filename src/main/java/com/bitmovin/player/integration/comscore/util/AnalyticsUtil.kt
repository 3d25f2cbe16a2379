package com.bitmovin.player.integration.comscore.util

import com.comscore.Analytics

/**
 * Notify a ComScore hidden event with 1 label.
 *
 * @param publisherId ComScore publisher ID
 * @param label ComScore label key
 * @param value ComScore label value
 */
internal fun notifyHiddenEvent(publisherId: String, label: String, value: String) {
    // The label is persistent, so it is also sent with later events, not just this hidden one.
    Analytics.getConfiguration().getPublisherConfiguration(publisherId).setPersistentLabel(label, value)
    Analytics.notifyHiddenEvent()
}

/**
 * Notify a ComScore hidden event with the given labels.
 *
 * @param publisherId ComScore publisher ID
 * @param labels ComScore pair of label key-values
 */
internal fun notifyHiddenEvents(publisherId: String, labels: Map<String, String>) {
    val publisherConfiguration = Analytics.getConfiguration().getPublisherConfiguration(publisherId)
    // All labels are set before a single notify, so they go out together in one hidden event.
    labels.forEach { (key, value) ->
        publisherConfiguration.setPersistentLabel(key, value)
    }
    Analytics.notifyHiddenEvent()
}

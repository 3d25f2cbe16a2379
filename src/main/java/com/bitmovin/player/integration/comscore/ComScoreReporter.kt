/*
 * Bridges a Tub player to ComScore analytics: global calls such as start, foreground, labels and
 * consent go straight to ComScoreAnalytics, while load builds a per-stream
 * ComScoreStreamingAnalytics once ComScore has started, either earlier or from the source's
 * configuration. Stream metadata is merged over defaults by reflection, recursing into nested data
 * classes and maps and otherwise keeping the later non-null value. Consent changes reach both the
 * global analytics and the stream integration, when one exists. The integration is created at most
 * once per reporter and reused by later loads.
 */
package com.bitmovin.player.integration.comscore

import android.content.Context
import com.bitmovin.player.integration.tub.BitLog
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.tub.TubConfiguration
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.primaryConstructor

internal class ComScoreReporter(private val tub: Tub) {
    /**
     * Null until createIntegration runs with ComScore started; calls made through it before then
     * do nothing.
     */
    private var integration: ComScoreStreamingAnalytics? = null

    fun startComScore(configuration: ComScoreConfiguration, context: Context) {
        ComScoreAnalytics.start(configuration, context)
    }

    fun comScoreEnterForeground() {
        ComScoreAnalytics.enterForeground()
    }

    fun comScoreExitForeground() {
        ComScoreAnalytics.exitForeground()
    }

    fun comScoreUserConsentGranted() {
        updateConsent(ComScoreUserConsent.GRANTED)
    }

    fun comScoreUserConsentDenied() {
        updateConsent(ComScoreUserConsent.DENIED)
    }

    fun comScoreSetLabel(
        label: String,
        value: String,
    ) {
        ComScoreAnalytics.setLabel(label, value)
    }

    fun comScoreSetLabels(labels: Map<String, String>) {
        ComScoreAnalytics.setLabels(labels)
    }

    fun suppressAdAnalytics(suppress: Boolean) {
        integration?.suppressAdAnalytics(suppress)
    }

    fun load(source: TubConfiguration) {
        // A source without ComScore metadata is ignored entirely, so no integration is created and
        // its consent and debug settings are not applied.
        source.comScoreMetadata ?: return
        val mergedMetadata = applyStreamMetadata(configuration = source)

        createIntegration(
            config = source.comScoreConfiguration,
            metadata = mergedMetadata,
            context = source.context,
        )
    }

    private fun createIntegration(
        config: ComScoreConfiguration?,
        metadata: ComScoreMetadata?,
        context: Context,
    ) {
        // ComScore is not initialised yet, create and start integration
        if (!isActive() && config != null) {
            startComScore(configuration = config, context = context)
        }
        // ComScore is initialised
        // Create the integration that will take care of forwarding events
        if (isActive()) {
            // An integration kept from an earlier load is not rebuilt, so metadata from later
            // loads is not applied here; updateMetadata forwards it instead.
            if (integration == null) {
                integration = ComScoreAnalytics.createComScoreStreamingAnalytics(tub, metadata)
            }
            // Consent from the config is applied on every load; null or UNKNOWN only logs and
            // leaves the current consent as it was.
            updateConsent(config?.userConsent)
            if (config?.debug == true) {
                ComScoreLogger.enable()
            } else {
                ComScoreLogger.disable()
            }
        } else {
            BitLog.v("[ComScoreReporter] Not started - You must provide a ComScoreConfiguration or call Tub.startComScore()")
        }
    }

    fun isActive(): Boolean = ComScoreAnalytics.isStarted()

    private fun updateConsent(consent: ComScoreUserConsent?) {
        when (consent) {
            ComScoreUserConsent.GRANTED -> {
                BitLog.d("[ComScoreReporter] Updating consent to Granted")
                ComScoreAnalytics.userConsentGranted()
                integration?.userConsentGranted()
            }

            ComScoreUserConsent.DENIED -> {
                BitLog.d("[ComScoreReporter] Updating consent to Denied")
                ComScoreAnalytics.userConsentDenied()
                integration?.userConsentDenied()
            }

            ComScoreUserConsent.UNKNOWN -> {
                BitLog.d("[ComScoreReporter] Consent value not set")
            }

            null -> {
                BitLog.d("[ComScoreReporter] Consent value null")
            }
        }
    }

    private fun applyStreamMetadata(configuration: TubConfiguration): ComScoreMetadata? {
        // Default values
        val defaultValues = ComScoreMetadata(mediaType = ComScoreMediaType.OTHER)

        // Merge metadata into the defaults; the stream's non-null values take precedence
        return configuration.comScoreMetadata?.let { defaultValues.merge(it) }
    }

    fun updateMetadata(_metadata: ComScoreMetadata) {
        integration?.updateMetadata(_metadata)
    }

    /**
     * Used for data-class and map properties. Maps are combined with right's entries winning on
     * duplicate keys, so {a=1, b=2} with {b=3} gives {a=1, b=3}. Other values merge recursively.
     * When right is null, or merging yields null, right or else left is returned.
     */
    fun <T> mergeData(property: KProperty1<out T, *>, left: T, right: T): Any? {
        val leftValue = property.getter.call(left)
        val rightValue = property.getter.call(right)
        if (rightValue != null) {
            val kClass = property.returnType.classifier as KClass<*>
            val newValue = if (kClass.isSubclassOf(Map::class)) {
                (leftValue as? Map<*, *>)?.plus(rightValue as Map<*, *>)
            } else {
                leftValue?.merge(rightValue)
            }
            if (newValue != null) return newValue
        }
        return rightValue ?: leftValue
    }

    /**
     * Right wins unless it is null, so a null stream value keeps the default.
     */
    fun <T> lastNonNull(property: KProperty1<out T, *>, left: T, right: T): Any? {
        return property.getter.call(right) ?: property.getter.call(left)
    }

    /**
     * Builds a new instance through the primary constructor; the class must have one, and each of
     * its parameters needs a declared property of the same name, otherwise the !! throws.
     */
    fun <T : Any> T.merge(other: T): T {
        val properties = this::class.declaredMemberProperties.associateBy { it.name }
        val primaryConstructor = this::class.primaryConstructor!!
        val args = primaryConstructor.parameters.associateWith { parameter ->
            val property = properties[parameter.name]!!
            val kClass = property.returnType.classifier as KClass<*>

            // The classifier cast assumes the property's type is a class; a property typed by a
            // type parameter would fail this cast.
            if (kClass.isData ||
                kClass.isSubclassOf(Map::class)
            ) {
                @Suppress("UNCHECKED_CAST")
                (mergeData(property as KProperty1<T, *>, this, other))
            } else {
                @Suppress("UNCHECKED_CAST")
                (lastNonNull(property as KProperty1<T, *>, this, other))
            }
        }

        return primaryConstructor.callBy(args)
    }

    fun destroy() {
        integration?.destroy()
    }
}

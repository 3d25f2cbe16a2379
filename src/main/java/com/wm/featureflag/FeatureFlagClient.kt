/*
 * Holds the current flag configuration in one volatile slot, fills it from persistence or an asset
 * at start, and replaces it after each successful remote fetch. Flags are evaluated on each query
 * against user properties that may change at any time. One of the initialize methods must run
 * first, because it sets the lateinit clientConfiguration that fetching and polling read. Until
 * some configuration has loaded, every query throws NoFlagConfigurationException.
 */
package com.wm.featureflag

import com.wm.featureflag.model.ClientConfiguration
import com.wm.featureflag.model.Cohort
import com.wm.featureflag.model.FeatureFlagResult
import com.wm.featureflag.model.Flag
import com.wm.featureflag.model.FlagConfiguration
import com.wm.featureflag.model.FlagConfigurationSource
import com.wm.featureflag.model.LoadedConfiguration
import com.wm.featureflag.model.Warning
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Answers flags from the loaded configuration: the remote one when it could be fetched, else the
 * one persisted from an earlier fetch, else the fallback asset.
 *
 * A flag's cohorts are tried in ascending cohortPriority. The first whose criteria all match the
 * user's targeting properties decides: the user is in it when the stickiness value (the userId
 * or a targeting property) hashes, together with the flag id, into a bucket below rolloutValue
 * (0 to 100). With no matching cohort the flag has its defaultValue.
 */
class FeatureFlagClient private constructor(private val dependencies: FlagDependencies) : FlagClient {

    /**
     * Each query reads this once into a local, so a single query never mixes flags and source from
     * two configurations.
     */
    @Volatile
    private var loaded: LoadedConfiguration? = null
    private lateinit var clientConfiguration: ClientConfiguration
    @Volatile
    private var userId: String? = null
    /**
     * Replaced whole on each update, so readers see either the old map or the new one.
     */
    @Volatile
    private var userTargeting: Map<String, String> = emptyMap()

    companion object {
        const val CONFIGURATION_KEY = "featureFlagConfiguration.json"
        const val USER_ID = "userId"

        fun newInstance(dependencies: FlagDependencies) = FeatureFlagClient(dependencies)
    }

    /** Loads the local configuration, then waits for the remote one, then polls. */
    suspend fun initialize(clientConfiguration: ClientConfiguration, fallbackConfigurationJsonFileInAssets: String?) {
        loadLocal(clientConfiguration, fallbackConfigurationJsonFileInAssets)
        // fetchRemote makes its request synchronously, so initialize returns only after the fetch
        // has succeeded or failed; a failure keeps the local configuration.
        fetchRemote()
        startPolling()
    }

    /** Loads the local configuration and returns; the remote one replaces it when it arrives. */
    suspend fun initializeWithAsyncRemoteUpdate(clientConfiguration: ClientConfiguration, fallbackConfigurationJsonFileInAssets: String?) {
        loadLocal(clientConfiguration, fallbackConfigurationJsonFileInAssets)
        // Polling starts at once, so a poll fetch may overlap this one, and whichever finishes
        // last sets loaded.
        dependencies.scope.launch { fetchRemote() }
        startPolling()
    }

    override fun queryFeatureFlag(featureId: String): FeatureFlagResult {
        val configuration = loaded ?: throw NoFlagConfigurationException()
        // With duplicate ids, the first flag in the list is used.
        val flag = configuration.configuration.flags.find { it.id == featureId }
            ?: throw FlagNotFoundException("No flag with id $featureId")
        return evaluate(flag, configuration.source)
    }

    override fun queryAllFeatureFlags(): List<FeatureFlagResult> {
        val configuration = loaded ?: throw NoFlagConfigurationException()
        return configuration.configuration.flags.map { evaluate(it, configuration.source) }
    }

    override fun updateUserProperties(userId: String, userTargeting: Map<String, String>?, replaceAllUserTargeting: Boolean) {
        this.userId = userId
        // Merging with + lets incoming keys win: {plan=free, region=eu} merged with {plan=pro}
        // gives {plan=pro, region=eu}. A null map clears everything when replacing and changes
        // nothing when merging.
        this.userTargeting = if (replaceAllUserTargeting) userTargeting.orEmpty() else this.userTargeting + userTargeting.orEmpty()
    }

    private fun loadLocal(clientConfiguration: ClientConfiguration, fallbackAsset: String?) {
        this.clientConfiguration = clientConfiguration
        // Reset from clientConfiguration, so properties set earlier through updateUserProperties
        // are overwritten.
        userId = clientConfiguration.userId
        userTargeting = clientConfiguration.targetingProperties
        // A persisted configuration wins and the asset is then not read; if neither loads, queries
        // throw until a fetch succeeds.
        dependencies.objectPersistence.loadObject(CONFIGURATION_KEY, FlagConfiguration::class.java)?.let {
            loaded = LoadedConfiguration(FlagConfigurationSource.PERSISTED, it)
            return
        }
        if (fallbackAsset != null) {
            try {
                loaded = LoadedConfiguration(FlagConfigurationSource.FALLBACK_ASSET, parse(dependencies.readAsset(fallbackAsset)))
            } catch (e: Exception) {
                Timber.e(e, "Unable to read the fallback configuration $fallbackAsset")
            }
        }
    }

    private fun fetchRemote() {
        try {
            // Parsing happens before the assignment, so a failed request or bad JSON leaves the
            // previous configuration in place.
            val configuration = parse(dependencies.httpService.makeGetRequest(clientConfiguration.configUrl))
            loaded = LoadedConfiguration(FlagConfigurationSource.REMOTE, configuration)
            // Saved after the assignment, so a failing save still leaves the new remote
            // configuration in use.
            dependencies.objectPersistence.saveObject(CONFIGURATION_KEY, configuration, FlagConfiguration::class.java)
        } catch (e: Exception) {
            Timber.e(e, "Unable to fetch the flag configuration; keeping ${loaded?.source}")
        }
    }

    private fun startPolling() {
        // Clamped to the minimum and then turned into milliseconds: 300 seconds, if above the
        // minimum, polls every 300000 ms.
        val seconds = maxOf(clientConfiguration.configPollingIntervalInSeconds, FlagClient.MINIMUM_POLLING_TIME_IN_SECONDS)
        dependencies.poller.startPolling(seconds * 1000) { fetchRemote() }
    }

    /**
     * Moshi returns null for the JSON literal null, which becomes NoFlagConfigurationException;
     * malformed JSON throws from Moshi itself.
     */
    private fun parse(json: String): FlagConfiguration =
        dependencies.httpService.moshi.adapter(FlagConfiguration::class.java).fromJson(json)
            ?: throw NoFlagConfigurationException()

    private fun evaluate(flag: Flag, source: FlagConfigurationSource): FeatureFlagResult {
        val warnings = if (source == FlagConfigurationSource.REMOTE) emptyList()
            else listOf(Warning("Flag configuration loaded from $source"))
        // sortedBy is stable, so cohorts of equal priority keep their list order; when none
        // matches, the result has no stickiness fields.
        val cohort = flag.cohorts.orEmpty().sortedBy { it.cohortPriority }.firstOrNull { matches(it) }
            ?: return FeatureFlagResult(flag.id, flag.name, flag.defaultValue, warnings)
        val stickinessValue = valueOf(cohort.stickinessProperty)
        return FeatureFlagResult(flag.id, flag.name, inRollout(flag, cohort, stickinessValue), warnings,
            stickinessValue, cohort.stickinessProperty)
    }

    /**
     * A cohort with no criteria matches everyone; a missing property fails a criterion unless its
     * values contain null.
     */
    private fun matches(cohort: Cohort) = cohort.cohortCriteria.orEmpty().all { criteria ->
        valueOf(criteria.requiredFieldName) in criteria.requiredFieldValues
    }

    /**
     * 100 or more includes everyone, even without a stickiness value. Otherwise floorMod keeps
     * negative hash codes within 0..99 (for example, -7 maps to 93), and the same flag and value
     * always land in the same bucket.
     */
    private fun inRollout(flag: Flag, cohort: Cohort, stickinessValue: String?): Boolean = when {
        cohort.rolloutValue >= 100 -> true
        cohort.rolloutValue <= 0 || stickinessValue == null -> false
        else -> Math.floorMod("${flag.id}:$stickinessValue".hashCode(), 100) < cohort.rolloutValue
    }

    /**
     * The property name userId reads the userId field; any other name reads the targeting map.
     */
    private fun valueOf(property: String): String? = if (property == USER_ID) userId else userTargeting[property]
}

/*
 * init runs in two phases. First, on the caller's thread, it builds the core on a new IO scope,
 * validates any location override and stores the id and privacy layers, so id() and privacy() work
 * as soon as init returns. Then a coroutine on that scope loads the feature flags and runs the
 * async initializer. A feature-flag failure is only logged, and initialization still continues.
 */
package com.pelmera.prism

import android.content.Context
import com.pelmera.psm.ProductionDependencyProvider
import com.pelmera.psm.PsmApp
import com.pelmera.psm.PsmAsyncInitializer
import com.pelmera.psm.PsmDependencyProvider
import com.pelmera.psm.PsmInitResult
import com.pelmera.psm.id.IdSdkContract
import com.pelmera.psm.privacy.PrivacySdkContract
import com.pelmera.psm.utility.instrumentation.LogInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's entry point. init checks the location override, builds the core, id and privacy
 * layers, then in the background loads the feature flags and runs PsmAsyncInitializer, which ends
 * with completion.
 */
class PsmSdk(private val dependencyProvider: PsmDependencyProvider = ProductionDependencyProvider()) {
   private var idSdk: IdSdkContract? = null
   private var privacySdk: PrivacySdkContract? = null

   fun init(context: Context, app: PsmApp, completion: ((PsmInitResult) -> Unit)? = null) {
      // The SupervisorJob keeps one failing child from cancelling the scope. Each init makes a
      // fresh scope and replaces the stored layers.
      val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
      val core = dependencyProvider.getCoreDependencies(context.applicationContext, app.toConfig(), scope)
      // If this throws, init throws before anything is stored, and id() and privacy() keep
      // failing.
      core.getLocationRepository().validateLocationOverrideIfPresent()
      val id = dependencyProvider.getIdDependencies(core).getIdSdk()
      idSdk = id
      privacySdk = dependencyProvider.getPrivacyDependencies(core).getPrivacySdk()
      scope.launch {
         try {
            core.getFeatureFlagRepository().initialize()
         } catch (e: Exception) {
            core.getLogger().e(e, "Unable to load the feature flags", LogInfo("PsmSdk", "init"))
         }
         // Runs after the flag load whether that load succeeded or not.
         PsmAsyncInitializer(core, id, completion).initialize()
      }
   }

   fun id(): IdSdkContract = idSdk ?: throw IllegalStateException("PsmSdk.init has not been called")

   fun privacy(): PrivacySdkContract = privacySdk ?: throw IllegalStateException("PsmSdk.init has not been called")
}

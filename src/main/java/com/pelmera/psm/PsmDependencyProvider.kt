/*
 * Default factories that wire the SDK's dependency graph. Core dependencies come from context,
 * config and scope. The ID and privacy dependencies are each built from a CoreDependencies
 * instance, so getCoreDependencies has to run before either of them.
 */
package com.pelmera.psm

import android.content.Context

import com.pelmera.psm.id.IdDependencies
import com.pelmera.psm.id.IdImplementation
import com.pelmera.psm.privacy.PrivacyDependencies
import com.pelmera.psm.privacy.PrivacyImplementation
import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.CoreImplementation
import com.pelmera.psm.utility.model.PsmConfig

import kotlinx.coroutines.CoroutineScope

interface PsmDependencyProvider {
   fun getCoreDependencies(
      context: Context,
      psmConfig: PsmConfig,
      scope: CoroutineScope,
   ): CoreDependencies {
      return CoreImplementation(
         context = context,
         psmConfig = psmConfig,
         scope = scope,
      )
   }

   fun getIdDependencies(coreDependencies: CoreDependencies): IdDependencies {
      // Any implementation that does not override these methods gets these concrete classes.
      return IdImplementation(coreDependencies)
   }

   fun getPrivacyDependencies(coreDependencies: CoreDependencies): PrivacyDependencies {
      return PrivacyImplementation(coreDependencies)
   }
}

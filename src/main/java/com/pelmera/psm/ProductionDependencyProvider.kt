/*
 * A concrete PsmDependencyProvider whose three overrides only call super. It therefore builds
 * exactly what the interface defaults build: CoreImplementation from context, config and scope,
 * then IdImplementation and PrivacyImplementation from that core object.
 */
package com.pelmera.psm

import android.content.Context

import com.pelmera.psm.id.IdDependencies
import com.pelmera.psm.privacy.PrivacyDependencies
import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.model.PsmConfig

import kotlinx.coroutines.CoroutineScope

class ProductionDependencyProvider: PsmDependencyProvider {
   override fun getCoreDependencies(
      context: Context,
      psmConfig: PsmConfig,
      scope: CoroutineScope
   ): CoreDependencies {
      return super.getCoreDependencies(context, psmConfig, scope)
   }

   override fun getIdDependencies(coreDependencies: CoreDependencies): IdDependencies {
      return super.getIdDependencies(coreDependencies)
   }

   override fun getPrivacyDependencies(coreDependencies: CoreDependencies): PrivacyDependencies {
      return super.getPrivacyDependencies(coreDependencies)
   }
}

/*
 * Runs SDK startup in a single coroutine on the scope supplied by CoreDependencies. It takes a
 * country from the configured override, or from geolocation when there is no override, and sets
 * the ID only if the repository accepts that location. It then reports a PsmInitResult to the
 * optional callback and starts tracking feature flags. The repositories, scope and config are all
 * read from CoreDependencies once, at construction.
 */
package com.pelmera.psm

import com.pelmera.psm.id.IdSdkContract
import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.model.PsmConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PsmAsyncInitializer(
   coreDependencies: CoreDependencies,
   private val idSdk: IdSdkContract,
   private val completion: ((PsmInitResult) -> Unit)? = null,
) {
   private val locationRepository: LocationRepository =
      coreDependencies.getLocationRepository()
   private val scope: CoroutineScope = coreDependencies.getScope()
   private val featureFlagRepository: FeatureFlagRepository =
      coreDependencies.getFeatureFlagRepository()
   private val prismConfig: PsmConfig = coreDependencies.getConfig()

   /**
    * The returned Job lets the caller wait for or cancel startup. If a repository call throws, the
    * coroutine ends before completion is invoked.
    */
   fun initialize(): Job =
      scope.launch {
         // This stays Success unless geolocation yields null, so an override that fails the
         // validity check still reports Success.
         var result: PsmInitResult = PsmInitResult.Success
         //  Use the location override if set. If null it will do a GeoLocate
         if (prismConfig.locationOverride != null) {
            setIdIfValidLocation(prismConfig.locationOverride)
         } else {
            val location = locationRepository.geoLocateUserAndGetCountry()
            // A null location is still passed on, leaving isLocationValidForId to decide whether
            // it qualifies.
            setIdIfValidLocation(location)
            if (location == null) {
               result = PsmInitResult.Failure(UnableToGetLocationException())
            }
         }

         // Give a signal back to client for the status of the load.
         completion?.invoke(result)

         // Observe and track feature flags after initialization
         featureFlagRepository.trackAllFlags()
      }

   private fun setIdIfValidLocation(location: String?) {
      // When the location is not valid, nothing happens and no ID is set.
      if (locationRepository.isLocationValidForId(location)) idSdk.setWmUkId()
   }
}

/*
 * Exposes an SDK object to React Native JavaScript as the native module "RNPsmBridge". initPsm
 * builds a PsmApp from string arguments and hands the application context to psm.init. The other
 * methods forward to psm.privacy() or psm.id(). Methods that take a Promise report their outcome
 * through it: tryResolve resolves with the call's return value, or rejects with an error code. The
 * ccpa methods and setUspData return nothing and catch no exceptions.
 */
package com.pelmera.prism

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.pelmera.psm.PsmApp
import com.pelmera.psm.PsmEnvironment

import org.json.JSONObject

class PrismAndroidModule(reactContext: ReactApplicationContext, val psm: PsmSdk = PsmSdk())
   : ReactContextBaseJavaModule(reactContext) {

   companion object {
      /**
       * Error codes passed to reject: ERROR_INIT is used only by initPsm, and ERROR_GENERIC by
       * every tryResolve failure.
       */
      const val ERROR_GENERIC = "1"
      const val ERROR_INIT = "2"
   }

   @ReactMethod
   fun initPsm(appId: String, brand: String, locationOverride: String?, environment: String, promise: Promise) {
      try {
         // valueOf needs the exact enum constant name and throws IllegalArgumentException
         // otherwise, so a wrongly cased environment string rejects with ERROR_INIT.
         val app = PsmApp(appId, brand, PsmEnvironment.valueOf(environment), locationOverride)
         psm.init(reactApplicationContext.applicationContext, app)
         // Resolves with null as soon as psm.init returns without throwing.
         promise.resolve(null)
      } catch (e: Exception) {
         promise.reject(ERROR_INIT, e)
      }
   }

   @ReactMethod
   fun isPrivacyEnabled(promise: Promise) {
      tryResolve(promise) { psm.privacy().isPrivacyFeatureEnabled() }
   }

   @ReactMethod
   fun isIdEnabled(promise: Promise) {
      tryResolve(promise) { psm.id().isIdFeatureEnabled() }
   }

   @ReactMethod
   fun getWmUkId(promise: Promise) {
      tryResolve(promise) { psm.id().getWmUkId() }
   }

   @ReactMethod
   fun setWmUkId(promise: Promise) {
      tryResolve(promise) { psm.id().setWmUkId() }
   }

   @ReactMethod
   fun ccpaShareData() {
      // Fire-and-forget from JavaScript: with no promise, an exception here is not reported back
      // through the bridge.
      psm.privacy().ccpaShareData()
   }

   @ReactMethod
   fun ccpaDoNotShare() {
      psm.privacy().ccpaDoNotShare()
   }

   @ReactMethod
   fun getUspString(promise: Promise) {
      tryResolve(promise) { psm.privacy().getUspString() }
   }

   @ReactMethod
   fun getUspBoolean(promise: Promise) {
      tryResolve(promise) { psm.privacy().getUspBoolean() }
   }

   @ReactMethod
   fun getUspInt(promise: Promise) {
      tryResolve(promise) { psm.privacy().getUspInt() }
   }

   @ReactMethod
   fun getUspObject(promise: Promise) {
      tryResolve(promise) {
         // A null object resolves the promise with null.
         psm.privacy().getUspObject()?.let {
            // The object crosses the bridge as a JSON string with keys uspString and comScore, so
            // JavaScript has to parse it.
            val returnObject = JSONObject()
            returnObject.put("uspString", it.uspString)
            returnObject.put("comScore", it.comScore)
            returnObject.toString()
         }
      }
   }

   @ReactMethod
   fun getUspData(promise: Promise) {
      tryResolve(promise) {
         // Same pattern as getUspObject, but with a version key; a null result resolves the
         // promise with null.
         psm.privacy().getUspData()?.let {
            val returnObject = JSONObject()
            returnObject.put("uspString", it.uspString)
            returnObject.put("version", it.version)
            returnObject.toString()
         }
      }
   }

   @ReactMethod
   fun setUspData(isOptOutOfDataSharing: Boolean) {
      psm.privacy().setUspData(isOptOutOfDataSharing)
   }

   /**
    * Whatever action returns, null included, resolves the promise; any Exception it throws rejects
    * it with ERROR_GENERIC.
    */
   private fun tryResolve(promise: Promise, action: () -> Any?) {
      try {
         promise.resolve(action())
      } catch (e: Exception) {
         promise.reject(ERROR_GENERIC, e)
      }
   }

   /**
    * JavaScript looks the module up under this name, not under the Kotlin class name.
    */
   override fun getName() = "RNPsmBridge"
}

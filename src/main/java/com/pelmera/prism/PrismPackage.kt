/*
 * Registers the bridge with React Native. Each createNativeModules call builds a new
 * PrismAndroidModule with its own new PsmSdk, and the package adds no view managers.
 */
package com.pelmera.prism

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class PrismPackage : ReactPackage {
   override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
      return mutableListOf(PrismAndroidModule(reactContext, PsmSdk()))
   }

   override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
      // An empty list means this package contributes no native UI components.
      return mutableListOf()
   }
}

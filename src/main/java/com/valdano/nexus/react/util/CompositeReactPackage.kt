/*
 * Joins several React Native packages so they can be registered as one. Each call asks every
 * package in constructor order and concatenates the results, so modules and view managers keep
 * that order. With no packages both lists are empty.
 */
package com.valdano.nexus.react.util

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * One React Native package made of several: all their modules and view managers.
 */
class CompositeReactPackage(private vararg val packages: ReactPackage) : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        packages.flatMap { it.createNativeModules(reactContext) }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        packages.flatMap { it.createViewManagers(reactContext) }
}

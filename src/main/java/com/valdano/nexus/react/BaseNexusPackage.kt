/*
 * Registers the EventBusNativeModule singleton and the viewManager value with React Native.
 */
package com.valdano.nexus.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

internal object BaseNexusPackage : ReactPackage {
    /**
     * Every context gets the same module object in a new mutable list.
     */
    override fun createNativeModules(ctx: ReactApplicationContext) =
        mutableListOf<NativeModule>(EventBusNativeModule)

    override fun createViewManagers(ctx: ReactApplicationContext) =
        listOf(viewManager)
}

/*
 * Java-callable static entry point that delegates to doInitializeNexus and returns its Closeable.
 */
package com.valdano.nexus.react

import android.app.Application
import com.facebook.react.ReactNativeHost
import java.io.Closeable

class NexusReact {
    companion object {
        @JvmStatic
        fun initializeNexus(
            application: Application,
            host: ReactNativeHost,
        ): Closeable =
            doInitializeNexus(application, host)
    }
}

// Example: starts the React Native side as the host app does. A ReactNativeHost lists the packages (here the nexus
// one), Nexus is initialized on it, React Native follows the activity lifecycle, and the React context is built;
// JsBlocks then plays the JavaScript side. Nexus binds its message bus to the first host of the process, so the host
// is made once and later starts only initialize Nexus again, for the application given.
package standin.rn

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.valdano.nexus.react.NexusPackage
import com.valdano.nexus.react.NexusReact
import com.valdano.nexus.react.ReactActivityLifecycleCallbacks

object ReactNativeExample {
    private var host: ReactNativeHost? = null

    @Synchronized
    fun start(application: Application): JsBlocks {
        val host = host ?: object : ReactNativeHost(application) {
            override fun getPackages(): List<ReactPackage> = listOf(NexusPackage())
        }.also { host = it }
        NexusReact.initializeNexus(application, host)
        application.registerActivityLifecycleCallbacks(ReactActivityLifecycleCallbacks(host))
        val instanceManager = host.reactInstanceManager
        if (instanceManager.currentReactContext == null) instanceManager.createReactContextInBackground()
        return JsBlocks(instanceManager.currentReactContext!!.catalystInstance)
    }
}

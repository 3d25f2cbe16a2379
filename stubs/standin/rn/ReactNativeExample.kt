// Example: starts the React Native side as the host app does. The host app's start (com.fenneto.app.MainApplication)
// makes the process's one ReactNativeHost, which lists the packages, initializes Nexus on it for the application and
// lets React Native follow the activity lifecycle; an application that is the host app has done so already. The React
// context is then built, as the app's React activity does, and JsBlocks plays the JavaScript side.
package standin.rn

import android.app.Application
import com.facebook.react.ReactApplication
import com.fenneto.app.MainApplication

object ReactNativeExample {
    @Synchronized
    fun start(application: Application): JsBlocks {
        val host = (application as? ReactApplication)?.reactNativeHost ?: MainApplication.startReactNative(application)
        val instanceManager = host.reactInstanceManager
        if (instanceManager.currentReactContext == null) instanceManager.createReactContextInBackground()
        return JsBlocks(instanceManager.currentReactContext!!.catalystInstance)
    }
}

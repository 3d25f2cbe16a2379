/*
 * Listens on the auth-engine command channel and parses each message on the main thread. The
 * callback gets a success or a failure Result.
 */
package com.valdano.top.auth.engine.events

import android.os.Handler
import android.os.Looper
import com.valdano.nexus.BlockBridge

internal fun BlockBridge.observeAuthEngine(callback: (Result<AuthEngineCommand?>) -> Unit) {
    this.listen(AuthEngineCommand.AUTH_ENGINE_BRIDGE_COMMAND_ID) { message ->
        // Commands are delivered on the main thread.
        Handler(Looper.getMainLooper()).post {
            // A message that is not a map, or whose method is unknown, is reported as a failure
            // rather than dropped.
            val command = AuthEngineCommand.deserialized(message as? Map<String, Any?>)
            if (command != null) {
                callback(Result.success(command))
            } else {
                callback(Result.failure(Throwable("Could not create AuthCommand")))
            }
        }
    }
}

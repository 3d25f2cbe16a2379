/*
 * Lets a caller register a listener for reported failures.
 */
package tv.belsario.device.remote.controller.client

import tv.belsario.device.remote.sync.app.websocket.FailureListener

interface FailureListenerRegistry {
    fun addFailureListener(listener: FailureListener)
}

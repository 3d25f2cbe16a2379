/*
 * Relays incoming sync event messages to the current session's event manager before normal message
 * handling. Each `SyncMessageEvent` becomes a `BelsarioEvent` with the same name and data. Every
 * message, event or not, then goes to the parent handler.
 */
package tv.belsario.device.remote.sync.client.extension.queue

import tv.belsario.api.BelsarioContext
import tv.belsario.api.session.BelsarioEvent
import tv.belsario.sync.client.base.DeviceChannel
import tv.belsario.sync.client.extension.MessageHandler
import tv.belsario.sync.message.SyncMessage
import tv.belsario.sync.message.SyncMessageEvent
import tv.belsario.utils.Logger

class MessageQueueHandler(deviceChannel: DeviceChannel?) : MessageHandler(deviceChannel) {

    companion object {
        private const val TAG = "VZBSDK_EventRoutingExtension"
    }

    override fun onReceive(message: SyncMessage)  {

        // Only event messages are dispatched here; other message types skip straight to the parent
        // handler.
        if (message is SyncMessageEvent) {

            Logger.d(
                TAG, "Received event message = $message when current session is ${BelsarioContext.getInstance().sessionManager?.currentSession}"
            )
            val event = BelsarioEvent(message.eventName, message.eventData)
            // If there is no session manager or current session, the event is dropped without
            // error.
            BelsarioContext.getInstance().sessionManager?.currentSession?.belsarioEventManager?.dispatchEvent(event)
        }

       // Runs after dispatch for every message.
       super.onReceive(message)
    }
}

package tv.belsario.api.session

import org.json.JSONObject
import tv.belsario.device.remote.controller.SyncDeviceController
import tv.belsario.utils.Logger

/**
 * Class that provides the functionality to allow SDK user send & receive events.
 *
 * <p>Events are identified by their name; every handler registered for a name
 * receives the events dispatched with that name.
 */
class BelsarioEventManager(transport: SyncDeviceController?) {
    companion object {
        private const val TAG = "VZBSDK_EventManager"
    }
    val transport: SyncDeviceController? = transport
    val handlersByEvent: MutableMap<String, MutableSet<BelsarioEventHandler>?> = HashMap()

    /**
     * Register a handler to receive events with a specific name
     *
     * @param eventName Name of event to register for
     * @param belsarioEventHandler Handler that should receive the callback onEvent invocation
     */
    fun registerForEvent(eventName : String, belsarioEventHandler : BelsarioEventHandler) {

        Logger.d(TAG, "Register event handler = $belsarioEventHandler" + " for event = $eventName")

        // A missing name gets a fresh set, and an existing set is reused so earlier handlers stay
        // registered.
        val existingHandlers = if (handlersByEvent.containsKey(eventName))
            handlersByEvent[eventName]
        else
            HashSet<BelsarioEventHandler>()

        // The set ignores a handler already added, so registering twice still gives one callback
        // per event.
        existingHandlers?.add(belsarioEventHandler)

        handlersByEvent[eventName] = existingHandlers
    }

    /**
     * Unregister for the specific event name with a specific handler
     *
     * @param eventName Name of event to unregister for
     * @param belsarioEventHandler Handler that has been registered earlier
     */
    fun unregisterForEvent(eventName : String, belsarioEventHandler : BelsarioEventHandler) {

        Logger.d(TAG, "Unregister event handler = $belsarioEventHandler" + " for event = $eventName")

        if (handlersByEvent.containsKey(eventName)) {
            // An emptied set stays mapped; removing an unknown handler or name does nothing.
            handlersByEvent[eventName]?.remove(belsarioEventHandler)
        }
    }

    /**
     * Delivers only to local handlers registered under the event's name; nothing goes to the
     * transport.
     */
    fun dispatchEvent(event: BelsarioEvent) {
        Logger.d(TAG, "onEvent invoked with event = $event")

        //Send broadcast message locally
        val handlersRegistered = handlersByEvent[event.name]

        // Handlers run in set order, which is not registration order; an exception from one stops
        // the rest.
        handlersRegistered?.forEach {
            Logger.d(TAG, "onEvent - propagating onEvent to handler = $it")
            it.onEvent(event)
        }
    }

    fun sendEventWithName(name: String, data: JSONObject) {
        // With a null transport the event is silently dropped.
        transport?.sendEvent(name, data)
    }
}

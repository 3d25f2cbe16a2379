/*
 * Exposes six log signals, one per LogEventType, and makes them usable as one collection by
 * forwarding every collection call to a default EventCollection built from a type-keyed map of
 * those signals. Each signal is cast to the shared base result type so the map can hold them
 * together. The public properties keep their narrower result types, so a caller can subscribe to a
 * single level directly. The length is the number of entries in that map. Listening, one-shot
 * binding, unlistening and iteration all go through the same inner collection, so a binding from
 * listen or once is meant for unlisten on this same object.
 */
package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventCollection
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.EventSignalCollection
import com.valdano.top.std.events.SignalBinding

/**
 * Holds no listener state of its own: the signals and the inner collection are built once at
 * construction and never replaced.
 */
class LogEvents : EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
    /**
     * Event sent when a verbose log message is dispatched.
     */
    val verbose = EventSignal.create<LogEventType, LogEventResult>(LogEventType.Verbose)

    /**
     * Event sent when a debug log message is dispatched.
     */
    val debug = EventSignal.create<LogEventType, LogEventResult>(LogEventType.Debug)

    /**
     * Event sent when an info log message is dispatched.
     */
    val info = EventSignal.create<LogEventType, LogEventResult>(LogEventType.Info)

    /**
     * Event sent when a warning log message is dispatched.
     */
    val warning = EventSignal.create<LogEventType, LogEventResult>(LogEventType.Warning)

    /**
     * Event sent when an error log message is dispatched.
     */
    val error = EventSignal.create<LogEventType, LogEventResult>(LogEventType.Error)

    /**
     * Event sent when a log configuration changed.
     */
    val configChanged = EventSignal.create<LogEventType, LogConfigChangedEventResult>(LogEventType.ConfigChanged)

    /** @suppress */
    private val eventMap = mapOf<LogEventType, EventSignal<LogEventType, BaseEventResult<LogEventType>>>(
        LogEventType.Verbose to (verbose as EventSignal<LogEventType, BaseEventResult<LogEventType>>),
        LogEventType.Debug to (debug as EventSignal<LogEventType, BaseEventResult<LogEventType>>),
        LogEventType.Info to (info as EventSignal<LogEventType, BaseEventResult<LogEventType>>),
        LogEventType.Warning to (warning as EventSignal<LogEventType, BaseEventResult<LogEventType>>),
        LogEventType.Error to (error as EventSignal<LogEventType, BaseEventResult<LogEventType>>),
        LogEventType.ConfigChanged to (configChanged as EventSignal<LogEventType, BaseEventResult<LogEventType>>)
    )

    /** @suppress */
    private val events = eventMap.map { it.value }

    /** @suppress */
    override val length = events.size

    /** @suppress */
    private val default = EventCollection.create<LogEventType, BaseEventResult<LogEventType>>(eventMap)

    /** @suppress */
    override fun each(handler: (signal: EventSignal<LogEventType, BaseEventResult<LogEventType>>) -> Unit): EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
        // Delegates iteration to the inner collection and returns what that collection returns,
        // not this instance, so chained calls continue on the inner collection.
        return this.default.each(handler)
    }

    /** @suppress */
    override fun once(handler: (type: LogEventType, result: BaseEventResult<LogEventType>) -> Unit): SignalBinding {
        // The handler gets the event type together with the base result, so one callback can tell
        // apart which of the six signals fired.
        return this.default.once(handler)
    }

    /** @suppress */
    override fun listen(handler: (type: LogEventType, result: BaseEventResult<LogEventType>) -> Unit): SignalBinding {
        // Like once, but the binding is handed back for later removal through unlisten.
        return this.default.listen(handler)
    }

    /** @suppress */
    override fun once(actions: List<EventActionable<LogEventType, BaseEventResult<LogEventType>>>): SignalBinding {
        // Action-list form of once, which passes the whole list to the inner collection unchanged.
        return this.default.once(actions)
    }

    /** @suppress */
    override fun listen(actions: List<EventActionable<LogEventType, BaseEventResult<LogEventType>>>): SignalBinding {
        return this.default.listen(actions)
    }

    /** @suppress */
    override fun unlisten(binding: SignalBinding): EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
        // The binding must come from this object's listen or once, since removal is looked up in
        // the same inner collection.
        return this.default.unlisten(binding)
    }

    /** @suppress */
    override fun unlistenAll(): EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
        // Both removal calls are passed straight through, so what each one clears is decided by
        // the inner collection.
        return this.default.unlistenAll()
    }

    /** @suppress */
    override fun removeAllListeners(): EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
        return this.default.removeAllListeners()
    }
}

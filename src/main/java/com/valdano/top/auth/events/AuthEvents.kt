/*
 * Groups the three auth signals into one collection and forwards every collection operation to a
 * generic collection built from them. Each signal is created with its AuthEventType and registered
 * under that key in eventMap, which init hands to EventCollection.create. Listeners can subscribe
 * to one signal through its public property, or to all three through listen and once, whose
 * handlers receive the event type along with the result.
 */
package com.valdano.top.auth.events

import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventCollection
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.EventSignalCollection
import com.valdano.top.std.events.SignalBinding

class AuthEvents: EventCollection<AuthEventType, AuthEventResult> {
    val presentPicker: EventSignal<AuthEventType, CommandType.PresentPickerResult> = EventSignal.create(AuthEventType.PRESENT_PICKER)
    val presentRegCode: EventSignal<AuthEventType, CommandType.PresentRegCodeResult> = EventSignal.create(AuthEventType.PRESENT_REGCODE)
    val analytics: EventSignal<AuthEventType, CommandType.AuthAnalyticsResult> = EventSignal.create(AuthEventType.ANALYTICS_EVENT)
    /**
     * Insertion order here fixes the order of events: picker, then regcode, then analytics.
     */
    private val eventMap = mapOf<AuthEventType, EventSignal<AuthEventType, AuthEventResult>>(
        AuthEventType.PRESENT_PICKER to presentPicker,
        AuthEventType.PRESENT_REGCODE to presentRegCode,
        AuthEventType.ANALYTICS_EVENT to analytics
    )
    private val events: List<EventSignal<AuthEventType, AuthEventResult>> = eventMap.values.toList()
    /**
     * Counted from the local list rather than the delegate, so it is 3.
     */
    override val length: Int = events.count()

    private val delegate: EventCollection<AuthEventType, AuthEventResult>

    /**
     * Runs after the property initializers above, so eventMap is already filled when it is passed
     * in.
     */
    init {
        delegate = EventCollection.create(eventMap)
    }

    /**
     * Returns whatever the delegate returns, so chained calls continue on that result rather than
     * on this object.
     */
    override fun each(handler: (EventSignal<AuthEventType, AuthEventResult>) -> Unit): EventSignalCollection<AuthEventType, AuthEventResult> {
        return delegate.each(handler)
    }

    override fun listen(handler: (AuthEventType, AuthEventResult) -> Unit): SignalBinding {
        return delegate.listen(handler)
    }

    override fun listen(actions: List<EventActionable<AuthEventType, AuthEventResult>>): SignalBinding {
        return delegate.listen(actions)
    }

    override fun once(handler: (AuthEventType, AuthEventResult) -> Unit): SignalBinding {
        return delegate.once(handler)
    }

    override fun once(actions: List<EventActionable<AuthEventType, AuthEventResult>>): SignalBinding {
        return delegate.once(actions)
    }

    override fun removeAllListeners(): EventSignalCollection<AuthEventType, AuthEventResult> {
        return delegate.removeAllListeners()
    }

    override fun unlisten(binding: SignalBinding): EventSignalCollection<AuthEventType, AuthEventResult> {
        return delegate.unlisten(binding)
    }

    override fun unlistenAll(): EventSignalCollection<AuthEventType, AuthEventResult> {
        return delegate.unlistenAll()
    }
}

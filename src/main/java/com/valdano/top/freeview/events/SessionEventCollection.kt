package com.valdano.top.freeview.events

import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventCollection
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.EventSignalCollection
import com.valdano.top.std.events.SignalBinding

/**
 * Groups the five session signals behind one collection; every listener operation is forwarded to
 * a default collection built from the same signals, so listening here covers all five events.
 */
class SessionEventCollection : EventCollection<SessionType, SessionResult> {

    /**
     * The `sessionStarted` event is emitted by the the Freeview service in response to
     * play authorization succeeding, meaning the user has an active session and the content will
     * begin playing.  Once the session has begun, the Freeview service will periodically emit the
     * `sessionProgress` event, until the session ends.
     * @type {EventSignal<SessionType,SessionStartedResult>}
     * @typeparam SessionType
     * @typeparam SessionStartedResult
     */
    val sessionStarted: EventSignal<SessionType, SessionStartedResult> =
        EventSignal.create(SessionType.SessionStarted)

    /**
     * The `sessionProgress` event is emitted by the Freeview service to indicate that the
     * current session remains active, and has a specified amount of time remaining.
     * @type {EventSignal<SessionType,SessionProgressResult>}
     * @typeparam SessionType
     * @typeparam SessionProgressResult
     */
    val sessionProgress: EventSignal<SessionType, SessionProgressResult> =
        EventSignal.create(SessionType.SessionProgress)

    /**
     * The `sessionExpired` is emitted by the Freeview service to indicate that the current
     * session has expired.
     * @type {EventSignal<SessionType,SessionExpiredResult>}
     * @typeparam SessionType
     * @typeparam SessionExpiredResult
     */
    val sessionExpired: EventSignal<SessionType, SessionExpiredResult> =
        EventSignal.create(SessionType.SessionExpired)

    /**
     * The `sessionEnded` is emitted by the Freeview service to indicate that the current
     * session has reached its maximum duration.
     * @type {EventSignal<SessionType,SessionEndedResult>}
     * @typeparam SessionType
     * @typeparam SessionEndedResult
     */
    val sessionEnded: EventSignal<SessionType, SessionEndedResult> =
        EventSignal.create(SessionType.SessionEnded)

    /**
     * The `sessionErrored` is emitted by the Freeview service to indicate that a session error
     * has occurred, which has forced the session to end.
     * @type {EventSignal<SessionType,SessionErroredResult>}
     * @typeparam SessionType
     * @typeparam SessionErroredResult
     */
    val sessionErrored: EventSignal<SessionType, SessionErroredResult> =
        EventSignal.create(SessionType.SessionErrored)

    /**
     * Map of event keys to their corresponding event signals.
     * @type {Map<SessionType,EventSignal<SessionType,SessionResult>>}
     */
    private val eventMap =
        mapOf<SessionType, EventSignal<SessionType, SessionResult>>(
            SessionType.SessionStarted to sessionStarted,
            SessionType.SessionProgress to sessionProgress,
            SessionType.SessionExpired to sessionExpired,
            SessionType.SessionEnded to sessionEnded,
            SessionType.SessionErrored to sessionErrored)

    /**
     * Holds the signals in the map's insertion order, started through errored; the map literal is
     * the single place that fixes which signals belong to the collection.
     */
    private val events: List<EventSignal<SessionType, SessionResult>> = eventMap.values.toList()

    /**
     * Fixed at construction from the map, so it stays 5 unless an entry is added to the map; a
     * signal declared above but left out of the map is not counted.
     */
    override val length: Int = events.count()

    /**
     * Built after eventMap, which must already be initialised; moving this above the map would
     * read it while it is still null during construction.
     */
    private val defaultCollection: EventCollection<SessionType, SessionResult> = EventCollection.create(eventMap)

    /**
     * Each method below forwards to defaultCollection and returns its result, so a caller gets
     * that collection back rather than this instance.
     */
    override fun each(handler: (EventSignal<SessionType, SessionResult>) -> Unit): EventSignalCollection<SessionType, SessionResult> {
        return defaultCollection.each(handler)
    }

    override fun listen(handler: (event: SessionType, result: SessionResult) -> Unit): SignalBinding {
        return defaultCollection.listen(handler)
    }

    override fun listen(actions: List<EventActionable<SessionType, SessionResult>>): SignalBinding {
        return defaultCollection.listen(actions)
    }

    override fun once(handler: (event: SessionType, result: SessionResult) -> Unit): SignalBinding {
        return defaultCollection.once(handler)
    }

    override fun once(actions: List<EventActionable<SessionType, SessionResult>>): SignalBinding {
        return defaultCollection.once(actions)
    }

    override fun removeAllListeners(): EventSignalCollection<SessionType, SessionResult> {
        return defaultCollection.removeAllListeners()
    }

    override fun unlisten(binding: SignalBinding): EventSignalCollection<SessionType, SessionResult> {
        return defaultCollection.unlisten(binding)
    }

    override fun unlistenAll(): EventSignalCollection<SessionType, SessionResult> {
        return defaultCollection.unlistenAll()
    }
}

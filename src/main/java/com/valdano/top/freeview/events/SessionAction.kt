/*
 * Wraps a typed callback for one session event kind and attaches it to a matching event signal.
 * Each nested subclass holds a handler for its own result type. bind() reads the signal's
 * SessionType and checks that this action is the matching subclass. It then widens the handler to
 * accept any SessionResult and registers it through listen or once. A mismatch between the signal
 * type and the action yields null instead of a binding.
 */
package com.valdano.top.freeview.events

import com.valdano.top.std.events.BindingType
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.SignalBinding

sealed class SessionAction : EventActionable<SessionType, SessionResult> {

    class SessionStarted(
        internal val handler: (SessionStartedResult) -> Unit
    ) : SessionAction()

    class SessionProgress(
        internal val handler: (SessionProgressResult) -> Unit
    ) : SessionAction()

    class SessionExpired(
        internal val handler: (SessionExpiredResult) -> Unit
    ) : SessionAction()

    class SessionEnded(
        internal val handler: (SessionEndedResult) -> Unit
    ) : SessionAction()

    class SessionErrored(
        internal val handler: (SessionErroredResult) -> Unit
    ) : SessionAction()

    /**
     * The handler casts check only the function class at runtime, because of type erasure. A
     * result of the wrong subtype would therefore surface as a ClassCastException only when the
     * handler is invoked. The catch turns any such exception thrown during binding into null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bind(
        eventSignal: EventSignal<SessionType, out SessionResult>,
        type: BindingType
    ): SignalBinding? {
        try {
            // There is no else branch, so this when expression compiles only if these five cases
            // cover every SessionType. The value of the chosen listen or once call becomes the
            // returned binding.
            return when (eventSignal.type) {
                SessionType.SessionStarted -> {
                    // The safe cast makes bind() return null when, for example, a SessionProgress
                    // action is bound to a SessionStarted signal.
                    val action = (this as? SessionStarted) ?: return null
                    val handler = action.handler as (SessionResult) -> Unit
                    // Any BindingType other than Listen takes the once path.
                    if (type == BindingType.Listen) {
                        eventSignal.listen(handler)
                    } else {
                        eventSignal.once(handler)
                    }
                }
                // The remaining branches repeat the same check, widen and register steps for their
                // own subclass.
                SessionType.SessionProgress -> {
                    val action = (this as? SessionProgress) ?: return null
                    val handler = action.handler as (SessionResult) -> Unit
                    if (type == BindingType.Listen) {
                        eventSignal.listen(handler)
                    } else {
                        eventSignal.once(handler)
                    }
                }
                SessionType.SessionExpired -> {
                    val action = (this as? SessionExpired) ?: return null
                    val handler = action.handler as (SessionResult) -> Unit
                    if (type == BindingType.Listen) {
                        eventSignal.listen(handler)
                    } else {
                        eventSignal.once(handler)
                    }
                }
                SessionType.SessionEnded -> {
                    val action = (this as? SessionEnded) ?: return null
                    val handler = action.handler as (SessionResult) -> Unit
                    if (type == BindingType.Listen) {
                        eventSignal.listen(handler)
                    } else {
                        eventSignal.once(handler)
                    }
                }
                SessionType.SessionErrored -> {
                    val action = (this as? SessionErrored) ?: return null
                    val handler = action.handler as (SessionResult) -> Unit
                    if (type == BindingType.Listen) {
                        eventSignal.listen(handler)
                    } else {
                        eventSignal.once(handler)
                    }
                }
            }
        } catch (e: ClassCastException) {
            return null
        }
    }
}

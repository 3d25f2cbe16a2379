/*
 * Wraps a typed result handler in one of three action variants and attaches it to an event signal,
 * so that bind pairs each AuthEventType with the variant whose handler expects that result. A
 * mismatched variant, such as a PresentPicker bound to a PRESENT_REGCODE signal, yields null
 * instead of a binding.
 */
package com.valdano.top.auth.events

import com.valdano.top.std.events.BindingType
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.SignalBinding

sealed class AuthAction : EventActionable<AuthEventType, AuthEventResult> {

	class PresentRegCode(internal val handler : (result : CommandType.PresentRegCodeResult) -> Unit) : AuthAction()
	class PresentPicker(internal val handler : (result : CommandType.PresentPickerResult) -> Unit) : AuthAction()
	class AnalyticsEvent(internal val handler : (result : CommandType.AuthAnalyticsResult) -> Unit) : AuthAction()

	/**
	 * Returns the signal's binding when the variant matches eventSignal.type, using listen for
	 * BindingType.Listen and once for any other binding type; otherwise, or on a
	 * ClassCastException, it returns null.
	 */
	override fun bind(eventSignal: EventSignal<AuthEventType,out AuthEventResult>, type: BindingType): SignalBinding? {

		try {
			val eventType = eventSignal.type

			// The handler itself is bound, widened to the signal's result type
			when (eventType) {
				AuthEventType.PRESENT_REGCODE -> {
					// The early return leaves bind with null when this action is not a
					// PresentRegCode.
					val handler = (this as? PresentRegCode)?.let { it.handler } ?: run {
						return null
					}
					val callback = handler as (arg: AuthEventResult) -> Unit
					return if (type == BindingType.Listen) {
						eventSignal.listen(callback)
					} else {
						eventSignal.once(callback)
					}
				}
				AuthEventType.PRESENT_PICKER -> {
					val handler = (this as? PresentPicker)?.let { it.handler } ?: run {
						return null
					}
					val callback = handler as (arg: AuthEventResult) -> Unit
					return if (type == BindingType.Listen) {
						eventSignal.listen(callback)
					} else {
						eventSignal.once(callback)
					}
				}

				AuthEventType.ANALYTICS_EVENT -> {
					val handler = (this as? AnalyticsEvent)?.let { it.handler } ?: run {
						return null
					}
					val callback = handler as (arg: AuthEventResult) -> Unit
					return if (type == BindingType.Listen) {
						eventSignal.listen(callback)
					} else {
						eventSignal.once(callback)
					}
				}
			}

		}
		catch (ex:ClassCastException) {

		}
		return null
	}
}

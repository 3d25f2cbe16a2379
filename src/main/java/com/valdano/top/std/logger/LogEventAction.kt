/*
 * Wraps a caller's handler for one log event kind and attaches it to the matching event signal.
 * bind reads the signal's type and checks that this action is the subclass for that type. It then
 * casts the handler and registers it either for every firing or for one. A mismatched action or a
 * failed cast returns null instead of a binding.
 */
package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.BindingType
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.SignalBinding
import com.valdano.top.std.events.SignalHandler

/**
 * Each subclass pairs one LogEventType with a handler. ConfigChanged takes the config result; the
 * others take LogEventResult.
 */
sealed class LogEventAction : EventActionable<LogEventType, BaseEventResult<LogEventType>> {
  class Verbose(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
  class Debug(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
  class Info(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
  class Warning(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
  class Error(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
  class ConfigChanged(internal val handler: (LogConfigChangedEventResult) -> Unit) : LogEventAction()

  override fun bind(eventSignal: EventSignal<LogEventType, out BaseEventResult<LogEventType>>, type: BindingType): SignalBinding? {
    return try {
      @Suppress("UNCHECKED_CAST")
      when (eventSignal.type) {
        LogEventType.Verbose -> {
          // A Debug action offered a Verbose signal returns null here, so an action binds only to
          // the signal of its own kind.
          val action = this as? Verbose ?: return null
          // Because of generic erasure, this cast checks only the raw type at runtime, not the
          // handler's argument type.
          val handler = action.handler as SignalHandler<LogEventBaseResult>
          // BindingType.Listen keeps the handler for every dispatch; any other binding type uses
          // once.
          if (type == BindingType.Listen) eventSignal.listen(handler) else eventSignal.once(handler)
        }
        LogEventType.Debug -> {
          val action = this as? Debug ?: return null
          val handler = action.handler as SignalHandler<LogEventBaseResult>
          if (type == BindingType.Listen) eventSignal.listen(handler) else eventSignal.once(handler)
        }
        LogEventType.Info -> {
          val action = this as? Info ?: return null
          val handler = action.handler as SignalHandler<LogEventBaseResult>
          if (type == BindingType.Listen) eventSignal.listen(handler) else eventSignal.once(handler)
        }
        LogEventType.Warning -> {
          val action = this as? Warning ?: return null
          val handler = action.handler as SignalHandler<LogEventBaseResult>
          if (type == BindingType.Listen) eventSignal.listen(handler) else eventSignal.once(handler)
        }
        LogEventType.Error -> {
          val action = this as? Error ?: return null
          val handler = action.handler as SignalHandler<LogEventBaseResult>
          if (type == BindingType.Listen) eventSignal.listen(handler) else eventSignal.once(handler)
        }
        LogEventType.ConfigChanged -> {
          val action = this as? ConfigChanged ?: return null
          val handler = action.handler as SignalHandler<LogEventBaseResult>
          if (type == BindingType.Listen) eventSignal.listen(handler) else eventSignal.once(handler)
        }
      }
    } catch (e: ClassCastException) {
      // A handler whose raw type does not match ends here as null instead of throwing.
      null
    }
  }
}

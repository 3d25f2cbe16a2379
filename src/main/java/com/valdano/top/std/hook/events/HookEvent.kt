/*
 * Models one hook event and converts it to and from a string-keyed map, the form sent over the
 * bridge. toMap writes the three required fields, plus only the optional ones that are set.
 * fromMap reads them back and rejects the event when the type, hook or handlerId cannot be read.
 * It hands data and result to the caller's parser and error to HookEventError.
 */
package com.valdano.top.std.hook.events

import com.valdano.top.std.hook.HookCodable
import com.valdano.top.std.hook.HookEventType
import com.valdano.top.std.hook.HookHandlerType
import java.util.LinkedHashMap

data class HookEvent(
    val eventType: HookEventType,
    val hook: String,
    val handlerId: String,
    val hookHandlerType: HookHandlerType?,
    val data: HookEventResult?,
    val result: HookEventResult?,
    val error: HookError?
) : HookCodable {

    /**
     * These key names are shared by toMap and fromMap, so both directions read and write the same
     * fields.
     */
    @Suppress("unused")
    enum class HookEventKey(val value: String) {
        EVENT_TYPE("type"),
        HOOK("hook"),
        HANDLER_ID("handlerId"),
        HOOK_HANDLER_TYPE("handlerType"),
        DATA("data"),
        RESULT("result"),
        ERROR("error")
    }
    /**
     * The LinkedHashMap keeps type, hook and handlerId first and leaves out optionals that are
     * unset, so an event with only the required fields encodes to three keys.
     */
    override fun toMap(): Map<String, Any> = LinkedHashMap<String, Any>().apply {
        put(HookEventKey.EVENT_TYPE.value, eventType.value)
        put(HookEventKey.HOOK.value, hook)
        put(HookEventKey.HANDLER_ID.value, handlerId)
        hookHandlerType?.let { put(HookEventKey.HOOK_HANDLER_TYPE.value, it.value) }
        data?.let { put(HookEventKey.DATA.value, it.toMap()) }
        result?.let { put(HookEventKey.RESULT.value, it.toMap()) }
        error?.let { put(HookEventKey.ERROR.value, it.toMap()) }
    }

    companion object {
        fun fromMap(data: Map<*, *>, resultParser: HookEventResultParser): HookEvent? {
            // A missing, non-string or unrecognised type makes the whole event null.
            val eventType = HookEventType.findByValue(data[HookEventKey.EVENT_TYPE.value] as? String ?: "") ?: return null
            // Hook and handlerId are required as well, and a missing or non-string value returns
            // null.
            val hook = data[HookEventKey.HOOK.value] as? String ?: return null
            val handlerId = data[HookEventKey.HANDLER_ID.value] as? String ?: return null
            // Unlike the fields above, a missing or unknown handler type does not reject the
            // event; it is stored as null.
            val hookHandlerType = HookHandlerType.findByValue(data[HookEventKey.HOOK_HANDLER_TYPE.value] as? String ?: "")
            // Missing data or result still goes through the parser with an empty map; the parser
            // gives null when it finds no result there.
            val eventData = resultParser.fromMap(data[HookEventKey.DATA.value] as? Map<*, *> ?: mapOf<String, Any>())
            val result = resultParser.fromMap(data[HookEventKey.RESULT.value] as? Map<*, *> ?: mapOf<String, Any>())
            // An absent error becomes null; a present one is parsed into an error object.
            val error = (data[HookEventKey.ERROR.value] as? Map<*, *>)?.let { HookEventError.fromMap(it) }
            // Data and result hold whatever the parser returned, including null.
            return HookEvent(
                eventType,
                hook,
                handlerId,
                hookHandlerType,
                eventData,
                result,
                error
            )
        }
    }
}

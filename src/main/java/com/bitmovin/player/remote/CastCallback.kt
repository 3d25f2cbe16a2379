package com.bitmovin.player.remote

/**
 * A message from the cast receiver: its [type] (a RemoteControlMessage type code) and its decoded data.
 */
class CastCallback<T>(val type: Int, val data: T)

/**
 * The answer of the cast receiver to a player API call.
 */
class CastMethodCallback<T>(val methodCallData: MethodCallData, val returnValue: T)

/**
 * A player API call, by method name and arguments.
 */
data class MethodCallData(val method: String, val args: List<Any?> = emptyList(), val id: Int = 0)

/**
 * A player API call that the sender makes on the receiver.
 */
data class PlayerApiCall(val method: String, val args: List<Any?> = emptyList())

/**
 * The type a receiver method returns, so its answer can be decoded.
 */
data class MethodSpec(val returnType: java.lang.reflect.Type)

/*
 * Pairs a command type with an optional argument map, and flattens both into the map sent over the
 * bridge. The companion maps each CommandType subclass to its FreeViewCommandType, and only
 * StartSessionCommand supplies arguments.
 */
package com.valdano.top.freeview.bridge

/**
 * A [CommandType] event sent through the [BlockBridge] as a [FreeViewCommandType].
 */
data class FreeViewBridgeCommand(
    override val method: FreeViewCommandType,
    override val argMap: Map<String, Any?>?
): BridgeCommand<FreeViewCommandType> {

    /**
     * The method travels as its string value, for example "startSession", and argMap may be null.
     */
    override fun serialized(): Map<String, Any?>  = mapOf(
        "method" to method.value,
        "argMap" to argMap
    )

    companion object {
        /**
         * Creates an instance of [FreeViewBridgeCommand] from a [CommandType]
         */
        internal fun create(commandType: CommandType): FreeViewBridgeCommand {
            // The when has no else branch and covers the sealed CommandType exhaustively, so
            // adding a new subclass requires a new branch here.
            return when (commandType) {
                is StartSessionCommand ->
                    FreeViewBridgeCommand(
                        method = FreeViewCommandType.StartSession,
                        argMap = commandType.serialized()
                    )
                is IncrementTimeSpentCommand ->
                    FreeViewBridgeCommand(
                        method = FreeViewCommandType.IncrementTimeSpent,
                        argMap = null
                    )
                is EndSessionCommand ->
                    FreeViewBridgeCommand(
                        method = FreeViewCommandType.EndSession,
                        argMap = null
                    )
            }
        }
    }
}

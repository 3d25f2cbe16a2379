package com.valdano.top.freeview.bridge

/**
 * A sub-classed sealed class of events sent through the [BlockBridge] command.
 */
sealed class CommandType

/*
 * Sends data under a string id, and subscribes to an id by returning a Closeable for the
 * subscription.
 */
package com.valdano.top.std.hook.bridge

import java.io.Closeable

/**
 * The part of a block bridge that hooks use: events both ways.
 */
interface IBridge {
    fun send(id: String, data: Any?)

    fun listen(id: String, listener: (Any?) -> Unit): Closeable
}

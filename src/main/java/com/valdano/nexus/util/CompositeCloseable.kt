/*
 * Collects Closeables and closes them in the order they were added; registerWith is the same add,
 * written from the closeable's side.
 */
package com.valdano.nexus.util

import java.io.Closeable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Closes all the closeables registered with it at once.
 */
class CompositeCloseable : Closeable {
    private val closeables = CopyOnWriteArrayList<Closeable>()

    fun add(closeable: Closeable) {
        closeables.add(closeable)
    }

    override fun close() {
        closeables.forEach { it.close() }
        // Clearing after closing makes a second close do nothing, while closeables added later
        // wait for the next close.
        closeables.clear()
    }
}

fun Closeable.registerWith(composite: CompositeCloseable) = composite.add(this)

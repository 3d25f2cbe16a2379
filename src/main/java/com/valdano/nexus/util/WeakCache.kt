/*
 * Maps increasing ids to weak references. put always hands out a new id, even for an object
 * already stored, and get returns null for an unknown id or a collected object.
 */
package com.valdano.nexus.util

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Gives objects integer ids without keeping them alive: an id reads as null once its object is gone.
 */
class WeakCache {
    private val references = ConcurrentHashMap<Int, WeakReference<Any>>()
    private val lastId = AtomicInteger()

    fun put(value: Any): Int {
        return lastId.incrementAndGet().also { references[it] = WeakReference(value) }
    }

    operator fun get(id: Int): Any? = references[id]?.get()
}

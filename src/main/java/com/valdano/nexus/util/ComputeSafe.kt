package com.valdano.nexus.util

import java.util.concurrent.ConcurrentHashMap

/**
 * Like [ConcurrentHashMap.compute], but the function may compute on this map again (the same thread
 * holds the lock), where compute would fail with a recursive update. A null result removes the key.
 */
fun <K : Any, V : Any> ConcurrentHashMap<K, V>.computeSafe(key: K, function: (K, V?) -> V?): V? = synchronized(this) {
    // Locking on the map makes computeSafe calls on one map run one at a time; other writes to the
    // map do not take this lock.
    function(key, get(key)).also { if (it == null) remove(key) else put(key, it) }
}

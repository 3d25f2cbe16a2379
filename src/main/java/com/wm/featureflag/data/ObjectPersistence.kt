/*
 * A null result from loadObject is what tells the flag client that nothing was persisted.
 */
package com.wm.featureflag.data

/**
 * Keeps objects under a unique key across app restarts.
 */
interface ObjectPersistence {
    fun <T : Any> saveObject(uniqueKey: String, data: T, type: Class<T>)

    fun <T> loadObject(uniqueKey: String, type: Class<T>): T?
}

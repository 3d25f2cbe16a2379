/*
 * Generic contract for builders whose build() returns a finished T.
 */
package com.valdano.top.freeview.builder

interface ConfigBuilder<T> {
    fun build(): T
}

/*
 * Declares a builder that produces a configuration object of type T.
 */
package com.valdano.top.auth.model

interface ConfigBuilder<T> {
    fun build(): T
}

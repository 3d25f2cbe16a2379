/*
 * Holds the library's version string as a compile-time constant.
 */
package com.valdano.top.freeview.utils

/**
 * The build artifacts for the current library; FreeView.version() reports libVersion.
 */
internal object FreeViewVersion {
    const val libVersion = "2.18.1-4"
}

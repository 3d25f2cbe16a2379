/*
 * Lets picker screens be closed from outside through one callback.
 */
package com.valdano.top.auth.picker

/**
 * A picker screen that closes when AuthPickerCoordinator.dismiss is called.
 */
interface OnDismissListener {
    fun onDismiss()
}

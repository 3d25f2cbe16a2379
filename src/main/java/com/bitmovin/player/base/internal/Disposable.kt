/*
 * Declares the single release step that an owner calls when it is done.
 */
package com.bitmovin.player.base.internal

/**
 * Something that holds resources or registrations until [dispose] releases them.
 */
interface Disposable {
    fun dispose()
}

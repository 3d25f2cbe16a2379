/*
 * Chooses how long a handler bound to a signal stays bound.
 */
package com.valdano.top.std.events

/**
 * Listen keeps a handler for every dispatch; Once for the next one only.
 */
enum class BindingType {
    Listen,
    Once
}

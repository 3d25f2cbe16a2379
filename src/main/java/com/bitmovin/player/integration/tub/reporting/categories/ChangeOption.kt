/*
 * Tells condition event listeners whether a condition was added, updated or removed.
 */
package com.bitmovin.player.integration.tub.reporting.categories

enum class ChangeOption {
    ADDED, UPDATED, REMOVED
}

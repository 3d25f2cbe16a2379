/*
 * Condition contract; ConditionMonitor.remove matches the current condition by its code.
 */
package com.bitmovin.player.integration.tub.reporting.categories

interface Condition {
    val code: Int
    val message: String
}

/*
 * Condition monitor events; ChangedCondition pairs the change kind with current and previous
 * conditions.
 */
package com.bitmovin.player.integration.tub.reporting.categories

import com.bitmovin.player.integration.tub.event.TubBaseEvent

sealed interface ConditionEvent : TubBaseEvent {

    data class ChangedCondition(val change: ChangeOption, val conditions: Conditions<*>) : ConditionEvent

}

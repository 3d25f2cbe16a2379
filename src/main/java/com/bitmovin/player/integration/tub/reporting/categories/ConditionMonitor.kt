package com.bitmovin.player.integration.tub.reporting.categories

import com.bitmovin.player.api.Player
import com.bitmovin.player.integration.tub.event.TubBaseEventEmitter
import com.bitmovin.player.integration.tub.event.TubBaseEventListener
import com.bitmovin.player.integration.tub.BitLog

/**
 * Adds / Removes error conditions, and dispatches ChangedCondition events when they change.
 */
abstract class ConditionMonitor<C : Condition>(player: Player) :
    TubBaseEventEmitter<ConditionEvent>() {
    open var conditions = Conditions<C>()
        protected set

    /**
     * Subscribe to the provided Tub Event
     */
    fun <E : ConditionEvent> addEventListener(
        eventClass: Class<E>,
        listener: TubBaseEventListener<E>
    ) {
        on(eventClass, listener)
    }

    /**
     * Unsubscribe from the provided tub event.
     */
    fun <E : ConditionEvent> removeEventListener(
        eventClass: Class<E>,
        listener: TubBaseEventListener<E>
    ) {
        off(eventClass, listener)
    }

    internal fun add(condition: C?) {
        if (canAdd(condition)) {
            setCondition(condition)

            // Adding null still shifts the old current into previous, but it dispatches no ADDED
            // event. remove relies on this and sends REMOVED itself.
            condition?.let { dispatch(ChangeOption.ADDED) }
        }
    }

    private fun setCondition(condition: C?) {
        // Each set pushes the old current into previous, so only one step of history is kept.
        this.conditions = Conditions(condition, conditions.current)
    }

    protected open fun canAdd(condition: C?): Boolean {
        return true
    }

    /**
     * Replaces the current condition with the provided one, keeping the previous condition.
     */
    protected fun update(condition: C) {
        // The previous condition stays untouched here, so an update never loses the history that
        // add recorded.
        conditions = Conditions(condition, conditions.previous)
    }

    protected fun updateAndDispatch(condition: C) {
        update(condition)
        dispatch(ChangeOption.UPDATED)
    }

    /**
     * Removes the current condition if its code matches the provided one.
     */
    internal fun remove(code: Number) {
        // A stale remove for a condition already replaced is ignored, which keeps a newer
        // condition from being cleared by an older one.
        if (code == conditions.current?.code) {
            BitLog.d("[remove] code: $code")
            add(null)
            dispatch(ChangeOption.REMOVED)
        } else {
            BitLog.d("[remove] skipped, code $code does not align with current condition: ${conditions.current}")
        }
    }

    protected open fun reset() {
        BitLog.d("[reset]")
        // Reset records the cleared current as previous and sends no event, so listeners are not
        // told about it.
        setCondition(null)
    }

    private fun dispatch(change: ChangeOption) {
        dispatch(ConditionEvent.ChangedCondition(change, conditions))
    }
}

/*
 * Declares two states in a fixed order, so DEFAULT has ordinal 0 and SELECT_DEVICE ordinal 1.
 */
package tv.belsario.homeos.flows

/** How a home flow starts: as the cast icon would, or with a device already picked. */
enum class HomeFlowState {
    DEFAULT,
    SELECT_DEVICE
}

/*
 * CAST is the only constant, so every flow of this type is a cast flow.
 */
package tv.belsario.homeos.flows

/** The flows that the home API can start. */
enum class HomeFlowType {
    CAST
}

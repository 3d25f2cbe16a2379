/*
 * Both callbacks default to empty bodies, so implementers override only those they need.
 */
package tv.belsario.api

interface CastBarVisibilityListener {
    fun onCastBarHidden() {}
    fun onCastBarShown() {}
}

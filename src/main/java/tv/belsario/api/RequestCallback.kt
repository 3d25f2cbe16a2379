/*
 * Reports a request's outcome: playback on the phone with a status, or on a TV screen.
 */
package tv.belsario.api

import tv.belsario.api.session.BelsarioScreen

interface RequestCallback {
    fun doPlayOnPhone(status: BelsarioStatus)
    fun didPlayOnTV(screen: BelsarioScreen)
}

/*
 * Replays a session's current state to a listener as if the matching session callback had just
 * fired.
 */
package com.bitmovin.player.core.cast

import com.google.android.gms.cast.framework.CastSession

internal object CastSessionNotifier {

    fun notifyListener(session: CastSession, castSessionManagerListener: CastSessionManagerListener) {
        // Connecting is checked first; a session that is neither connecting nor connected triggers
        // no callback.
        when {
            session.isConnecting -> castSessionManagerListener.onSessionStarting(session)
            session.isConnected -> castSessionManagerListener.onSessionStarted(session, "")
        }
    }
}

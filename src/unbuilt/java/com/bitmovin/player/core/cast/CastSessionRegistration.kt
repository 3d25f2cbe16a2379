/*
 * Keeps a listener registered for Cast session events from construction until dispose.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.Disposable
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

internal class CastSessionRegistration(
    private val castContext: CastContext,
    private val castSessionManagerListener: CastSessionManagerListener,
) : Disposable {

    init {
        castContext.sessionManager.addSessionManagerListener(castSessionManagerListener, CastSession::class.java)
        // A session that already exists at registration produces no new start callbacks, so its
        // state is replayed to the listener right away.
        castContext.sessionManager.currentCastSession?.also {
            CastSessionNotifier.notifyListener(it, castSessionManagerListener)
        }
    }

    override fun dispose() {
        castContext.sessionManager.removeSessionManagerListener(castSessionManagerListener, CastSession::class.java)
    }
}

/*
 * A single-method interface, so a lambda can supply tokens; the answer comes back through a Future
 * whose value may itself be null.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.player.integration.tub.util.ParsedDRMKeyData
import java.util.concurrent.Future

/**
 * The app's source of DRM tokens: asked for a token for each license request, with the request's key data; the
 * token goes into the request's header once the future completes. A null future sends the request without one.
 */
fun interface DrmTokenHandler {
    fun refreshDrmToken(request: TubDrmRequest, keyData: ParsedDRMKeyData?): Future<String?>?
}

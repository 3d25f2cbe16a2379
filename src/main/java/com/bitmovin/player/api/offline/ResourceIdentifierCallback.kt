/*
 * A one-method callback that turns a URI into a string key.
 */
package com.bitmovin.player.api.offline

import android.net.Uri

/**
 * Maps the URI of a downloaded resource to the key it is stored under.
 */
fun interface ResourceIdentifierCallback {
    fun resourceIdentifier(uri: Uri): String
}

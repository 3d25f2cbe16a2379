/*
 * Turns a path into a decoded Bitmap on the IO dispatcher, reading either from an opened URL
 * connection or from the app assets, and returns null for an empty path or any exception instead
 * of throwing.
 */
package com.bitmovin.player.ui.web.support

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal object AssetBitmapLoader {

    /**
     * Loads a bitmap from a network URL or an asset path; returns null for an empty path or on failure.
     */
    suspend fun loadBitmap(assetManager: AssetManager, path: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            // Throws CancellationException before any I/O starts if the calling coroutine is
            // already cancelled.
            ensureActive()

            if (path.isEmpty()) {
                return@withContext null
            }

            var stream: InputStream? = null
            try {
                // Only http or https URLs take the network route; any other string is opened as an
                // asset path.
                if (URLUtil.isNetworkUrl(path)) {
                    stream = URL(path).openConnection().inputStream
                    BitmapFactory.decodeStream(stream)
                } else {
                    stream = assetManager.open(path)
                    BitmapFactory.decodeStream(stream)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                stream?.close()
            }
        }
    }
}

/*
 * Serves local URIs itself and forwards the rest to upstream. open picks a stream by scheme, moves
 * it to the requested position and tracks the bytes left. read, getUri, getResponseHeaders and
 * close then use that stream while it is set, and upstream otherwise. Transfer events fire only
 * for local reads, marked as not from the network, and only to the listener given in the
 * constructor.
 */
package com.bitmovin.player.core.datasource

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.bitmovin.media3.common.C
import com.bitmovin.media3.datasource.DataSource
import com.bitmovin.media3.datasource.DataSpec
import com.bitmovin.media3.datasource.TransferListener
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Reads app assets ("asset:///" or "file:///android_asset/"), files and content URIs through the
 * context, and everything else through [upstream].
 */
internal class ContextDataSource(
    private val context: Context,
    private val transferListener: TransferListener?,
    private val upstream: DataSource,
) : DataSource {
    private var local: InputStream? = null
    private var localSpec: DataSpec? = null
    /**
     * Bytes still allowed from the local stream; LENGTH_UNSET means read until the stream ends.
     */
    private var remaining = C.LENGTH_UNSET.toLong()

    /**
     * Listeners added later reach only upstream, not local reads.
     */
    override fun addTransferListener(transferListener: TransferListener) = upstream.addTransferListener(transferListener)

    override fun open(dataSpec: DataSpec): Long {
        val uri = dataSpec.uri
        val stream = when {
            uri.scheme == "asset" -> context.assets.open(uri.path.orEmpty().removePrefix("/"))
            uri.scheme == "file" && uri.path.orEmpty().startsWith("/android_asset/") ->
                context.assets.open(uri.path.orEmpty().removePrefix("/android_asset/"))
            // && binds tighter than ||, so a URI with no scheme and an absolute path such as
            // "/sdcard/a.mp4" is read as a file. A relative path without a scheme goes to
            // upstream.
            uri.scheme == "file" || uri.scheme == null && uri.path?.startsWith("/") == true -> File(uri.path.orEmpty()).inputStream()
            // A null stream from the resolver is turned into FileNotFoundException.
            uri.scheme == ContentResolver.SCHEME_CONTENT || uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE ->
                context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
            else -> return upstream.open(dataSpec)
        }
        // Moves the stream to dataSpec.position so reads begin at the requested offset.
        stream.skip(dataSpec.position)
        local = stream
        localSpec = dataSpec
        remaining = dataSpec.length
        transferListener?.onTransferStart(this, dataSpec, false)
        // Returns the requested length, which is LENGTH_UNSET for an open-ended request, and not
        // the size of the stream.
        return dataSpec.length
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val stream = local ?: return upstream.read(buffer, offset, length)
        // Once the requested length is used up, end of input is reported without touching the
        // stream.
        if (remaining == 0L) {
            return C.RESULT_END_OF_INPUT
        }
        // Example: with 100 bytes remaining and a buffer length of 4096, at most 100 bytes are
        // read.
        val toRead = if (remaining == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), remaining).toInt()
        val read = stream.read(buffer, offset, toRead)
        if (read == -1) {
            return C.RESULT_END_OF_INPUT
        }
        // An open-ended read keeps remaining at LENGTH_UNSET, so only the stream's own end stops
        // it.
        if (remaining != C.LENGTH_UNSET.toLong()) {
            remaining -= read
        }
        localSpec?.let { transferListener?.onBytesTransferred(this, it, false, read) }
        return read
    }

    override fun getUri(): Uri? = localSpec?.uri ?: upstream.uri

    /**
     * Local reads have no HTTP headers.
     */
    override fun getResponseHeaders(): Map<String, List<String>> = if (local != null) emptyMap() else upstream.responseHeaders

    /**
     * Only one side is closed: the local stream if open used one, upstream otherwise.
     */
    override fun close() {
        val stream = local
        if (stream == null) {
            upstream.close()
            return
        }
        stream.close()
        localSpec?.let { transferListener?.onTransferEnd(this, it, false) }
        local = null
        localSpec = null
    }
}

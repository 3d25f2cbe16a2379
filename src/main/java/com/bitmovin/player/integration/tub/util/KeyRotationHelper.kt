/*
 * Reads key ids, a provider and a content id from Widevine license requests, and rewrites license
 * URLs with a companyId query parameter. getKeyData unwraps a pssh box when one is present, then
 * walks the protobuf payload field by field. Any RuntimeException from malformed bytes is logged
 * and turned into null. updateHttpRequest works on its own and always builds a new DrmRequest.
 */
package com.bitmovin.player.integration.tub.util

import android.net.Uri
import com.bitmovin.player.api.drm.DrmRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.integration.tub.BitLog
import com.bitmovin.player.integration.tub.TubConfiguration
import java.nio.ByteBuffer

/**
 * Rotating Widevine keys: a license request names the company whose keys it asks for, read from the request's
 * init data (a pssh box, or its Widevine data alone).
 */
object KeyRotationHelper {
    const val COMPANY_ID_PARAMETER = "companyId"
    /**
     * Compared with the big-endian int at byte offset 4 of the init data.
     */
    private const val PSSH = 0x70737368

    /**
     * The key data of a Widevine license request, or null for other requests and init data that does not parse.
     */
    fun getKeyData(type: HttpRequestType, request: DrmRequest, tubConfiguration: TubConfiguration): ParsedDRMKeyData? {
        // Every request type other than a Widevine license yields null, as do requests without DRM
        // data.
        if (type != HttpRequestType.DrmLicenseWidevine) return null
        val initData = request.drmData?.data ?: return null
        return try {
            parseWidevineData(psshData(initData))
        } catch (e: RuntimeException) {
            BitLog.e("Key data of ${request.url} does not parse (debug ${tubConfiguration.isDebug}): ${e.message}")
            null
        }
    }

    /**
     * The same request to the license URL with the company's id as its companyId parameter.
     */
    fun updateHttpRequest(request: DrmRequest, companyId: String): DrmRequest {
        val uri = Uri.parse(request.url)
        // The query is rebuilt so that any existing companyId is dropped and the new one appended
        // last, while the other parameters and their repeats are kept: ?a=1&companyId=x&b=2 with
        // id y becomes ?a=1&b=2&companyId=y.
        val url = uri.buildUpon().clearQuery().apply {
            uri.queryParameterNames.filter { it != COMPANY_ID_PARAMETER }.forEach { name ->
                uri.getQueryParameters(name).forEach { appendQueryParameter(name, it) }
            }
            appendQueryParameter(COMPANY_ID_PARAMETER, companyId)
        }.build().toString()
        // The headers are copied into a new mutable map, so header changes on the result leave the
        // original request's map alone; body, method and DRM data are passed on as they are.
        return DrmRequest(url, request.headers.toMutableMap(), request.body, request.method, request.drmData)
    }

    /**
     * The data of a pssh box (version 0 or 1); init data that is no box is taken as the data itself.
     */
    private fun psshData(initData: ByteArray): ByteArray {
        val box = ByteBuffer.wrap(initData)
        // A full version 0 header (size, type, version and flags, 16-byte system id, data size)
        // needs 32 bytes, so shorter input, or input without the pssh type, is returned as raw
        // Widevine data.
        if (initData.size < 32 || box.getInt(4) != PSSH) return initData
        box.position(8)
        // The version is the first byte after the type; the three flag bytes that follow are
        // skipped.
        val version = box.get().toInt()
        // Offset 28 comes right after the 16-byte system id, which starts at 12.
        box.position(28)
        // Version 1 puts a key id count at 28, followed by 16-byte ids; box.position() is read
        // before box.int moves the position, so with 2 ids the data size is read at 28 + 4 + 32 =
        // 64.
        if (version == 1) box.position(box.position() + 4 + 16 * box.int)
        // The data size is read, then exactly that many bytes; a size beyond the buffer throws,
        // and getKeyData returns null.
        return ByteArray(box.int).also { box.get(it) }
    }

    /**
     * The Widevine pssh data protobuf: key_id (2, repeated), provider (3), content_id (4).
     */
    private fun parseWidevineData(data: ByteArray): ParsedDRMKeyData {
        val keyIds = mutableListOf<String>()
        var provider: String? = null
        var contentId: String? = null
        // Read position shared with the local varint function, which advances it.
        var position = 0
        // Base-128 varint: 7 bits per byte, lowest group first, with the high bit set when another
        // byte follows; bytes 0x96 0x01 give 22 + 1 × 128 = 150.
        fun varint(): Long {
            var value = 0L
            var shift = 0
            while (true) {
                // toInt sign-extends the byte, but masking with 0x7f and testing 0x80 still read
                // the correct bits.
                val b = data[position++].toInt()
                value = value or ((b and 0x7f).toLong() shl shift)
                if (b and 0x80 == 0) return value
                shift += 7
            }
        }
        while (position < data.size) {
            // A tag holds the field number in its upper bits and the wire type in its low three
            // bits; 0x12 is field 2 with wire type 2.
            val tag = varint().toInt()
            when (tag and 7) {
                // Varint fields are read and discarded.
                0 -> varint()
                2 -> {
                    val length = varint().toInt()
                    // copyOfRange throws if the length runs past the end, which ends the parse
                    // through getKeyData's catch.
                    val bytes = data.copyOfRange(position, position + length)
                    position += length
                    // Length-delimited fields with any other number are skipped without notice.
                    when (tag ushr 3) {
                        // Key ids become lowercase hex, two digits per byte, so bytes 0x0a 0xff
                        // give "0aff".
                        2 -> keyIds += bytes.joinToString("") { "%02x".format(it) }
                        // Field 3 becomes ParsedDRMKeyData's companyId; String(bytes) decodes as
                        // UTF-8.
                        3 -> provider = String(bytes)
                        4 -> contentId = String(bytes)
                    }
                }
                // Fixed 32-bit and 64-bit fields are skipped by their width.
                5 -> position += 4
                1 -> position += 8
                else -> throw IllegalArgumentException("Wire type ${tag and 7}")
            }
        }
        return ParsedDRMKeyData(keyIds, provider, contentId)
    }
}

/*
 * Holds one media file's URL, optional key, protection and format details, and converts it to and
 * from a string-keyed map. fromMap reads each field under the names defined in
 * ContentEntryFileDataKey. It resolves each enum field through that enum's findByValue and falls
 * back to UNKNOWN. toMap writes the same names back, storing enums as their string values. Both
 * directions depend on those key strings, so renaming one changes what both read and write.
 */
package com.valdano.top.player.cms

data class ContentEntryFileData (
    val url: String,
    val key: String? = null,
    val playlistProtection: String? = null,
    val contentProtection: ContentProtection = ContentProtection.UNKNOWN,
    val deliveryType: MediaDeliveryType? = null,
    val fileType: MediaFileType? = null,
    val assetId: String? = "",
    val encryptionMode: EncryptionMode = EncryptionMode.UNKNOWN
) {

    companion object {
        fun fromMap(map: Map<*, *>): ContentEntryFileData {
            // A missing or non-String entry becomes an empty string here and for url, whereas key
            // and playlistProtection stay null in that case.
            val assetId: String = map[ContentEntryFileDataKey.ASSET_ID.value] as? String ?: ""
            val url: String = map[ContentEntryFileDataKey.URL.value] as? String ?: ""
            val key: String? = map[ContentEntryFileDataKey.KEY.value] as? String
            val playlistProtection: String? = map[ContentEntryFileDataKey.PLAYLIST_PROTECTION.value] as? String
            // There are two fallbacks: an absent or non-String entry is looked up as "unknown",
            // and a string with no exact, case-sensitive match (for example "MP4" rather than
            // "mp4") makes findByValue return null. Either way the result is UNKNOWN, and the next
            // three lines repeat this pattern, so fromMap never yields a null deliveryType or
            // fileType.
            val deliveryType: MediaDeliveryType = MediaDeliveryType.findByValue((map[ContentEntryFileDataKey.DELIVERY_TYPE.value] as? String) ?: MediaDeliveryType.UNKNOWN.value) ?: MediaDeliveryType.UNKNOWN
            val fileType: MediaFileType = MediaFileType.findByValue((map[ContentEntryFileDataKey.FILE_TYPE.value] as? String) ?: MediaFileType.UNKNOWN.value) ?: MediaFileType.UNKNOWN
            val contentProtection: ContentProtection = ContentProtection.findByValue((map[ContentEntryFileDataKey.CONTENT_PROTECTION.value] as? String) ?: ContentProtection.UNKNOWN.value) ?: ContentProtection.UNKNOWN
            val encryptionMode: EncryptionMode = EncryptionMode.findByValue((map[ContentEntryFileDataKey.ENCRYPTION_MODE.value] as? String) ?: EncryptionMode.UNKNOWN.value) ?: EncryptionMode.UNKNOWN

            // The arguments are positional, so their order must match the constructor's parameter
            // order.
            return ContentEntryFileData(url, key, playlistProtection, contentProtection, deliveryType, fileType, assetId, encryptionMode)
        }
    }

    enum class ContentEntryFileDataKey(val value: String) {
        ASSET_ID("assetId"),
        URL("url"),
        KEY("key"),
        DELIVERY_TYPE("deliveryType"),
        /**
         * The file type is read and written under "type", not "fileType", in both fromMap and
         * toMap.
         */
        FILE_TYPE("type"),
        CONTENT_PROTECTION("contentProtection"),
        PLAYLIST_PROTECTION("playlistProtection"),
        ENCRYPTION_MODE("encryptionMode");

        companion object {
            /**
             * This map is built once from each entry's string, so lookups are exact string
             * matches; if two entries shared a string, associateBy would keep only the last one.
             */
            private val types: Map<String, ContentEntryFileDataKey> = entries.associateBy { it.value }
            fun findByValue(value: String): ContentEntryFileDataKey? = types[value]
        }
    }

    enum class MediaDeliveryType(val value: String) {
        PROGRESSIVE("progressive"),
        STREAMING("streaming"),
        UNKNOWN("unknown");

        companion object {
            private val types: Map<String, MediaDeliveryType> = entries.associateBy { it.value }
            fun findByValue(value: String): MediaDeliveryType? = types[value]
        }
    }

    enum class MediaFileType(val value: String) {
        MP4("mp4"),
        MP3("mp3"),
        M3U8("m3u8"),
        UNKNOWN("unknown");

        companion object {
            private val types: Map<String, MediaFileType> = entries.associateBy { it.value }
            fun findByValue(value: String): MediaFileType? = types[value]
        }
    }

    enum class ContentProtection(val value: String) {
        UNKNOWN("unknown"),
        PREVIEW("preview"),
        MULTI_DRM("multidrm"),
        FAIRPLAY("fairplay"),
        PRIMETIME("primetime"),
        WIDEVINE("widevine"),
        BULK_AES("bulkaes"),
        UNPROTECTED("unprotected");

        companion object {
            private val types: Map<String, ContentProtection> = entries.associateBy { it.value }
            fun findByValue(value: String): ContentProtection? = types[value]
        }
    }

    enum class EncryptionMode(val value: String) {
        CENC("cenc"),
        CBCS("cbcs"),
        UNKNOWN("unknown"),
        UNENCRYPTED("unencrypted");

        companion object {
            private val types: Map<String, EncryptionMode> = entries.associateBy { it.value }
            fun findByValue(value: String): EncryptionMode? = types[value]
        }
    }

    /**
     * A null deliveryType or fileType is written as a null value, which fromMap reads back as
     * UNKNOWN, and a null assetId comes back as an empty string. A round trip therefore does not
     * always reproduce an equal object.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        ContentEntryFileDataKey.ASSET_ID.value to assetId,
        ContentEntryFileDataKey.URL.value to url,
        ContentEntryFileDataKey.KEY.value to key,
        ContentEntryFileDataKey.DELIVERY_TYPE.value to deliveryType?.value,
        ContentEntryFileDataKey.FILE_TYPE.value to fileType?.value,
        ContentEntryFileDataKey.CONTENT_PROTECTION.value to contentProtection.value,
        ContentEntryFileDataKey.PLAYLIST_PROTECTION.value to playlistProtection,
        ContentEntryFileDataKey.ENCRYPTION_MODE.value to encryptionMode.value
    )
}

/*
 * Enumerates manifest formats and, in nested enums, audio, text and video container types, each
 * constant carrying one MIME type string. Every toString override returns that MIME string instead
 * of the constant name, so logging or concatenating Dash yields application/dash+xml. valueOf
 * still expects the constant name, such as "Dash", not the MIME string.
 */
package com.bitmovin.player.core.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ManifestType {
    Json("application/json"),
    Dash("application/dash+xml"),
    /**
     * The stored text is application/x-mpegURL with mixed case, which matters for any exact,
     * case-sensitive string comparison.
     */
    Hls("application/x-mpegURL"),
    SmoothStreaming("application/vnd.ms-sstr+xml");

    /**
     * entries is a list of all constants in declaration order, built once from values(); the
     * nested enums hold their own lists the same way.
     */
    private static final EnumEntries<ManifestType> entries = EnumEntriesKt.enumEntries(values());
    private final String mimeType;

    /**
     * Audio container types, each constant holding its MIME string.
     */
    public enum AudioType {
        Mp4("audio/mp4"),
        Mpeg("audio/mpeg");

        private static final EnumEntries<AudioType> entries = EnumEntriesKt.enumEntries(values());
        private final String mimeType;

        AudioType(String mimeType) {
            this.mimeType = mimeType;
        }

        public final String getMimeType() {
            return this.mimeType;
        }

        /**
         * Returns the MIME string rather than the name, as the outer enum does.
         */
        @Override
        public String toString() {
            return this.mimeType;
        }
    }

    public enum TextType {
        WebVtt("text/vtt");

        private static final EnumEntries<TextType> entries = EnumEntriesKt.enumEntries(values());
        private final String mimeType;

        TextType(String mimeType) {
            this.mimeType = mimeType;
        }

        public final String getMimeType() {
            return this.mimeType;
        }

        @Override
        public String toString() {
            return this.mimeType;
        }
    }

    public enum VideoType {
        Mp4("video/mp4"),
        WebM("video/webm"),
        /**
         * H263 maps to the 3GPP container MIME type.
         */
        H263("video/3gpp");

        private static final EnumEntries<VideoType> entries = EnumEntriesKt.enumEntries(values());
        private final String mimeType;

        VideoType(String mimeType) {
            this.mimeType = mimeType;
        }

        public final String getMimeType() {
            return this.mimeType;
        }

        @Override
        public String toString() {
            return this.mimeType;
        }
    }

    ManifestType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    /**
     * Because of this override, name() and toString() differ for every constant.
     */
    @Override
    public String toString() {
        return this.mimeType;
    }
}

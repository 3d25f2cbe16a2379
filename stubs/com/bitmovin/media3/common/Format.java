// Stand-in for the media engine's track format (com.bitmovin.media3): what a rendition of a track is.
package com.bitmovin.media3.common;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String label;
    public final String language;
    public final int selectionFlags;
    public final int roleFlags;
    public final int averageBitrate;
    public final int peakBitrate;
    public final int bitrate;
    public final String codecs;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final int width;
    public final int height;
    public final float frameRate;

    private Format(Builder builder) {
        id = builder.id;
        label = builder.label;
        // Stores the language as given. Media3's Format normalizes it, lowercasing it and turning
        // underscores into hyphens, so comparisons on it can differ.
        language = builder.language;
        selectionFlags = builder.selectionFlags;
        roleFlags = builder.roleFlags;
        averageBitrate = builder.averageBitrate;
        peakBitrate = builder.peakBitrate;
        bitrate = peakBitrate != NO_VALUE ? peakBitrate : averageBitrate;
        codecs = builder.codecs;
        containerMimeType = builder.containerMimeType;
        sampleMimeType = builder.sampleMimeType;
        width = builder.width;
        height = builder.height;
        frameRate = builder.frameRate;
    }

    public Builder buildUpon() {
        return new Builder().setId(id).setLabel(label).setLanguage(language).setSelectionFlags(selectionFlags)
                .setRoleFlags(roleFlags).setAverageBitrate(averageBitrate).setPeakBitrate(peakBitrate).setCodecs(codecs)
                .setContainerMimeType(containerMimeType).setSampleMimeType(sampleMimeType).setWidth(width).setHeight(height)
                .setFrameRate(frameRate);
    }

    @Override
    public String toString() {
        // Prints fewer fields than media3's Format.toString, which also includes the container
        // MIME type, the language, the frame rate and the audio settings.
        return "Format(" + id + ", " + label + ", " + sampleMimeType + ", " + codecs + ", " + bitrate + ", " + width + "x" + height + ")";
    }

    public static final class Builder {
        private String id;
        private String label;
        private String language;
        private int selectionFlags;
        private int roleFlags;
        private int averageBitrate = NO_VALUE;
        private int peakBitrate = NO_VALUE;
        private String codecs;
        private String containerMimeType;
        private String sampleMimeType;
        private int width = NO_VALUE;
        private int height = NO_VALUE;
        private float frameRate = NO_VALUE;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setSelectionFlags(int selectionFlags) {
            this.selectionFlags = selectionFlags;
            return this;
        }

        public Builder setRoleFlags(int roleFlags) {
            this.roleFlags = roleFlags;
            return this;
        }

        public Builder setAverageBitrate(int averageBitrate) {
            this.averageBitrate = averageBitrate;
            return this;
        }

        public Builder setPeakBitrate(int peakBitrate) {
            this.peakBitrate = peakBitrate;
            return this;
        }

        public Builder setCodecs(String codecs) {
            this.codecs = codecs;
            return this;
        }

        public Builder setContainerMimeType(String containerMimeType) {
            this.containerMimeType = containerMimeType;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFrameRate(float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Format build() {
            return new Format(this);
        }
    }
}

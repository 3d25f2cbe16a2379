/*
 * An immutable value: all fields are final and set only in the constructor, and no equals or
 * hashCode is defined, so two tracks with the same fields are not equal by equals.
 */
package com.valdano.android.commons.beans;

import java.io.Serializable;

/**
 * A closed caption track named by the video XML. The channel id is the track's number, which for 608 captions is
 * the caption channel that the player selects. The caption settings store the chosen track with them.
 */
public class ClosedCaptionTrack implements Serializable {
    /**
     * One shared fallback instance: channel number 1, name CC1, 608 format, English; sharing it
     * works because no field can change.
     */
    public static final ClosedCaptionTrack DEFAULT_TRACK = new ClosedCaptionTrack(1, "CC1", "608", "en", "English");

    private final int channelId;
    private final String channel;
    private final String format;
    private final String lang;
    private final String label;

    public ClosedCaptionTrack(int channelId, String channel, String format, String lang, String label) {
        this.channelId = channelId;
        this.channel = channel;
        this.format = format;
        this.lang = lang;
        this.label = label;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannel() {
        return channel;
    }

    public String getFormat() {
        return format;
    }

    public String getLang() {
        return lang;
    }

    public String getLabel() {
        return label;
    }
}

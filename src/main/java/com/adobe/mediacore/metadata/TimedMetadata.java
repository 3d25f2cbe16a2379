/*
 * Parses one tag string once, in the constructor, into a name and a Metadata of its attributes.
 * After that the object only reads back what was parsed.
 */
package com.adobe.mediacore.metadata;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tag of the stream at a point of its timeline, such as "#EXT-X-CUE-OUT:DURATION=30,CAID=0x1A":
 * the name is the part before the colon, and each KEY=VALUE attribute after it (quotes removed)
 * becomes a value of the metadata.
 */
public class TimedMetadata {
    /**
     * Group 1 is a key without '=', ',' or whitespace; group 2 is either a double-quoted run,
     * which may hold commas, or everything up to the next comma.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([^=,\\s]+)=(\"[^\"]*\"|[^,]*)");

    private final long id;
    private final long time;
    private final String name;
    private final String content;
    private final Metadata metadata = new Metadata();

    /**
     * @param time the tag's position on the timeline, in milliseconds
     */
    public TimedMetadata(long id, long time, String content) {
        this.id = id;
        this.time = time;
        this.content = content;
        int colon = content.indexOf(':');
        // Without a colon the whole content is the name and no attributes are read, so
        // "#EXT-X-CUE-IN" gives that name and empty metadata.
        name = colon < 0 ? content : content.substring(0, colon);
        if (colon >= 0) {
            Matcher attribute = ATTRIBUTE.matcher(content.substring(colon + 1));
            while (attribute.find()) {
                // Quotes are removed and the value trimmed, so DURATION="30 " is stored as "30".
                metadata.setValue(attribute.group(1), attribute.group(2).replace("\"", "").trim());
            }
        }
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}

/*
 * Immutable record of a player notification whose inner notification links a chain of causes, each
 * of which may link further until one holds null. All four values are fixed in the constructor and
 * only read back.
 */
package com.adobe.mediacore.metadata;

/**
 * A warning or error of the player: its code, the details in its metadata and the notification
 * that caused it, if any.
 */
public class Notification {
    public enum Type {
        INFO,
        WARNING,
        ERROR,
        NONE
    }

    private final Type type;
    private final long code;
    private final Metadata metadata;
    /**
     * Null when there is no cause; toString then ends after the metadata.
     */
    private final Notification innerNotification;

    public Notification(Type type, long code, Metadata metadata, Notification innerNotification) {
        this.type = type;
        this.code = code;
        this.metadata = metadata;
        this.innerNotification = innerNotification;
    }

    public Type getType() {
        return type;
    }

    public long getCode() {
        return code;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Notification getInnerNotification() {
        return innerNotification;
    }

    @Override
    public String toString() {
        // Recurses into the inner notification, so a two-level chain prints as "ERROR (3) m ::
        // WARNING (1) n", where m and n are the two metadata strings.
        return type + " (" + code + ") " + metadata + (innerNotification != null ? " :: " + innerNotification : "");
    }
}

/*
 * Carries a width and height pair for SizeAvailableEventListener; both are stored as given, with
 * no range check.
 */
package com.adobe.mediacore;

public class SizeAvailableEvent extends Event {
    private final long width;
    private final long height;

    public SizeAvailableEvent(long width, long height) {
        this.width = width;
        this.height = height;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}

/*
 * Event with no data, passed to the buffering begin and end listeners.
 */
package com.adobe.mediacore;

public class BufferEvent extends Event {
}

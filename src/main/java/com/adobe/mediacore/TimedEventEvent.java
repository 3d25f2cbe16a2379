/*
 * Event that carries no data: its arrival at the listener is the whole message.
 */
package com.adobe.mediacore;

public class TimedEventEvent extends Event {
}

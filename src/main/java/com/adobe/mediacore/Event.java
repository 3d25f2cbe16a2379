package com.adobe.mediacore;

/**
 * Base of the events that the player hands to the listeners registered with
 * MediaPlayer.addEventListener.
 */
public abstract class Event {
}

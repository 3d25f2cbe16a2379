package com.adobe.mediacore;

/**
 * Marker of the listeners that MediaPlayer.addEventListener accepts; each MediaPlayerEvent names
 * the listener type that it calls.
 */
public interface EventListener {
}

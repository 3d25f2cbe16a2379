package com.bitmovin.player.casting.data;

/**
 * Marker interface for data sent from the remote control to the receiver
 */
public interface RemoteControlData {}

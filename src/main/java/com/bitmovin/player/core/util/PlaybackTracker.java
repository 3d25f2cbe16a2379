/*
 * Position-driven callback contract. DefaultEventScheduler implements it, using advance for
 * continuous playback and seek for jumps.
 */
package com.bitmovin.player.core.util;

import kotlin.jvm.functions.Function2;

public interface PlaybackTracker {
    void advance(long position);

    void disable();

    void enable();

    void reset();

    void seek(long position);

    void setCallback(Function2 callback);
}

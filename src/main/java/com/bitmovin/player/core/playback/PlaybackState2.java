/*
 * Three-value playback marker (None, Paused, Resumed) that keeps a Kotlin EnumEntries list of its
 * constants.
 */
package com.bitmovin.player.core.playback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum PlaybackState2 {
    None,
    Paused,
    Resumed;

    private static final EnumEntries<PlaybackState2> entries = EnumEntriesKt.enumEntries(values());
}

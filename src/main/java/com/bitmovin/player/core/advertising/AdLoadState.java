/*
 * Load states an ad item can report; ENTRIES holds the constants as a Kotlin EnumEntries list.
 */
package com.bitmovin.player.core.advertising;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdLoadState {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR,
    DESTROYED;
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}

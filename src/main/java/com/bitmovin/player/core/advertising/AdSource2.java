/*
 * Ad source kinds: Bitmovin, Ima and Progressive, plus a Kotlin entries list.
 */
package com.bitmovin.player.core.advertising;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdSource2 {
    Bitmovin,
    Ima,
    Progressive;
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}

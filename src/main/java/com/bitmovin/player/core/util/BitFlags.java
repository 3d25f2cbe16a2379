/*
 * True only when all bits of flag are set in flags. For flags 6, flag 2 gives true and flag 3
 * gives false, and a flag of 0 gives true for any flags.
 */
package com.bitmovin.player.core.util;

public abstract class BitFlags {
    public static final boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}

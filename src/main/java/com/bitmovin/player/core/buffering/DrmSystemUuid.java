/*
 * Holds one UUID built once from two constant longs, and every getUuid call returns that same
 * shared instance.
 */
package com.bitmovin.player.core.buffering;

import java.util.UUID;

public abstract class DrmSystemUuid {
    private static final UUID uuid = new UUID(-5930083867628189075L, -7670962396607644779L);

    public static final UUID getUuid() {
        return uuid;
    }
}

/*
 * TimeProvider backed by the platform. elapsedRealtime counts milliseconds since boot, including
 * deep sleep, while getCurrentTime is wall-clock epoch milliseconds and can jump when the system
 * clock is changed.
 */
package com.bitmovin.player.core.util;

import android.os.SystemClock;

public final class SystemClock2 implements TimeProvider {
    @Override // com.bitmovin.player.core.util.TimeProvider
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override // com.bitmovin.player.core.util.TimeProvider
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}

// Stand-in for the constants of the media engine's older package (com.bitmovin.android.exoplayer2), which no
// registry serves: the DRM system ids.
package com.bitmovin.android.exoplayer2;

import java.util.UUID;

public final class C {
    private C() {
    }

    public static final UUID WIDEVINE_UUID = com.bitmovin.media3.common.C.WIDEVINE_UUID;
    public static final UUID PLAYREADY_UUID = com.bitmovin.media3.common.C.PLAYREADY_UUID;
    public static final UUID CLEARKEY_UUID = com.bitmovin.media3.common.C.CLEARKEY_UUID;
}

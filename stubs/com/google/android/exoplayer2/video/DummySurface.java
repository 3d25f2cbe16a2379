// Stand-in for ExoPlayer 2.x (not served by a registry): a placeholder surface for a player with no view.
package com.google.android.exoplayer2.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class DummySurface extends Surface {
    public final boolean secure;

    private DummySurface(boolean secure) {
        super(new SurfaceTexture(0));
        this.secure = secure;
    }

    /**
     * Always false here, unlike ExoPlayer, which checks protected-content support.
     */
    public static boolean isSecureSupported(Context context) {
        return false;
    }

    public static DummySurface newInstanceV17(Context context, boolean secure) {
        return new DummySurface(secure);
    }
}

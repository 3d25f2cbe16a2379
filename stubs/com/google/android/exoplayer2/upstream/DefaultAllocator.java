// Stand-in for ExoPlayer 2.x (not served by a registry): the buffer allocator settings.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    public final int individualAllocationSize;

    /**
     * trimOnReset is ignored here, unlike ExoPlayer.
     */
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}

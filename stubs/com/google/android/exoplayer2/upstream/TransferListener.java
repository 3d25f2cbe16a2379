// Stand-in for ExoPlayer 2.x (not served by a registry): the transfer listener type.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}

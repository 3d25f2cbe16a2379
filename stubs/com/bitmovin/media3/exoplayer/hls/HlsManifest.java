// Stand-in for the media engine's HLS manifest (com.bitmovin.media3): the playlists a timeline window was built from.
package com.bitmovin.media3.exoplayer.hls;

import com.bitmovin.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import com.bitmovin.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;

public final class HlsManifest {
    /**
     * This is null here for a lone media playlist, while media3 builds a single-variant one.
     */
    public final HlsMultivariantPlaylist multivariantPlaylist;
    public final HlsMediaPlaylist mediaPlaylist;

    public HlsManifest(HlsMultivariantPlaylist multivariantPlaylist, HlsMediaPlaylist mediaPlaylist) {
        this.multivariantPlaylist = multivariantPlaylist;
        this.mediaPlaylist = mediaPlaylist;
    }
}

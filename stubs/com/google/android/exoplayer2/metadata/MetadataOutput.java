// Stand-in for ExoPlayer 2.x (not served by a registry): the metadata listener.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}

// Stand-in for ExoPlayer 2.x (not served by a registry): the data source factory type.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}

// Stand-in for ExoPlayer 2.x (not served by a registry): a track selection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public interface TrackSelection {
    interface Factory {
    }

    Format getSelectedFormat();
}

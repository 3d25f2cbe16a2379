// Stand-in for the media engine's track selection (com.bitmovin.media3): the formats chosen from a track group.
package com.bitmovin.media3.exoplayer.trackselection;

import com.bitmovin.media3.common.Format;

public interface ExoTrackSelection {
    Format getSelectedFormat();

    int getSelectedIndex();
}

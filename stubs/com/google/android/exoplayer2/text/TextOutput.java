// Stand-in for ExoPlayer 2.x (not served by a registry): the caption listener.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {
    void onCues(List<Cue> cues);
}

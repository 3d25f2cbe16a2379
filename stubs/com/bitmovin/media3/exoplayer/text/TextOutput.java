// Stand-in for the media engine's subtitle output (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.text;

import java.util.List;

public interface TextOutput {
    void onCues(List<CharSequence> cues);
}

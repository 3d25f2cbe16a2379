// Stand-in for ExoPlayer 2.x (not served by a registry): a caption cue.
package com.google.android.exoplayer2.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}

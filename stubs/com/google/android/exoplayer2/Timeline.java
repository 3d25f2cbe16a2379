// Stand-in for ExoPlayer 2.x (not served by a registry): the timeline type handed to listeners.
package com.google.android.exoplayer2;

public abstract class Timeline {
}

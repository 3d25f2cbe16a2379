// Stand-in for ExoPlayer 2.x (not served by a registry): the track selector type.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}

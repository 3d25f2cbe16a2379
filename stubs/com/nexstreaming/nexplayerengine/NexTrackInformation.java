// Stand-in for the NexPlayer engine (not served): one track (bitrate) of a stream (see NexPlayer).
package com.nexstreaming.nexplayerengine;

public class NexTrackInformation {
    public int mTrackID, mBandWidth;
}

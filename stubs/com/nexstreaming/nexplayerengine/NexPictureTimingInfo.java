// Stand-in for the NexPlayer engine (not served): the picture timing of a video frame (see NexPlayer).
package com.nexstreaming.nexplayerengine;

public class NexPictureTimingInfo {
    public int mFullTimestampFlag, mHours, mMinutes, mSeconds;
}

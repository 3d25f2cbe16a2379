// Stand-in for the NexPlayer engine (not served): the factory of its audio and video output layers.
package com.nexstreaming.nexplayerengine;

import android.content.Context;

public class NexALFactory {
    public boolean init(Context context, String deviceModel, String renderer, int logLevel, int renderMode) {
        return true;
    }

    public void release() {
    }
}

/*
 * Callbacks for a cue point's start, progress and end, each receiving a CuePointEvent.
 */
package com.valdano.android.videoplayer.playable

interface CuePointEventListener {
    fun onCuePointStart(cuePointEvent: CuePointEvent)
    fun onCuePointProgress(cuePointEvent: CuePointEvent)
    fun onCuePointEnd(cuePointEvent: CuePointEvent)
}

/*
 * Logs the owning player's saved currentPosition, reached through closure.this$0, and seeks its
 * videoView there in milliseconds; videoView must be non-null when this runs.
 */
package com.valdano.android.player.videoView;

import android.util.Log;

/**
 * Seeks the content back to the saved position after an ad.
 */
class PlayerClosure2x1 implements Runnable {
    final PlayerClosure2 closure;

    PlayerClosure2x1(PlayerClosure2 closure) {
        this.closure = closure;
    }

    @Override
    public void run() {
        Log.v("CVP_CvpPlayer", (new StringBuilder())
                           .append("--------------------player started from ad..seeking to currentPosition=")
                           .append(closure.this$0.currentPosition)
                           .toString());
        closure.this$0.videoView.seekTo(closure.this$0.currentPosition);
    }
}

/*
 * Only logs the owning player's saved currentPosition, read through closure.this$0; unlike
 * PlayerClosure2x1, it does not seek.
 */
package com.valdano.android.player.videoView;

import android.util.Log;

class PlayerClosure2x2 implements Runnable {

    final PlayerClosure2 closure;

    PlayerClosure2x2(PlayerClosure2 closure) {
        this.closure = closure;
    }

    @Override
    public void run() {
        Log.v("CVP_CvpPlayer", (new StringBuilder())
                           .append("--------------------player started..seeking to currentPosition=")
                           .append(closure.this$0.currentPosition)
                           .toString());
    }
}

/*
 * Turns local broadcasts with the PLAY, PAUSE and SEEK_TO actions into calls on a MediaControl.
 * startListening and stopListening register and unregister this receiver with the app's
 * LocalBroadcastManager. A flag makes repeated calls harmless: the receiver is never registered
 * twice or unregistered while not registered.
 */
package com.valdano.origin.video_block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.TimeUnit;

public class MediaControlReceiver extends BroadcastReceiver {

    private static final String TAG = MediaControlReceiver.class.getSimpleName();

    private LocalBroadcastManager broadcastManager;
    private MediaControl mediaControl;

    private boolean isBroadcastRegistered;

    public MediaControlReceiver(Context context, MediaControl mediaControl) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
        this.mediaControl = mediaControl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case BroadcastConstants.PLAY: {
                mediaControl.play();
                break;
            }

            case BroadcastConstants.PAUSE: {
                mediaControl.pause();
                break;
            }

            case BroadcastConstants.SEEK_TO: {
                // -1 marks a missing extra, so a SEEK_TO broadcast without SEEK_TO_TIME, or with
                // the value -1, is ignored.
                int seekToTime = intent.getIntExtra(BroadcastConstants.SEEK_TO_TIME, -1);

                if (seekToTime != -1) {
                    // Milliseconds become whole seconds by truncation; for example, 90500 becomes
                    // 90.
                    int newPosition = (int)TimeUnit.MILLISECONDS.toSeconds(seekToTime);

                    mediaControl.seekTo(newPosition);
                    // Playback resumes after every accepted seek.
                    mediaControl.play();
                }

                break;
            }

        }
    }


    public void startListening() {
        if (!isBroadcastRegistered) {
            Log.i(TAG, "registering media control receiver");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastConstants.PLAY);
            intentFilter.addAction(BroadcastConstants.PAUSE);
            intentFilter.addAction(BroadcastConstants.SEEK_TO);

            // LocalBroadcastManager delivers only broadcasts sent within this app's process.
            broadcastManager.registerReceiver(this, intentFilter);
            isBroadcastRegistered = true;
        }
    }

    public void stopListening() {
        if (isBroadcastRegistered) {
            Log.i(TAG, "unregistering media control receiver");
            broadcastManager.unregisterReceiver(this);
            isBroadcastRegistered = false;
        }
    }
}

/*
 * Listens for headset plug broadcasts and forwards each change of connection state to the
 * OriginVideoView as a HEADPHONES_STATUS_CHANGED event carrying "connected" or "disconnected".
 */
package com.valdano.origin.video_block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.facebook.react.bridge.WritableNativeArray;

import java.util.Objects;

public class AudioIntentReceiver extends BroadcastReceiver
{
    /**
     * Null until the first broadcast arrives, so the first one always produces an event.
     */
    private Boolean m_isConnected = null;

    private OriginVideoView m_videoView;

    AudioIntentReceiver(OriginVideoView videoView)
    {
        m_videoView = videoView;
    }

    @Override
  	public void onReceive(Context context, Intent intent)
    {


        // A null action becomes "", so the equals check below cannot throw.
        String action = Objects.toString(intent.getAction(), "");

        if (!action.equals(AudioManager.ACTION_HEADSET_PLUG))
        {
            return;
        }

        // A state of 1 means plugged in; a missing extra defaults to 0 and counts as disconnected.
        boolean isConnected = intent.getIntExtra("state", 0) == 1;

        // If we haven't had a status change
        if (m_isConnected != null && m_isConnected == isConnected)
        {
            return;
        }

        m_isConnected = isConnected;

        WritableNativeArray args = new WritableNativeArray();
        args.pushString(m_isConnected ? "connected" : "disconnected");

        m_videoView.sendEvent(OriginVideoView.Event.HEADPHONES_STATUS_CHANGED, args);
  	}
}

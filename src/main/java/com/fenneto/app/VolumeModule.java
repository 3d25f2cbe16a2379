/*
 * Reports the music stream's current volume to JavaScript as a fraction of its maximum, under the
 * module name "Volume".
 */
package com.fenneto.app;

import android.content.Context;
import android.media.AudioManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class VolumeModule extends ReactContextBaseJavaModule {

    private static final String TAG = "Volume";

    private AudioManager audio;

    public VolumeModule(ReactApplicationContext context) {
        super(context);
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @ReactMethod
    public void getSystemVolume(Callback callback) {
        // Casting before dividing avoids integer division; a level of 7 out of 15 yields about
        // 0.467.
        float result = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A null first argument signals no error.
        callback.invoke(null, result);
    }

    @Override
    public String getName() {
        return TAG;
    }
}

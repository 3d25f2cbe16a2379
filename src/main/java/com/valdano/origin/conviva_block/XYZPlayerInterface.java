/*
 * Implements IClientMeasureInterface around a PlayerStateManager and gives ConvivaController calls
 * that push player state and bitrate into that manager. Buffer length and frame rate are reported
 * as 0, and signal strength comes from AndroidNetworkUtils.
 */
package com.valdano.origin.conviva_block;

import android.util.Log;

import com.conviva.api.ConvivaException;
import com.conviva.api.player.IClientMeasureInterface;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.platforms.android.AndroidNetworkUtils;

public class XYZPlayerInterface implements IClientMeasureInterface {

    private static final String TAG = XYZPlayerInterface.class.getSimpleName();

    private PlayerStateManager mStateManager;

    XYZPlayerInterface(PlayerStateManager stateManager) {
        mStateManager = stateManager;
    }

    @Override
    public int getBufferLength() {
        return 0;
    }

    @Override
    public long getPHT() {
        return 44;
    }

    @Override
    public double getSignalStrength() {
        return AndroidNetworkUtils.getSignalStrength();
    }

    @Override
    public int getFrameRate() {
        return 0;
    }

    /**
     * Does nothing without a state manager. A ConvivaException from the manager is logged and not
     * rethrown, so the caller never sees the failure.
     */
    void onPlayerStateChange(PlayerStateManager.PlayerState state) {
        if (mStateManager != null) {
            try {
                mStateManager.setPlayerState(state);
            } catch (ConvivaException e) {
                e.printStackTrace();
                Log.e(TAG,"Error onPlayerStateChange");
            }
        }
    }

    /**
     * Passes the value as kilobits per second, with the same null guard and error handling as
     * onPlayerStateChange.
     */
    void onBitrate(int bitrate) {
        if (mStateManager != null) {
            try {
                mStateManager.setBitrateKbps(bitrate);
            } catch (ConvivaException e) {
                e.printStackTrace();
                Log.e(TAG, "Error onBitrate");
            }
        }
    }

}

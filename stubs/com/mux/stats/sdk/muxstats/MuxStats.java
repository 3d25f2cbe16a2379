// Stand-in for the Mux Data SDK (com.mux.stats.sdk), an analytics service that is not served. MuxStats takes the
// player's playback events from an event bus, stamps them with the customer data and the player's state, writes each
// to the device log (tag "MuxStats") and, when the setting mux.beacon.url names a collector (a stand-in on
// 127.0.0.1 in runs and tests; unset, nothing is sent), posts it there as JSON through the host's network API.
package com.mux.stats.sdk.muxstats;

import android.util.Log;
import com.mux.stats.sdk.core.MuxSDKViewOrientation;
import com.mux.stats.sdk.core.events.IEvent;
import com.mux.stats.sdk.core.events.IEventListener;
import com.mux.stats.sdk.core.events.playback.PlaybackEvent;
import com.mux.stats.sdk.core.model.BaseQueryData;
import com.mux.stats.sdk.core.model.CustomerData;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import java.util.Collections;
import org.json.JSONObject;

public class MuxStats implements IEventListener {
    private static IDevice hostDevice;
    private static INetworkRequest hostNetworkApi;

    private final IPlayerListener player;
    private final String playerName;
    private CustomerData customerData;
    private boolean released;

    public MuxStats(IPlayerListener player, String playerName, CustomerData customerData) {
        this.player = player;
        this.playerName = playerName;
        this.customerData = customerData;
    }

    public static void setHostDevice(IDevice device) { hostDevice = device; }

    public static IDevice getHostDevice() { return hostDevice; }

    public static void setHostNetworkApi(INetworkRequest networkApi) { hostNetworkApi = networkApi; }

    public CustomerData getCustomerData() { return customerData; }

    public void setCustomerData(CustomerData customerData) { this.customerData = customerData; }

    public CustomerVideoData getCustomerVideoData() {
        CustomerVideoData videoData = customerData == null ? null : customerData.getCustomerVideoData();
        return videoData != null ? videoData : new CustomerVideoData();
    }

    public void updateCustomerData(CustomerPlayerData playerData, CustomerVideoData videoData) {
        if (customerData == null) customerData = new CustomerData(null, null, null);
        if (playerData != null) customerData.setCustomerPlayerData(playerData);
        if (videoData != null) customerData.setCustomerVideoData(videoData);
    }

    /**
     * Only the video data is replaced, and a null keeps the old one. In the Mux Data SDK,
     * videoChange also ends the current view and starts a new one; nothing here resets anything,
     * and programChange below does the same as videoChange.
     */
    public void videoChange(CustomerVideoData videoData) { updateCustomerData(null, videoData); }

    public void programChange(CustomerVideoData videoData) { updateCustomerData(null, videoData); }

    public void orientationChange(MuxSDKViewOrientation orientation) { Log.d("MuxStats", "orientation " + orientation); }

    /**
     * Only logged and never put in a beacon, unlike the Mux Data SDK, which reports the player's
     * size with the view. setScreenSize and orientationChange here are likewise only logged.
     */
    public void setPlayerSize(int width, int height) { Log.d("MuxStats", "player size " + width + "x" + height); }

    public void setScreenSize(int width, int height) { Log.d("MuxStats", "screen size " + width + "x" + height); }

    public void allowLogcatOutput(boolean enable, boolean verbose) { Log.d("MuxStats", "logcat output " + enable); }

    public void setAutomaticErrorTracking(boolean enabled) { Log.d("MuxStats", "automatic error tracking " + enabled); }

    /**
     * Only logged: no beacon is built or posted, whereas the Mux Data SDK's error reports the code
     * and message as an error event of the view.
     */
    public void error(MuxErrorException e) { Log.i("MuxStats", "error " + e.getCode() + " " + e.getMessage()); }

    public void release() {
        released = true;
        Log.i("MuxStats", "release");
    }

    @Override
    public void handle(IEvent event) {
        if (released) return;
        JSONObject beacon = new JSONObject();
        try {
            beacon.put("e", event.getType());
            beacon.put("player_name", playerName);
            beacon.put("player_playhead_time", player.getCurrentPosition());
            beacon.put("player_is_paused", player.isPaused());
            if (hostDevice != null) beacon.put("mux_device_id", hostDevice.getDeviceId());
            if (customerData != null) {
                put(beacon, customerData.getCustomerPlayerData());
                put(beacon, customerData.getCustomerVideoData());
                put(beacon, customerData.getCustomerViewData());
                put(beacon, customerData.getCustomData());
            }
            if (event instanceof PlaybackEvent) {
                PlaybackEvent playback = (PlaybackEvent) event;
                put(beacon, playback.getPlayerData());
                put(beacon, playback.getViewData());
                put(beacon, playback.getAdData());
            }
        } catch (Exception e) {
            Log.w("MuxStats", "beacon " + e.getMessage());
        }
        Log.i("MuxStats", event.getType() + " " + beacon);
        String collector = System.getProperty("mux.beacon.url");
        if (collector != null && hostNetworkApi != null) {
            hostNetworkApi.postWithCompletion(collector, beacon.toString(),
                    Collections.singletonMap("Content-Type", "application/json"),
                    result -> Log.d("MuxStats", "beacon sent: " + result));
        }
    }

    private static void put(JSONObject beacon, BaseQueryData data) throws Exception {
        if (data == null) return;
        for (java.util.Map.Entry<String, Object> entry : data.getValues().entrySet()) beacon.put(entry.getKey(), entry.getValue());
    }
}

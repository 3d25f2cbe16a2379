/*
 * Callback that receives an integer event type together with a DeviceInfoStackView.
 */
package com.bitmovin.player.core.callback;

public interface EventListener2 {
    void onEvent(int eventType, DeviceInfoStackView deviceInfo);
}

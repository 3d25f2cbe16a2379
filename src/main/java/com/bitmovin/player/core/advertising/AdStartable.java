/*
 * Single-method contract for components that can be started.
 */
package com.bitmovin.player.core.advertising;

public interface AdStartable {
    void start();
}

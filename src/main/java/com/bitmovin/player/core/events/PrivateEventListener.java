/*
 * Single-method callback that receives each PrivateEvent. With one abstract method, it can be
 * written as a lambda.
 */
package com.bitmovin.player.core.events;

public interface PrivateEventListener {
    void onEvent(PrivateEvent privateEvent);
}

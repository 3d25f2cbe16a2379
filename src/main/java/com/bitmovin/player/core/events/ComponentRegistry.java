/*
 * Marker interface that adds no members to SubscribableEventEmitter; EventEmitterBinding extends
 * it.
 */
package com.bitmovin.player.core.events;

public interface ComponentRegistry extends SubscribableEventEmitter {
}

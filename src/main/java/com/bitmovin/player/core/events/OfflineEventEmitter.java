package com.bitmovin.player.core.events;

import com.bitmovin.player.api.event.OfflineEvent;

/**
 * A SubscribableEventEmitter that also takes offline events.
 */
public interface OfflineEventEmitter extends SubscribableEventEmitter {
    void emit(OfflineEvent event);
}

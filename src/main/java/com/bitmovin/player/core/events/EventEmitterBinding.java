/*
 * Extends ComponentRegistry with one addListener that takes a DrmStore, which is itself an emitter
 * type.
 */
package com.bitmovin.player.core.events;

public interface EventEmitterBinding extends ComponentRegistry {
    void addListener(DrmStore drmStore);
}

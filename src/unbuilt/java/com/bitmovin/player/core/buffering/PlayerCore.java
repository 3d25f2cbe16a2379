/*
 * Combines EventListener and Disposable with a metadata listener hook and runWhenReady, which
 * takes a no-argument Kotlin function.
 */
package com.bitmovin.player.core.buffering;

import com.bitmovin.player.base.internal.Disposable;
import com.bitmovin.player.core.listener.EventListener;
import com.bitmovin.player.core.metadata.MetadataListener;

import kotlin.jvm.functions.Function0;

public interface PlayerCore extends EventListener, Disposable {
    void addListener(MetadataListener metadataListener);

    void runWhenReady(Function0 function0);
}

/*
 * Marks DRM components as Disposable without adding any members of its own.
 */
package com.bitmovin.player.core.drm;

import com.bitmovin.player.base.internal.Disposable;

public interface DrmDisposable extends Disposable {

}

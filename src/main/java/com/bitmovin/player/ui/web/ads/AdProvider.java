package com.bitmovin.player.ui.web.ads;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.base.internal.Disposable;

/**
 * Provides access to {@link Ad} while also being responsible for disposing these resources properly.
 */
public interface AdProvider extends Disposable {

    /**
     * Provides access to the underlying {@link Ad} resource held by an {@link AdProvider}
     *
     * @return an {@link Ad} resource held by the provider
     */
    Ad getAd();
}

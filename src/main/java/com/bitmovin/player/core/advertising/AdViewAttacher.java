/*
 * Contract for attaching to a given ViewGroup.
 */
package com.bitmovin.player.core.advertising;

import android.view.ViewGroup;

public interface AdViewAttacher {
    void attachTo(ViewGroup viewGroup);
}

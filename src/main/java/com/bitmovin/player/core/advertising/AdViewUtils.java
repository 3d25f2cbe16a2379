/*
 * Adds a view to a ViewGroup at index 0. This puts it first in drawing order, so it is drawn
 * behind its existing siblings.
 */
package com.bitmovin.player.core.advertising;

import android.view.View;
import android.view.ViewGroup;

public abstract class AdViewUtils {
    public static final void insertViewAtBack(ViewGroup viewGroup, View view) {
        insertViewAtBackImpl(viewGroup, view);
    }

    private static final void insertViewAtBackImpl(ViewGroup viewGroup, View view) {
        viewGroup.addView(view, 0);
    }
}

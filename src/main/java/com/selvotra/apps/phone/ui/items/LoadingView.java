/*
 * Supplies a loading-indicator list row, inflating the loading layout anew on every call and not
 * using any recycled view.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selvotra.apps.phone.network.R;

public class LoadingView implements ListItemInterface {
    @Override
    public View getView(Context context, View recycledView) {
        return LayoutInflater.from(context).inflate(R.layout.v2_item_loading, null);
    }

    @Override
    public long getId() {
        return 0;
    }
}

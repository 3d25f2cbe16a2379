/*
 * A list row that inflates the load-more layout and labels it, for the generic adapters that ask
 * each item for its own view.
 */
package com.selvotra.apps.phone.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;

/**
 * The "load more" row at the end of a paged list.
 */
public class LoadMore implements ListItemInterface {

    @Override
    public View getView(Context context, View recycledView) {
        // A new view is inflated on every call; the recycled view is never used.
        View view = LayoutInflater.from(context).inflate(R.layout.v2_item_load_more, null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.v2_load_more);
        return view;
    }

    @Override
    public long getId() {
        return 0;
    }
}

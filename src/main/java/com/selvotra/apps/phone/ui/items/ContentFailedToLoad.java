/*
 * Supplies a list row showing the content-failed-to-load layout, inflating it once on first
 * request and returning that same view on every later call.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.View;

import com.selvotra.apps.phone.network.R;

public class ContentFailedToLoad implements ListItemInterface {

    private View view;

    @Override
    public View getView(Context context, View recycledView) {
        if(view == null) {
            view = View.inflate(context, R.layout.v2_content_failed_load, null);
        }
        return view;
    }

    @Override
    public long getId() {
        return 0;
    }
}

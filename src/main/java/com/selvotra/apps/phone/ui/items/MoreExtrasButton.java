/*
 * Produces a titled button row that inflates its layout on every call, without using the recycled
 * view, and hands clicks on the whole row to the listener given at construction.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;

public class MoreExtrasButton implements ListItemInterface {
    View.OnClickListener mListener;
    String title;

    public MoreExtrasButton(String title, View.OnClickListener listener) {
        this.title = title;
        mListener = listener;
    }

    @Override
    public View getView(Context context, View recycledView) {
        View view = View.inflate(context, R.layout.v2_item_play_video_more_extras_button, null);
        TextView title = (TextView) view.findViewById(R.id.section_title);
        title.setText(this.title);
        // A null listener leaves the row without a click handler.
        view.setOnClickListener(mListener);

        return view;
    }

    @Override
    public long getId() {
        return 0;
    }
}

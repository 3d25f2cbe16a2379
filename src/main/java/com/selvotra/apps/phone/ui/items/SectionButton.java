/*
 * Produces a titled section-button row that inflates its layout on every call, without using
 * convertView, and routes clicks on the whole row to the listener given at construction.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;

public class SectionButton implements ListItemInterface {
    View.OnClickListener mListener;
    String title;

    public SectionButton(String title, View.OnClickListener listener) {
        this.title = title;
        mListener = listener;
    }

    @Override
    public View getView(Context context, View convertView) {
        View view = View.inflate(context, R.layout.v2_item_show_section_button, null);
        // The layout must contain a TextView with the id section_title.
        TextView title = (TextView) view.findViewById(R.id.section_title);
        title.setText(this.title);
        view.setOnClickListener(mListener);

        return view;
    }

    @Override
    public long getId() {
        return 0;
    }
}

/*
 * A list row that shows one fixed heading: getView inflates a new header layout on every call,
 * ignoring convertView, and sets its title text from the constructor argument.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;

public class SectionTitle implements ListItemInterface {

    String title;

    public SectionTitle(String title) {
        this.title = title;
    }

    @Override
    public View getView(Context context, View convertView) {
        View v = View.inflate(context, R.layout.v2_item_show_section_title, null);
        ((TextView) v.findViewById(R.id.section_title)).setText(title);
        return v;
    }

    @Override
    public long getId() {
        return 0;
    }
}

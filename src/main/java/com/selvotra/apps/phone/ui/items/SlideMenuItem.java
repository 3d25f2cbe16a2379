/*
 * A navigation menu entry that holds a title and an integer action code, which getAction returns.
 * getView inflates a new menu row each time and sets only its title text.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;

/**
 * Menu item in the navigation menu for the SlideMenu
 */

public class SlideMenuItem implements ListItemInterface {

    protected Context context;
    protected String title;
    protected int color;
    protected int icon;
    /**
     * Opaque code supplied at construction and returned unchanged by getAction.
     */
    protected int action;

    public SlideMenuItem(Context context, String title, int action){
        this.title = title;
        this.action = action;
        this.context = context;
    }


    @Override
    public View getView(Context context, View convertView) {

        View v = LayoutInflater.from(context).inflate(R.layout.v2_item_menu, null);

        TextView text  = (TextView) v.findViewById(R.id.menuTitle);
        text.setText(title);

        return v;
    }

    public int getAction(){
        return action;
    }



    @Override
    public long getId() {
        return 0;
    }
}

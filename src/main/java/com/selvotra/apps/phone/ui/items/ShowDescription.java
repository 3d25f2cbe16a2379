/*
 * Shows a show's description in a plain TextView that is built in code rather than inflated. It is
 * padded on every side by the activity's horizontal margin dimen.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;

public class ShowDescription implements ListItemInterface {

    ImplShow show;

    public ShowDescription(ImplShow incomingShow) {
        show = incomingShow;
    }

    @Override
    public View getView(Context context, View convertView) {
        TextView tv = new TextView(context);
        int padding = (int) context.getResources().getDimension(R.dimen.margin_hor_activity);
        tv.setPadding(padding, padding, padding, padding);
        TypedValue outValue = new TypedValue();
        context.getResources().getValue(R.dimen.text_spacing,outValue,true);
        float multipler = outValue.getFloat();
        tv.setLineSpacing(0f, multipler);
        tv.setText(show.getDescription());
        return tv;
    }

    @Override
    public long getId() {
        return 0;
    }
}

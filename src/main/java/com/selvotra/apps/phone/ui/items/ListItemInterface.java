package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.View;

/**
 * This interface requires the method getView which has the context and an view object to reuse. Once implemented it allows
 * for easy use in scrolling list classes. It also contains a getId method for identifying the list item.
 */
public interface ListItemInterface {
    /**
     * May return the recycled view or a new one; callers must use the returned view.
     */
    public View getView(Context context, View recycledView);
    /**
     * Every item here returns 0, so ids do not tell items apart.
     */
    public long getId();
}

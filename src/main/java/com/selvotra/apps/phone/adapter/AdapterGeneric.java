/*
 * Backs a ListView with ListItemInterface objects that build their own rows. Ids come from the
 * items, and every row is built afresh.
 */
package com.selvotra.apps.phone.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.selvotra.apps.phone.ui.items.ListItemInterface;

import java.util.List;

/**
 * A list adapter over items that make their own views. The items are of many kinds, so views are not recycled
 * between them: each row is asked for a new view. A null list is an empty one.
 */
public class AdapterGeneric extends BaseAdapter {

    private final List<ListItemInterface> mItems;

    public AdapterGeneric(List<ListItemInterface> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks for an item from it.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public ListItemInterface getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // ITEM_VIEW_TYPE_IGNORE keeps the list from handing back recycled rows, which is why
        // getView passes null as the recycled view.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(parent.getContext(), null);
    }
}

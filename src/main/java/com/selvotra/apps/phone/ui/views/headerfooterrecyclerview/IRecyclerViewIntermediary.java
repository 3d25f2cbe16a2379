package com.selvotra.apps.phone.ui.views.headerfooterrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Lets an adapter delegate item count, view types, holder creation and binding to one object.
 */
public interface IRecyclerViewIntermediary {

    /**
     * @return the item at the provided position.
     */
    Object getItem(final int pPosition);

    /**
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    int getItemCount();

    /**
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)
     */
    int getItemViewType(int position);

    /**
     * @return a new {@link android.support.v7.widget.RecyclerView.ViewHolder} of the
     * correct type.
     */
    RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * Populates the view holder with the correct data based on position.
     */
    void populateViewHolder(final RecyclerView.ViewHolder pViewHolder, final int pPosition);
}

/*
 * Pure delegation: the adapter keeps no items of its own, and every count, view type, holder and
 * bind goes straight to the intermediary. The intermediary must keep getItemViewType and
 * getViewHolder in step, so each type it returns can be built. Because nothing is copied, a change
 * to the intermediary's data still needs one of this adapter's notify calls before the
 * RecyclerView redraws.
 */
package com.selvotra.apps.phone.ui.views.headerfooterrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The RecyclerView adapter that hands its items, view types, holders and binding to an
 * {@link IRecyclerViewIntermediary}.
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sole source of items; it is fixed for the adapter's lifetime.
     */
    private final IRecyclerViewIntermediary mIntermediary;

    public RecyclerViewHeaderFooterAdapter(IRecyclerViewIntermediary intermediary) {
        mIntermediary = intermediary;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mIntermediary.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mIntermediary.populateViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return mIntermediary.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mIntermediary.getItemCount();
    }
}

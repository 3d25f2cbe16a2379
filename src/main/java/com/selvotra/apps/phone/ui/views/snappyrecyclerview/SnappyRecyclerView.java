/*
 * RecyclerView that swaps a free fling for a smooth scroll to one position whenever its layout
 * manager implements ISnappyLayoutManager. Any other layout manager gets the standard fling.
 */
package com.selvotra.apps.phone.ui.views.snappyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose flings end on a whole item: with an {@link ISnappyLayoutManager} the fling becomes a
 * smooth scroll to the position that the layout manager picks for the fling's velocity.
 */
public class SnappyRecyclerView extends RecyclerView {

    public SnappyRecyclerView(Context context) {
        super(context);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof ISnappyLayoutManager) {
            // The layout manager turns the fling velocities, in pixels per second, into a target
            // position.
            smoothScrollToPosition(((ISnappyLayoutManager) layoutManager).getPositionForVelocity(velocityX, velocityY));
            // Returning true tells RecyclerView the fling was handled, so no free-scrolling fling
            // also runs.
            return true;
        }
        return super.fling(velocityX, velocityY);
    }
}

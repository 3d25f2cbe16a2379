/*
 * Linear layout manager that turns a fling velocity into a target adapter position and
 * smooth-scrolls so that the item lands at the start of the list. getPositionForVelocity reads the
 * first attached child, calcPosForVelocity rounds from it and adds a velocity step, and
 * smoothScrollToPosition runs the scroll.
 */
package com.selvotra.apps.phone.ui.views.snappyrecyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class SnappyLinearLayoutManager extends LinearLayoutManager implements ISnappyLayoutManager {

    /**
     * The amount of tolerance to add before deciding to jump to the next section.
     */
    private static final float INFLEXION = 0.2f;

    /**
     * Class constructor.
     */
    public SnappyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Class constructor.
     */
    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int getPositionForVelocity(int velocityX, int velocityY) {
        // With no attached children the target is 0. Otherwise the first child's leading edge,
        // size and position along the orientation are used.
        return getChildCount() == 0 ? 0 :
                getOrientation() == HORIZONTAL ?
                        calcPosForVelocity(velocityX, getChildAt(0).getLeft(), getChildAt(0).getWidth(), getPosition(getChildAt(0)))
                        :
                        calcPosForVelocity(velocityY, getChildAt(0).getTop(), getChildAt(0).getHeight(), getPosition(getChildAt(0)));
    }

    private int calcPosForVelocity(int velocity, int scrollPos, int childSize, int currPos) {
        // A child scrolled more than halfway off counts as passed: a height of 200 with top -120
        // gives 120 > 100, so the base advances by one.
        if (-scrollPos > childSize / 2) {
            currPos += 1;
        }
        int delta = getVelocityDelta(velocity, childSize);

        // The step is at least one in the fling direction. A velocity of exactly 0 takes the
        // negative branch and gives -1.
        return currPos + (velocity > 0 ? Math.max(delta, 1) : Math.min(delta, -1));
    }

    private int getVelocityDelta(int velocity, int childSize) {
        // Integer division truncates before the scale: 4000/200 = 20, and 20 * 0.2 = 4. With
        // 900/200 = 4 the result is 0. childSize must be nonzero.
        return (int) ((velocity / childSize) * INFLEXION);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Snap the target item to the start of the list.
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int getHorizontalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The direction toward the target comes from this layout manager's own
                        // scroll vector.
                        return SnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                };

        // An IllegalArgumentException from setting the target or starting the scroll is swallowed,
        // so the request is dropped without error.
        try {
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        } catch (IllegalArgumentException exception) {
            //ignore
        }

    }
}

/*
 * Lays out children in a row or column like LinearLayoutCompat, but puts an empty spacer view
 * before each child after the first. The gap size is read once from the vzb_childSpacing style
 * attribute at construction. Each spacer follows the orientation in force at the moment its child
 * is added.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;

/**
 * A regular linear layout except additional space is inserted between its children
 */
public class SpacedLinearLayout extends LinearLayoutCompat {

    /**
     * Gap size in pixels from the style, or 0 when the attribute is absent. With 0, zero-size
     * spacers are still inserted.
     */
    private float childSpacing;

    public SpacedLinearLayout(Context context) {
        this(context, null);
    }

    public SpacedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_spacedLinearLayoutStyle);
    }

    public SpacedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.VZBSpacedLinearLayout, defStyle, 0);
        childSpacing = styledAttributes.getDimension(R.styleable.VZBSpacedLinearLayout_vzb_childSpacing, 0f);
        styledAttributes.recycle();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Spacers go only between children. With spacing 12.7 px and horizontal orientation,
        // adding a second child first inserts a spacer 12 px wide and WRAP_CONTENT high. Spacers
        // are real children, so getChildCount() and child indexes include them.
        if (getChildCount() > 0) {
            View spacer = new View(getContext());
            int spacerWidth = (int) childSpacing;
            int spacerHeight = getOrientation() == LinearLayoutCompat.VERTICAL ? spacerWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            super.addView(spacer, getOrientation() == LinearLayoutCompat.VERTICAL ? ViewGroup.LayoutParams.WRAP_CONTENT : spacerWidth, spacerHeight);
        }

        super.addView(child, params);
    }

}

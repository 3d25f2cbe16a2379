/*
 * Frame layout whose constructors all chain into the three-argument one, so a view built without
 * an explicit default style resolves its defaults from the theme's vzb_overlayContentLayout
 * attribute.
 */
package tv.belsario.ui.presentations;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.belsario.R;

/**
 * Frame layout that holds overlay content, styled through the vzb_overlayContentLayout attribute.
 */
public class OverlayContentLayout extends FrameLayout {

    public OverlayContentLayout(Context context) {
        // Passing null attrs still routes through the themed default style in the two-argument
        // constructor.
        this(context, null /* attrs */);
    }

    public OverlayContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_overlayContentLayout);
    }

    public OverlayContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

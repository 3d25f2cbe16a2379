/*
 * Plain black view whose starting alpha, read once after the View constructor applied the layout
 * attributes, is kept as the upper limit for callers that animate the dim.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Black layer behind a bottom sheet. The alpha it is given in its layout is the darkest it gets.
 */
public class DimmerLayer extends View {
    private final float alphaMax;

    public DimmerLayer(Context context) {
        this(context, null);
    }

    public DimmerLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DimmerLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        // Read after the View constructor has applied the layout's alpha; later setAlpha calls
        // leave this value unchanged.
        alphaMax = getAlpha();
    }

    public float getAlphaMax() {
        return alphaMax;
    }
}

/*
 * ImageView that, when enabled, overrides one measured side so the view keeps a set aspect ratio.
 * Each setter stores its value and calls requestLayout, so the next measure pass uses it.
 * onMeasure lets the normal measure run first and then rewrites only the side that is not
 * dominant.
 */
package com.selvotra.apps.phone.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that keeps a height-to-width ratio: the dominant measurement (width, or height) is measured as
 * usual and the other follows from the ratio.
 */
public class AspectRatioImageView extends ImageView {

    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    /**
     * Height divided by width; the default of 1 gives a square view once the ratio is enabled.
     */
    private float mAspectRatio = 1f;
    private boolean mAspectRatioEnabled;
    private int mDominantMeasurement = MEASUREMENT_WIDTH;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so that getMeasuredWidth and getMeasuredHeight hold this pass's values before
        // one of them is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mAspectRatioEnabled) {
            return;
        }
        // Any value other than MEASUREMENT_HEIGHT, including an unknown int, is treated as
        // width-dominant.
        if (mDominantMeasurement == MEASUREMENT_HEIGHT) {
            int height = getMeasuredHeight();
            // Example: height 900 with ratio 0.5625 gives width 1600; the int cast truncates any
            // fraction.
            setMeasuredDimension((int) (height / mAspectRatio), height);
        } else {
            int width = getMeasuredWidth();
            // Example: width 1080 with ratio 0.5625 gives 607.5, which is truncated to a height of
            // 607.
            setMeasuredDimension(width, (int) (width * mAspectRatio));
        }
    }

    /** The height as a share of the width, e.g. 9/16 for a 16:9 image. */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        mAspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    /** {@link #MEASUREMENT_WIDTH} or {@link #MEASUREMENT_HEIGHT}. */
    public void setDominantMeasurement(int dominantMeasurement) {
        mDominantMeasurement = dominantMeasurement;
        requestLayout();
    }
}

package com.valdano.origin.video_block;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A {@link FrameLayout} that resizes itself to match a specified aspect ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Resize modes for {@link AspectRatioFrameLayout}. One of {@link #RESIZE_MODE_FIT},
     * {@link #RESIZE_MODE_FIXED_WIDTH}, {@link #RESIZE_MODE_FIXED_HEIGHT}, {@link #RESIZE_MODE_FILL}
     * or {@link #RESIZE_MODE_ZOOM}.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMode {}

    /**
     *  Either the width or height is decreased to obtain the desired aspect ratio.
     */
    public static final int RESIZE_MODE_FIT = 0;

    /**
     * The width is fixed and the height is increased or decreased to obtain the desired aspect
     * ratio.
     */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;

    /**
     * The height is fixed and the width is increased or decreased to obtain the desired aspect
     * ratio.
     */
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;

    /**
     * The specified aspect ratio is ignored.
     */
    public static final int RESIZE_MODE_FILL = 3;

    /**
     * Either the width or height is increased to obtain the desired aspect ratio.
     */
    public static final int RESIZE_MODE_ZOOM = 4;

    /**
     * A 1% mismatch is tolerated; for example 16:9 (1.778) against a 1.77 view gives about 0.4%
     * and leaves the size unchanged.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    private @ResizeMode int resizeMode;

    /** The ratio of the video's width to its height. */
    private float videoAspectRatio;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resizeMode = RESIZE_MODE_FIT;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    com.valdano.android.videoplayer.R.styleable.AspectRatioFrameLayout, 0, 0);
            try {
                resizeMode = a.getInt(
                        com.valdano.android.videoplayer.R.styleable.AspectRatioFrameLayout_resize_mode,
                        RESIZE_MODE_FIT);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Set the aspect ratio that this {@link AspectRatioFrameLayout} should enforce.
     *
     * @param videoAspectRatio The width to height ratio.
     */
    public void setAspectRatio(float videoAspectRatio) {
        if (this.videoAspectRatio != videoAspectRatio) {
            this.videoAspectRatio = videoAspectRatio;
            requestLayout();
        }
    }

    public @ResizeMode int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(@ResizeMode int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    /**
     * After the normal layout pass, a posted task forces every child to exactly this view's
     * current size at position 0,0.
     */
    @Override
    public void requestLayout()
    {
        super.requestLayout();
        post(new Runnable()
        {
            @Override
            public void run()
            {
                int width = getWidth();
                int height = getHeight();
                for (int i = 0; i < getChildCount(); i++)
                {
                    View child = getChildAt(i);
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    child.layout(0, 0, width, height);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The aspect ratio is ignored in RESIZE_MODE_FILL mode
        if(resizeMode == RESIZE_MODE_FILL) {
            return;
        }

        // Zero or negative ratio means none was set, so the default measurement is kept.
        if (videoAspectRatio <= 0) {
            // Aspect ratio not set.
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Positive when the video is wider than the view. For example, video 1.778 in a 1.0 view
        // gives 0.778.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            // We're within the allowed tolerance.
            return;
        }

        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / videoAspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * videoAspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                // Grows the dimension that keeps the view covered, cropping the other side.
                if (aspectDeformation > 0) {
                    width = (int) (height * videoAspectRatio);
                } else {
                    height = (int) (width / videoAspectRatio);
                }
                break;
            case RESIZE_MODE_FIT:
            default:
                // Shrinks one dimension so the video fits inside: a 1000x1000 view with a 1.778
                // ratio becomes 1000x562.
                if (aspectDeformation > 0) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}

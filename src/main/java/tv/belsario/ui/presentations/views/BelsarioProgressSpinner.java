package tv.belsario.ui.presentations.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import tv.belsario.R;

/**
 * Circular ring whose secondaryProgress layer shows the value and whose progress layer draws the
 * full track. An indeterminate spinner drawable is also set, and both are tinted from VZBTintView
 * attributes.
 */
public class BelsarioProgressSpinner extends ProgressBar {

    /**
     * -1 differs from any non-negative max, so the first setProgressWithAnimation call sets the
     * value directly.
     */
    private int lastMax = -1;
    private int lastSecondaryProgress = -1;

    private ObjectAnimator progressAnimator;
    private AttributeSet attrs;

    public BelsarioProgressSpinner(Context context) {
        super(context);

        initSpinner();
    }

    public BelsarioProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.attrs = attrs;
        initSpinner();
    }

    public BelsarioProgressSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.attrs = attrs;
        initSpinner();
    }

    protected void initSpinner() {
        setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vzb_circular_progress_spinner));

        // Set the indeterminate drawable
        setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vzb_loading_spinner));

        // Pick up the desired colors from the attribute set and apply
        TypedArray a = getContext().obtainStyledAttributes(this.attrs, R.styleable.VZBTintView);

        int foregroundTintColor = a.getColor(R.styleable.VZBTintView_vzb_tintColor, 0);
        int backgroundTintColor = a.getColor(R.styleable.VZBTintView_vzb_tintBackgroundColor, ContextCompat.getColor(this.getContext(), android.R.color.transparent));

        a.recycle();

        // The cast and lookups require vzb_circular_progress_spinner to be a layer list with
        // background, progress and secondaryProgress ids. A missing id yields null, and the calls
        // below then fail.
        LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
        Drawable progressLayer = progressDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable progressBackgroundLayer = progressDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable circleBackground = progressDrawable.findDrawableByLayerId(android.R.id.background);

        // Make the background and progress layers translucent
        circleBackground.setAlpha(51);
        progressLayer.setAlpha(51);

        // The progress layer takes the background tint because it serves as the track, while the
        // secondaryProgress layer carries the foreground tint and the actual value.
        progressLayer.mutate().setColorFilter(backgroundTintColor, PorterDuff.Mode.SRC_ATOP);
        progressBackgroundLayer.mutate().setColorFilter(foregroundTintColor, PorterDuff.Mode.SRC_ATOP);
        circleBackground.mutate().setColorFilter(backgroundTintColor, PorterDuff.Mode.SRC_ATOP);
        getIndeterminateDrawable().mutate().setColorFilter(foregroundTintColor, PorterDuff.Mode.SRC_ATOP);

        // Start the progress ring at the top of the circle
        setRotation(270f);

        // Set indeterminate to false so we don't animate by default.
        setIndeterminate(false);
    }

    /**
     * Animate the secondary progress to the given value when the maximum is unchanged
     * and the value does not decrease; otherwise set it directly.
     *
     * @param progress Value to set the progress to.
     * @param max      The maximum value possible.
     */
    public void setProgressWithAnimation(int progress, int max) {


        int duration = 1200;

        // If the total count (max) changes, just set and don't animate
        setMax(max);
        // Primary progress is always filled to max, so the translucent progress layer draws the
        // whole ring behind the value.
        setProgress(max);

        // At max 10, going from 3 to 5 animates over 1200 ms. Going from 5 to 2, or changing max
        // to 20, sets the value at once.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (max != lastMax || progress < lastSecondaryProgress) {
            setSecondaryProgress(progress);
        } else {
            // With a single target value, ObjectAnimator starts from the current
            // secondaryProgress, which it reads through the getter.
            progressAnimator = ObjectAnimator.ofInt(this, "secondaryProgress",
                    progress);
            progressAnimator.setDuration(duration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.start();
        }

        // These are stored on both paths, so the next call compares against the requested target
        // even while an animation is still running.
        lastMax = max;
        lastSecondaryProgress = progress;
    }

}

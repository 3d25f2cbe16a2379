/*
 * Serves as an endless loading bar. It replaces the layers of the platform horizontal progress
 * drawable with flat colored shapes read from styled attributes. It then runs an infinite animator
 * set that sweeps primary and secondary progress together from 0 to MAX_PROGRESS. setIndeterminate
 * is overridden to start that animation instead of switching the base class's mode, so the bar
 * always draws its determinate layers while moving. currentAnimator holds the single shared
 * animation, which is not restarted while it runs.
 */
package tv.belsario.ui.presentations.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import tv.belsario.R;

public class BelsarioProgressLoadingBar extends ProgressBar {
	/**
	 * Sets the progress scale for both animators. ProgressBar maps progress/max onto the drawable
	 * level, so 500 of 1000 shows the left half of a clipped layer.
	 */
	private static final int MAX_PROGRESS = 1000;

	/**
	 * ObjectAnimator resolves these property names to setProgress and setSecondaryProgress.
	 */
	private static final String PROGRESS_PROPERTY = "progress";

	private static final String SECONDARY_PROGRESS_PROPERTY = "secondaryProgress";

	private final int animationDuration;

	private Animator currentAnimator;

	public BelsarioProgressLoadingBar(Context context) {
		this(context, null);
	}

	public BelsarioProgressLoadingBar(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public BelsarioProgressLoadingBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		int backgroundColor, progressColor, secondaryProgressColor;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.VZBProgressBar, defStyle, 0);

		try {
		backgroundColor = a.getColor(
				R.styleable.VZBProgressBar_vzb_backgroundProgressColor, 0);
		progressColor = a.getColor(
				R.styleable.VZBProgressBar_vzb_progressColor, 0);
		secondaryProgressColor = a.getColor(
				R.styleable.VZBProgressBar_vzb_secondaryProgressColor, 0);

		int defaultAnimationDuration = context.getResources().getInteger(
				android.R.integer.config_mediumAnimTime);
		// Falls back to the platform medium animation time when vzb_duration is not set.
		animationDuration = a.getInteger(R.styleable.VZBProgressBar_vzb_duration,
				defaultAnimationDuration);
		}
		finally {
			a.recycle();
		}

		setProgressDrawable(context.getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		setLayerColors(backgroundColor, progressColor, secondaryProgressColor);
		setMax(MAX_PROGRESS);

		// Calls the base method directly because the override never does; this keeps the base
		// class in determinate mode so the colored layers are drawn.
		super.setIndeterminate(false);
		// The base constructor may already have started a set before animationDuration was read.
		if (currentAnimator != null) {
			currentAnimator.cancel();
		}
		// Starts the sweep animation; the override ignores the argument's value.
		setIndeterminate(true);
	}

	private int toOpaqueColor(int color) {
		return Color.argb(255, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	private ObjectAnimator createAnimator(String property,
			Interpolator interpolator) {
		ObjectAnimator animator = ObjectAnimator.ofInt(this, property, 0,
				MAX_PROGRESS);
		animator.setInterpolator(interpolator);
		animator.setDuration(animationDuration);
		animator.setRepeatMode(ValueAnimator.RESTART);
		// Restarts from 0 each cycle and never ends on its own, so the animation stops only when
		// cancelled.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		return animator;
	}

    private Drawable createClipDrawable(int color, boolean isFull) {
		ShapeDrawable shape = createShapeDrawable(color, isFull);
		// Clips from the left, so only a width matching the current level is drawn.
		return new ClipDrawable(shape, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
	}

	private ShapeDrawable createShapeDrawable(int color, boolean isFull) {
		ShapeDrawable drawable = new ShapeDrawable();
		setShapeColor(drawable, color);
		return drawable;
	}

	private void setLayerColors(int backgroundColor, int progressColor,
			int secondaryColor) {
		// The cast relies on the layered horizontal drawable set in the constructor. mutate()
		// keeps the recolored layers from affecting other bars that use that resource.
		LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
		if (progressDrawable != null) {
			progressDrawable.mutate();
			progressDrawable.setDrawableByLayerId(android.R.id.background,
					createShapeDrawable(backgroundColor, true));
			progressDrawable.setDrawableByLayerId(android.R.id.progress,
					createClipDrawable(progressColor, true));
			progressDrawable.setDrawableByLayerId(
					android.R.id.secondaryProgress,
					createClipDrawable(secondaryColor, false));
		}
	}

	private void setShapeColor(ShapeDrawable shape, int color) {
		shape.getPaint().setColor(color);
	}

	private boolean isProgressAnimating() {
		return currentAnimator != null && currentAnimator.isStarted();
	}

	private Animator createAnimatorSet() {
		ObjectAnimator backgroundAnimator = createAnimator(
				SECONDARY_PROGRESS_PROPERTY, new DecelerateInterpolator());
		// Secondary progress decelerates and primary accelerates over the same duration, so the
		// secondary bar runs ahead and the primary catches up at the end of each cycle.
		ObjectAnimator foregroundAnimator = createAnimator(PROGRESS_PROPERTY,
				new AccelerateInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(backgroundAnimator, foregroundAnimator);
		// Gives both child animators one shared duration.
		animatorSet.setDuration(animationDuration);
		return animatorSet;
	}

	@Override
	public synchronized void setIndeterminate(boolean indeterminate) {
		// isStarted stays true while the infinite set runs, so repeated calls do not stack new
		// animators.
		if (!isProgressAnimating()) {
			currentAnimator = createAnimatorSet();
			currentAnimator.setTarget(this);
			currentAnimator.start();
		}
	}
}

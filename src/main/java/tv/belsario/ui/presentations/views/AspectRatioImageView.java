/*
 * Displays an image whose bitmap can be fetched by URL and handed back on the UI thread. loadImage
 * asks ViewUtils.fetchBitmap for the bitmap. It then posts both success and failure to this view's
 * message queue, so the caller's callback runs on the main thread. setImageUrl hands loading to
 * ViewUtils.loadImageInto instead of the superclass. onMeasure and onLayout record and log the
 * measured size beside the drawable's intrinsic size.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Image setters pass straight through to BelsarioImageView. This class only adds bitmap fetching and
 * layout logging.
 */
public class AspectRatioImageView extends BelsarioImageView {

	private static final String TAG = "AspectRationImageView";

	public AspectRatioImageView(Context context) {
		this(context, null);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int measuredHeight;
	private int measuredWidth;

	/**
	 * Height >= width (e.g. 300 x 300) fills the parent's height and wraps the width; anything
	 * wider fills the width and wraps the height. Does nothing before layout params are assigned.
	 */
	private void updateLayoutParams(int height, int width) {
		if (getLayoutParams() != null) {
			if (height >= width) {
				getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
	}

	@Override
	public void setImageDrawableWithTint(@Nullable Drawable drawable, int tint) {
		super.setImageDrawableWithTint(drawable, tint);
	}

	@Override
	public void setImageDrawableTinted(@Nullable Drawable drawable, boolean requestTint) {
		super.setImageDrawableTinted(drawable, requestTint);
	}

	@Override
	public void loadImage(final String iUrl, final ICommandCallback<Bitmap> callback) {
			ViewUtils.fetchBitmap(iUrl, new ICommandCallback<Bitmap>() {

				@Override
				public void onSuccess(final Bitmap bitmap) {

					// post() moves delivery onto the main thread, since fetchBitmap may report
					// from another thread.
					post(new Runnable() {
							@Override
							public void run() {
								// A null callback is allowed; the fetched result is then dropped.
								if (callback == null) return;

								callback.onSuccess(bitmap);
							}
						});
				}

				@Override
				public void onFailure(final BelsarioError e) {
					post(new Runnable() {
						@Override
						public void run() {
							if (callback == null) return;

							callback.onFailure(e);
						}
					});
				}
			});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
						int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		float viewHeight = getMeasuredHeight();
		float viewWidth = getMeasuredWidth();

		float drawableHeight = 0;
		float drawableWidth = 0;

		if (getDrawable() != null) {
			// A drawable with no intrinsic size reports -1 here. With no drawable at all, both
			// values stay 0.
			drawableHeight = getDrawable().getIntrinsicHeight();
			drawableWidth = getDrawable().getIntrinsicWidth();
		}

		// Values are logged height first, then width, matching the "(h)x(w)" label.
		Logger.d(TAG, String.format("onLayout() (h)x(w) - \n\tdrawable: %fx%f \n\tview: %fx%f", drawableHeight,
				drawableWidth, viewHeight, viewWidth));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredHeight = getMeasuredHeight();
		measuredWidth = getMeasuredWidth();
	}

	@Override
	public void setImageDrawable(@Nullable Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageUrl(String url) {
		// Bypasses the superclass setter and lets ViewUtils load the URL into this view.
		ViewUtils.loadImageInto(this, url);
	}
}

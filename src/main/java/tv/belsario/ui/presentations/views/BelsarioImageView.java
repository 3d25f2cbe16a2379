/*
 * Extends the platform image view with tinting. Styled attributes give a foreground tint color, a
 * background tint color and a tint alpha, and the constructor applies them to the background and
 * the image drawable as SRC_ATOP color filters. The last tint color applied there is kept in
 * mTintColor and, together with mTintAlpha, is reused when a new image resource or a tinted
 * drawable is set later. Images can also be loaded through ViewUtils, with results delivered on
 * the view's message queue.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.belsario.R;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class BelsarioImageView extends ImageView {

    private static String TAG = BelsarioImageView.class.getSimpleName();

    /**
     * Ends up holding the foreground tint if one was styled, otherwise the background tint,
     * otherwise 0; later image setters reuse it.
     */
    private int mTintColor = 0;

    private int mTintAlpha = 255;

    public BelsarioImageView(Context context) {
        this(context, null);
    }

    public BelsarioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BelsarioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = this.getContext().
                obtainStyledAttributes(attrs, R.styleable.VZBTintView);

        int tintForegroundColor = a.getColor(R.styleable.VZBTintView_vzb_tintColor, 0);
        int tintBackgroundColor = a.getColor(R.styleable.VZBTintView_vzb_tintBackgroundColor, 0);

        // Scales the styled 0..1 float to 0..255, so 0.5 gives 127 because the int cast truncates
        // 127.5.
        mTintAlpha = (int)(a.getFloat(R.styleable.VZBTintView_vzb_tintAlpha, 1f) * 255);

        a.recycle();

        // The background is tinted before the image drawable, so when both colors are set the
        // foreground color overwrites mTintColor. Alpha is applied even when no tint color was
        // given.
        if(getBackground() != null) {
            if(tintBackgroundColor != 0) {
                mTintColor = tintBackgroundColor;
                applyTintColor(getBackground());
            }
            applyTintAlpha(getBackground());
        }

        if(getDrawable() != null) {
            if(tintForegroundColor != 0) {
                mTintColor = tintForegroundColor;
                applyTintColor(getDrawable());
            }
            applyTintAlpha(getDrawable());
        }
    }

    private void applyTintColor(Drawable drawable) {
        // mutate() gives this drawable its own state, so the filter does not spread to other users
        // of the same resource. SRC_ATOP paints the color only over the drawable's opaque pixels,
        // which keeps its shape.
        drawable.mutate().setColorFilter(mTintColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void applyTintAlpha(Drawable drawable) {
        drawable.mutate().setAlpha(mTintAlpha);
    }

    public void setImageDrawableWithTint(Drawable drawable, int tintColor) {
        setImageDrawable(drawable);
        // Only the color filter changes here; mTintColor and the alpha keep their earlier values.
        setTint(tintColor);
    }

    public void setImageDrawableTinted(Drawable drawable, boolean isTinted) {
        setImageDrawable(drawable);
        if(isTinted) {
            // Reuses the color and alpha stored at construction rather than any color passed in.
            applyTintColor(getDrawable());
            applyTintAlpha(getDrawable());
        }
    }

    public void loadImage(String url, final ICommandCallback<Bitmap> callback) {
        ViewUtils.fetchBitmap(url, new ICommandCallback<Bitmap>() {

            public void showBitmap(final Bitmap bitmap) {
                // post() runs the result on the UI thread, so the callback or setImageBitmap can
                // touch the view. When callback is null, the bitmap goes straight into this view.
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onSuccess(bitmap);
                        else
                            BelsarioImageView.this.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailure(final BelsarioError error) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        // With no callback the failure is dropped and the current image stays.
                        if (callback != null)
                            callback.onFailure(error);
                    }
                });
            }

            @Override
            public void onSuccess(Bitmap result) {
                showBitmap(result);
            }
        });
    }

    @Override
    public void setAlpha(float alpha) {
        if(getDrawable() != null) {
            // Only the current drawable's alpha changes, scaled from 0..1 to 0..255; it is not
            // stored, so a later drawable does not inherit it.
            getDrawable().mutate().setAlpha((int) (alpha * 255));
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        if(getDrawable() != null) {
            // Each new resource gets the tint color and alpha stored at construction.
            applyTintColor(getDrawable());
            applyTintAlpha(getDrawable());
        }
    }

    public void setImageUrl(String imageUrl) {
        ViewUtils.loadImageInto(this, imageUrl);
    }

    public void setTint(int tintColor) {

        if (getDrawable() != null) {
            getDrawable().mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }

    }
}

/*
 * Supplies the image behind a blur: either an image set directly, or a crop of the remote
 * activity's screen. updateBlur captures only when usesParentHierarchy is on. The flag starts from
 * the vzb_usesParentActivityViewHierarchyAsSource attribute and can be changed by the setter. The
 * capture keeps the bottom strip of the screen, as tall as this view, and makes it the view's
 * bitmap.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.MainThread;
import androidx.appcompat.widget.AppCompatImageView;

import tv.belsario.R;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.utils.Logger;

public class BlurSourceView extends AppCompatImageView {
    private static final String TAG = "BlurSourceView";
    private boolean usesParentHierarchy;

    public BlurSourceView(Context context) {
        this(context, null);
    }

    public BlurSourceView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_blurSourceViewStyle);
    }

    public BlurSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.VZBBlurSourceView, defStyleAttr, 0);
        usesParentHierarchy = arr.getBoolean(R.styleable.VZBBlurSourceView_vzb_usesParentActivityViewHierarchyAsSource, false);
        arr.recycle();
    }

    @MainThread
    public void setUsesParentHierarchy(boolean usesParentHierarchy) {
        this.usesParentHierarchy = usesParentHierarchy;
    }

    /**
     * Takes a new capture of the screen when this view's image comes from the activity.
     */
    @MainThread
    public void updateBlur() {
        if (usesParentHierarchy) {
            captureParentHierarchy();
        }
    }

    private void captureParentHierarchy() {
        Bitmap screenBitmap = ViewUtils.captureScreen(UIConfigHolder.getUiState().getRemoteActivity());
        // When no capture is available, the current image is kept.
        if (screenBitmap == null) {
            return;
        }
        Rect drawingRect = new Rect();
        getLocalVisibleRect(drawingRect);

        int height;
        // Uses the visible part's height when the view is on screen.
        if (drawingRect.height() > 0) {
            height = drawingRect.height();
        } else {
            // measure(0, 0) passes unspecified specs, so the view reports its natural height. The
            // larger of that and its current height is used.
            measure(0, 0);
            height = Math.max(this.getMeasuredHeight(), getHeight());
        }

        // keep only the bottom strip of the captured screen, as tall as this view
        try {
            // Example: a 1080px-tall capture with a 300px view keeps rows 780 to 1079. If height
            // is 0 or exceeds the capture, createBitmap throws, and the exception is logged with
            // the image unchanged.
            setImageBitmap(Bitmap.createBitmap(screenBitmap, 0, Math.max(0, screenBitmap.getHeight() - height),
                    screenBitmap.getWidth(), Math.max(0, height)));
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}

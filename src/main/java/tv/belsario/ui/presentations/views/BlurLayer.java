/*
 * Stacks an image-based blur source beneath a blur view, both inflated from vzb_view_blur_layer.
 * The constructor reads the layer's attributes into the setters, and callers then drive the source
 * through the main-thread methods. The source image comes from a set bitmap or drawable. It can
 * also come from a screen capture taken when updateBlur runs with parent-hierarchy mode on.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.R;

public class BlurLayer extends FrameLayout {
    private BlurSourceView sourceView;
    private View blurView;

    public BlurLayer(@NonNull Context context) {
        this(context, null);
    }

    public BlurLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_blurLayerStyle);
    }

    public BlurLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.vzb_view_blur_layer, this);
        sourceView = findViewById(R.id.vzb_blur_layer_source);
        blurView = findViewById(R.id.vzb_blur_layer_blur);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.VZBBlurLayer, defStyleAttr, 0);
        // Defaults to transparent when vzb_blurColor is absent.
        int overlayColor = arr.getColor(R.styleable.VZBBlurLayer_vzb_blurColor, getResources().getColor(android.R.color.transparent));
        setOverlayColor(overlayColor);

        float radius = arr.getDimension(R.styleable.VZBBlurLayer_vzb_blurRadius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
        setBlurRadius(radius);

        Drawable blurSourceDrawable = arr.getDrawable(R.styleable.VZBBlurLayer_vzb_blurSource);
        if (blurSourceDrawable != null)
            setBlurSourceDrawable(blurSourceDrawable);

        // The blur view is shown unless vzb_addBlur is false.
        setBlurVisible(arr.getBoolean(R.styleable.VZBBlurLayer_vzb_addBlur, true));
        arr.recycle();

        arr = context.obtainStyledAttributes(attrs, R.styleable.VZBBlurSourceView, defStyleAttr, 0);
        // Overrides whatever the inflated source view read for itself. The value comes from this
        // layer's attributes and defaults to false.
        sourceView.setUsesParentHierarchy(arr.getBoolean(R.styleable.VZBBlurSourceView_vzb_usesParentActivityViewHierarchyAsSource, false));
        arr.recycle();
    }

    @MainThread
    public void enableSourceBlur() {
        // Only switches the mode on; no capture happens until updateBlur is called.
        sourceView.setUsesParentHierarchy(true);
    }

    @MainThread
    public void updateBlur() {
        sourceView.updateBlur();
    }

    @MainThread
    public void setBlurVisible(boolean visible) {
        blurView.setVisibility(visible ? VISIBLE : GONE);
    }

    @MainThread
    public void setOverlayColor(@ColorInt int overlayColor) {
        // currently a no-op
    }

    @MainThread
    public void setBlurRadius(float radius) {
        // currently a no-op
    }

    @MainThread
    public void setBlurSourceBitmap(@NonNull Bitmap bitmap) {
        // A later updateBlur in parent-hierarchy mode replaces this image with a screen capture.
        sourceView.setImageBitmap(bitmap);
    }

    @MainThread
    public void setBlurSourceDrawable(@NonNull Drawable drawable) {
        sourceView.setImageDrawable(drawable);
    }
}

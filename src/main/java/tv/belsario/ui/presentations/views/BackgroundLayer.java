/*
 * Fills its area with a background image view placed beneath any child views. The background comes
 * from a colour, a URL or a drawable resource, set through XML attributes or the public setters.
 * Construction adds the image view first and then applies the layer's styled attributes. A raw
 * android:scaleType on the tag can then override the default CENTER_CROP. Resource images are
 * decoded through BitmapLoader at the screen's pixel size.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.graphics.BitmapLoader;

public class BackgroundLayer extends RelativeLayout {
    private BelsarioImageView backgroundImage;

    /**
     * Ordered to match the integer values of the android:scaleType XML enum, 0 (matrix) to 7
     * (centerInside), so the raw value indexes directly.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    public BackgroundLayer(Context context) {
        this(context, null);
    }

    public BackgroundLayer(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BackgroundLayer(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // The layer's own attributes always resolve against vzb_backgroundLayerStyle, whatever
        // defStyleAttr the superclass received.
        initImageView(context, attr, R.attr.vzb_backgroundLayerStyle, 0);
    }

    private void initImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        backgroundImage = new BelsarioImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 keeps the image behind children declared in XML.
        addView(backgroundImage, 0, params);

        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VZBBackgroundLayer, defStyleAttr, defStyleRes);
        for (int i = 0, s = arr.getIndexCount(); i < s; i++) {
            int attr = arr.getIndex(i);
            // vzb_color sets only the layer's background. setColor, by contrast, also colours the
            // image view.
            if (R.styleable.VZBBackgroundLayer_vzb_color == attr) {
                setBackgroundColor(arr.getColor(attr, 0));
            } else if (R.styleable.VZBBackgroundLayer_vzb_imageUrl == attr) {
                // If both an image URL and a drawable are given, whichever index is handled later
                // replaces the other.
                setImageURL(arr.getString(attr));
            } else if (R.styleable.VZBBackgroundLayer_vzb_drawable == attr) {
                setImageResId(arr.getResourceId(attr, 0));
            }
        }

        arr.recycle();

        // Nothing more to read when the view is built in code without attributes.
        if (attrs == null) {
            return;
        }
        // Read straight from the XML tag, so a scaleType set only in a style is not seen here. The
        // -1 default marks it as absent.
        int scaleType = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "scaleType", -1);
        if (scaleType >= 0) {
            backgroundImage.setScaleType(SCALE_TYPES[scaleType]);
        }
    }

    private void setImageResId(int resId) {
        // Uses the app-wide BelsarioContext and not this view's context. If that is null, nothing is
        // loaded.
        Context context = BelsarioContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        DisplayMetrics display = res.getDisplayMetrics();
        // The screen's pixel size is passed to BitmapLoader as the requested size for the decoded
        // resource.
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        backgroundImage.setImageBitmap(BitmapLoader.loadResource(res, resId, screenWidth, screenHeight));
    }

    public void setColor(int color) {
        // Colours both the image view and the layer, so the colour shows behind transparent or
        // missing image pixels.
        backgroundImage.setBackgroundColor(color);
        setBackgroundColor(color);
    }

    public void setImageDrawable(Drawable drawable) {
        backgroundImage.setImageDrawable(drawable);
    }

    public void setImageDrawble(@DrawableRes int drawable) {
        // Takes a drawable resource id and sets it directly, without the screen-sized decoding
        // used for XML drawables.
        backgroundImage.setImageResource(drawable);
    }

    public void setImageURL(String imageUrl) {
        backgroundImage.setImageUrl(imageUrl);
    }
}

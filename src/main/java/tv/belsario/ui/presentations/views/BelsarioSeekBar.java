/*
 * Builds the seek bar's track, progress fill and thumb from styled attributes instead of the
 * platform drawables. The constructors pass the attribute set and default style to initAttributes,
 * which reads two attribute groups. The first holds heights and colors for the track and progress;
 * the second holds size, color, shape or drawable for the thumb. setTintColors then replaces the
 * background and progress layers of the progress drawable, and the thumb is set from an explicit
 * drawable or built from the thumb settings.
 */
package tv.belsario.ui.presentations.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import tv.belsario.R;

public class BelsarioSeekBar extends SeekBar {

    private static final int HALF_TURN_DEGREES = 180;

    private static final String TAG = "BelsarioSeekBar";

    public BelsarioSeekBar(Context context) {
        this(context, null);
    }

    public BelsarioSeekBar(Context context, AttributeSet attrs) {
        // Uses the vzb_seekBarStyle theme attribute as the default style, so theme-wide values
        // apply where the XML leaves them out.
        this(context, attrs, R.attr.vzb_seekBarStyle);
    }

    public BelsarioSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    /**
     * Unlike the other constructors, this one does not call initAttributes, so the Belsario
     * attributes are not read here.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BelsarioSeekBar(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Heights are in pixels, as returned by getDimension or taken from the defaults in
     * parseAttributes.
     */
    public void setTintColors(float backgroundHeight, int backgroundColor, float progressHeight, int progressColor) {
        HorizontalLineDrawable background = new HorizontalLineDrawable(backgroundColor, backgroundHeight);
        Drawable clippedProgress = new ColorDrawable(progressColor);
        // Wraps the plain color drawable with left gravity and horizontal clipping, so the fill
        // grows from the left as progress rises.
        clippedProgress = new ClippedLineDrawable(clippedProgress, progressColor,Gravity.LEFT, ClipDrawable.HORIZONTAL, progressHeight);

        // Layers are replaced only when a progress drawable exists, and the cast requires it to be
        // layered. The secondary progress layer keeps its drawable but takes the progress color.
        if (getProgressDrawable() != null) {
            LayerDrawable layers = (LayerDrawable) getProgressDrawable();
            layers.setDrawableByLayerId(android.R.id.background, background);
            layers.setDrawableByLayerId(android.R.id.progress, clippedProgress);
            DrawableCompat.setTint(layers.findDrawableByLayerId(android.R.id.background), backgroundColor);
            DrawableCompat.setTint(layers.findDrawableByLayerId(android.R.id.progress), progressColor);
            DrawableCompat.setTint(layers.findDrawableByLayerId(android.R.id.secondaryProgress), progressColor);
        }
    }

    /**
     * Initialize attributes from XML
     *
     * @param context  Context
     * @param attrs    Attrs
     * @param defStyle Style
     */
    public void initAttributes(Context context, AttributeSet attrs,
                               int defStyle, int defStyleRes) {
        parseAttributes(context, attrs, defStyle, defStyleRes);

        // In the layout editor a half-filled bar, 50 of 100, is shown so the styling is visible.
        if (this.isInEditMode()) {
            setMax(100);
            setProgress(50);
        }
    }

    public void parseAttributes(Context context, AttributeSet attrs,
                                int defStyle, int defStyleRes) {
        Resources.Theme theme = context.getTheme();

        int backgroundColor = Color.WHITE;
        int progressColor = Color.CYAN;
        // These defaults are in pixels and hold when the attribute is absent from both the XML and
        // the default style.
        float progressHeight = 2;
        float backgroundHeight = 2;

        TypedArray progressStyle = theme.obtainStyledAttributes(
                attrs, R.styleable.VZBProgressBar, defStyle,
                defStyleRes);

        int nbProgressAttrs = progressStyle.getIndexCount();
        // getIndexCount and getIndex walk only the attributes that actually have values, so
        // missing ones keep the defaults above.
        for (int i = 0; i < nbProgressAttrs; i++) {
            int progressAttr = progressStyle.getIndex(i);
            if (R.styleable.VZBProgressBar_vzb_backgroundHeight == progressAttr) {
                backgroundHeight = progressStyle.getDimension(progressAttr, backgroundHeight);
            } else if (R.styleable.VZBProgressBar_vzb_backgroundProgressColor == progressAttr) {
                backgroundColor = progressStyle.getColor(progressAttr, backgroundColor);
            } else if (R.styleable.VZBProgressBar_vzb_progressHeight == progressAttr) {
                progressHeight = progressStyle.getDimension(progressAttr, progressHeight);
            } else if (R.styleable.VZBProgressBar_vzb_progressColor == progressAttr) {
                progressColor = progressStyle.getColor(progressAttr, progressColor);
            }
        }
        progressStyle.recycle();

        TypedArray seekBarStyle = theme.obtainStyledAttributes(
                attrs, R.styleable.VZBSeekBar, defStyle,
                defStyleRes
        );

        float thumbHeight = 20;
        float thumbWidth = 12;
        int thumbColor = Color.GRAY;
        boolean useCircularThumb = false;
        Drawable thumbDrawable = null;

        int nbSeekBarAttrs = seekBarStyle.getIndexCount();
        for (int i = 0; i < nbSeekBarAttrs; i++) {
            int progressAttr = seekBarStyle.getIndex(i);
            if (R.styleable.VZBSeekBar_vzb_thumbHeight == progressAttr) {
                thumbHeight = seekBarStyle.getDimension(progressAttr, thumbHeight);
            } else if (R.styleable.VZBSeekBar_vzb_thumbWidth == progressAttr) {
                thumbWidth = seekBarStyle.getDimension(progressAttr, thumbWidth);
            } else if (R.styleable.VZBSeekBar_vzb_thumbColor == progressAttr) {
                thumbColor = seekBarStyle.getColor(progressAttr, thumbColor);
            } else if (R.styleable.VZBSeekBar_vzb_useCircularThumb == progressAttr) {
                // The circular thumb takes effect only when no thumb drawable is given.
                useCircularThumb = seekBarStyle.getBoolean(progressAttr, false);
            } else if (R.styleable.VZBSeekBar_vzb_thumbDrawable == progressAttr) {
                thumbDrawable = seekBarStyle.getDrawable(progressAttr);
            }
        }
        seekBarStyle.recycle();

        // Apply the derived attributes
        setTintColors(backgroundHeight, backgroundColor, progressHeight, progressColor);

        // An explicit thumb drawable wins and is not tinted with thumbColor.
        if(thumbDrawable != null) {
            setThumb(thumbDrawable);
        } else {
            Drawable circularThumbDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.vzb_circular_seekbar_thumb);
            // The circular drawable is always loaded and tinted here, even when the rectangle
            // thumb is chosen below.
            DrawableCompat.setTint(circularThumbDrawable, thumbColor);
            // With no drawable and vzb_useCircularThumb false, the defaults give a gray
            // CenteredRectDrawable with height 20 and width 12.
            Drawable thumb = useCircularThumb ? circularThumbDrawable : new CenteredRectDrawable(thumbColor, thumbHeight, thumbWidth);
            setThumb(thumb);
        }
    }
}

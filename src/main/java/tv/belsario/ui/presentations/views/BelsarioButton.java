package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import tv.belsario.R;
import tv.belsario.graphics.FontLoader;
import tv.belsario.ui.style.ViewBackgroundStyler;

/**
 * Button that applies a font from vzb_typeface, then either full background styling or a plain
 * background tint.
 */
public class BelsarioButton extends AppCompatButton {

    private boolean hasButtonAttributes = false;

    public BelsarioButton(Context context) {
        this(context, null);
    }

    public BelsarioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_buttonStyle);
    }

    public BelsarioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs, defStyleAttr, 0);
    }

    public void applyAttributes(Context context, AttributeSet attrs, int defaultStyle, int defaultStyleRes) {
        /*
            This does the following:
            1. Applies the typeface, if one is set
            2. Checks if style has background-related styles
            3. Applies those styles if it does, otherwise applies just a color filter
         */
        if (isInEditMode()) {
            // Layout editor previews get no font or background styling.
            return;
        }

        Resources.Theme mainTheme = context.getTheme();
        TypedArray attributes = mainTheme.obtainStyledAttributes(attrs, R.styleable.VZBTypefacedView, defaultStyle, defaultStyleRes);

        // getIndexCount covers only attributes that have a value in XML or the default style, so
        // unset ones are never visited.
        final int N = attributes.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = attributes.getIndex(i);

            if (R.styleable.VZBTypefacedView_vzb_typeface == attr) {
                Typeface typeface = FontLoader.loadTypeface(context, attributes.getString(R.styleable.VZBTypefacedView_vzb_typeface));
                if (typeface != null) {
                    setTypeface(typeface);
                }
            }
        }
        attributes.recycle();

        TypedArray attributesBg = mainTheme.obtainStyledAttributes(attrs, R.styleable.VZBButton, defaultStyle, defaultStyleRes);
        // Any VZBButton attribute from XML or the default style sends the background to
        // ViewBackgroundStyler instead of the tint path.
        hasButtonAttributes = attributesBg.getIndexCount() > 0;
        attributesBg.recycle();

        // If these are actually set, we don't need to do anything else, and can skip this section
        if (hasButtonAttributes) {
            ViewBackgroundStyler.applyBackground(this, attrs, defaultStyle, defaultStyleRes);
        } else {
            // If the button doesn't have the button-styles, check to make sure it has the tint attribute at all, then apply the filter, as normal
            TypedArray tintAttrs = context.obtainStyledAttributes(attrs, R.styleable.VZBTintView, defaultStyle, defaultStyleRes);
            // Zero means no tint, so a fully transparent black tint cannot be requested.
            int bgTintColor = tintAttrs.getColor(R.styleable.VZBTintView_vzb_tintBackgroundColor, 0);
            tintAttrs.recycle();

            // Tint the background, if a tint colour is set
            if (getBackground() != null && bgTintColor != 0) {
                // mutate keeps the filter off drawables shared with other views. SRC_ATOP keeps
                // the background's own alpha shape.
                getBackground().mutate().setColorFilter(bgTintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}

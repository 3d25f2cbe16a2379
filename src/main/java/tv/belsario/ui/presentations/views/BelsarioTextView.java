/*
 * A TextView that can load its font by name through the vzb_typeface attribute or
 * setTypeface(String), falling back to the theme's vzb_textViewStyle for defaults.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tv.belsario.R;
import tv.belsario.graphics.FontLoader;

/**
 * Drop in replacement/sub-class for a standard Android TextView providing support for a custom
 * Typeface (font).
 */
public class BelsarioTextView extends AppCompatTextView {

    public BelsarioTextView(final Context context) {
        this(context, (AttributeSet) null);
    }

    public BelsarioTextView(final Context context, final AttributeSet attributeSet) {
        // Passing the theme attribute lets a theme style supply vzb_typeface when the layout
        // leaves it unset.
        this(context, attributeSet, R.attr.vzb_textViewStyle);
    }

    public BelsarioTextView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Font loading is skipped in the layout editor preview, which keeps the default typeface
        // there.
        if (!isInEditMode()) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable
                    .VZBTypefacedView, defStyleAttr, 0);

            // getIndexCount covers only attributes that have values, so setTypeface runs only when
            // vzb_typeface is set.
            for (int i = 0, indexCount = typedArray.getIndexCount(); i < indexCount; ++i) {
                final int attr = typedArray.getIndex(i);

                if (R.styleable.VZBTypefacedView_vzb_typeface == attr) {
                    setTypeface(typedArray.getString(R.styleable.VZBTypefacedView_vzb_typeface));
                }
            }

            typedArray.recycle();
        }
    }

    public void setTypeface(final String typefaceName) {
        final Typeface typeface = FontLoader.loadTypeface(getContext(), typefaceName);
        // When no font is found for the name, the current typeface stays.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}

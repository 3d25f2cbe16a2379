/*
 * Shows an indeterminate spinner using its own spinner drawable. When the view is built from XML,
 * it tints that drawable with the styled tint color through an SRC_ATOP filter.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import tv.belsario.R;

public class BelsarioLoadingSpinner extends ProgressBar {

    private AttributeSet attrs;

    public BelsarioLoadingSpinner(Context context)
    {
        super(context);

        // This constructor leaves attrs null, so only the drawable and indeterminate mode are set,
        // with no tint.
        applyAttributes();
    }

    public BelsarioLoadingSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.attrs = attrs;

        applyAttributes();
    }

    public BelsarioLoadingSpinner(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.attrs = attrs;

        applyAttributes();
    }

    protected void applyAttributes() {
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.vzb_loading_spinner));
        setIndeterminate(true);

        if(this.attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(this.attrs, R.styleable.VZBTintView);

            int tintColor = a.getColor(R.styleable.VZBTintView_vzb_tintColor, 0);

            a.recycle();

            // When the tint attribute is absent, 0 is read and still passed on as the filter
            // color.
            setTintColor(tintColor);
        }
    }

    public void setTintColor(int color) {
        // mutate() keeps the filter from spreading to other users of the same drawable resource.
        getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }


}

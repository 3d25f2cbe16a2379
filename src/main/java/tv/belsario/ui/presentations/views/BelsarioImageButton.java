/*
 * Image button whose tint follows a checked state, which dims when disabled and can be forced to
 * stay hidden. The constructor reads the colours and the force-hide flag from XML, builds a
 * state-list background and applies the normal tint. Each image setter reapplies the tint for the
 * current checked state. setEnabled animates alpha between 1.0 and 0.45 when the state flips, and
 * setVisibility turns every request into GONE while forceHidden is set.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.view.ViewCompat;

import tv.belsario.R;
import tv.belsario.ui.style.ViewBackgroundStyler;

public class BelsarioImageButton extends ImageButton {

    /**
     * Built once in the constructor and reinstalled by applyNormalTint, which drops any checked
     * background filter.
     */
    private StateListDrawable stateBackground;

    /**
     * TRANSPARENT means unset: the tint methods skip any colour left at this value.
     */
    private int srcColor = Color.TRANSPARENT;
    private int checkedSrcColor = Color.TRANSPARENT;
    private int checkedBackgroundColor = Color.TRANSPARENT;

    private boolean checked;
    /**
     * While true, every setVisibility call becomes GONE.
     */
    private boolean forceHidden;

    // Duration of the alpha animation played when the enabled state changes
    private int animDuration = 300;

    public BelsarioImageButton(Context context) {
        this(context, null);
    }

    public BelsarioImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_buttonStyle);
    }

    public BelsarioImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final Resources.Theme theme = context.getTheme();
        // defStyleAttr is passed, so colours can come from the theme's button style as well as
        // from the XML.
        TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.VZBButton, defStyleAttr, 0);

        final int N = attributes.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = attributes.getIndex(i);

            if (R.styleable.VZBButton_vzb_srcColor == attr) {
                srcColor = attributes.getColor(attr, srcColor);
            } else if (R.styleable.VZBButton_vzb_checkedSrcColor == attr) {
                checkedSrcColor = attributes.getColor(attr, checkedSrcColor);
            } else if (R.styleable.VZBButton_vzb_checkedBackgroundColor == attr) {
                checkedBackgroundColor = attributes.getColor(attr, checkedBackgroundColor);
            } else if (R.styleable.VZBButton_vzb_forceHide == attr) {
                // Can hide the view during construction, and any later setVisibility call already
                // sees forceHidden as true.
                setForceHide(attributes.getBoolean(attr, false));
            }
        }
        attributes.recycle();

        // Setup the background state list
        stateBackground = ViewBackgroundStyler.applyBackground(this, attrs, defStyleAttr, 0);

        // Runs after the background is built, so the normal state installs it.
        applyNormalTint();
    }

    /**
     * Changes the enabled state using the given animation duration,
     * then restores the default duration.
     *
     * @param enabled  the new enabled state
     * @param duration the alpha animation duration
     */
    public void setEnabledWithDuration(boolean enabled, int duration) {
        // setEnabled reads animDuration synchronously, so the override applies to this call only;
        // afterwards it resets to 300 rather than to any earlier value.
        animDuration = duration;
        setEnabled(enabled);
        animDuration = 300;
    }

    private void applyNormalTint() {
        // mutate keeps the colour filter off other views that share the same drawable.
        if (getDrawable() != null && srcColor != Color.TRANSPARENT)
            getDrawable().mutate().setColorFilter(srcColor, PorterDuff.Mode.SRC_ATOP);

        // Clears a checked background filter before the state background is reinstalled.
        getBackground().clearColorFilter();

        ViewCompat.setBackground(this, stateBackground);
    }

    private void applyCheckedTint() {
        if (getDrawable() != null && checkedSrcColor != Color.TRANSPARENT)
            getDrawable().mutate().setColorFilter(checkedSrcColor, PorterDuff.Mode.SRC_ATOP);

        // With no checked background colour, the background keeps its normal look while checked.
        if (checkedBackgroundColor != Color.TRANSPARENT)
            getBackground().mutate().setColorFilter(checkedBackgroundColor, PorterDuff.Mode.SRC_ATOP);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Stored so that the image setters can reapply the matching tint.
        this.checked = checked;

        if (checked) {
            applyCheckedTint();
        } else {
            applyNormalTint();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a real change animates, and cancelling first stops an earlier fade from overriding
        // this one; disabling fades alpha from 1.0 to 0.45 over animDuration ms.
        if (isEnabled() != enabled) {
            animate().cancel();
            animate().alpha(enabled ? 1.0f : 0.45f)
                    .setDuration(animDuration);
        }
        super.setEnabled(enabled);
    }

    /**
     * Passing false only clears the flag; the view stays GONE until setVisibility is called again.
     */
    public void setForceHide(boolean forced) {
        forceHidden = forced;

        // We shouldn't show any VZB buttons that have been marked as super off..
        if (forced) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // New images arrive untinted, so the tint for the current checked state is applied to them.
        setChecked(checked);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Same retint as setImageBitmap, for drawables set directly.
        setChecked(checked);
    }

    @Override
    public void setImageIcon(Icon icon) {
        super.setImageIcon(icon);
        // Same retint for images supplied as an Icon.
        setChecked(checked);
    }

    @Override
    public void setVisibility(int visibility) {
        // Always enforce the hidden state, if set
        super.setVisibility(forceHidden ? View.GONE : visibility);
    }
}

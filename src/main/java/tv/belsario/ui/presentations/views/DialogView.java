/*
 * Centred dialog overlay: a dimmed background from the constructor and content added centred by
 * setContentView, with taps outside the content reported through BaseListenerView.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Overlay that shows its content in the middle of a dimmed screen.
 */
public class DialogView extends BaseListenerView {

    public DialogView(Context context) {
        this(context, null);
    }

    public DialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha 0x99 is 153 of 255, about 60 percent opaque black.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated without a parent, so the layout's own root params are dropped and replaced
        // below.
        View content = inflate(getContext(), layoutResId, null);
        // The content takes taps itself, so only taps around it reach the listener.
        content.setClickable(true);
        // Full width, wrapped height, centred vertically within the overlay.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}

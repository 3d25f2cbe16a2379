/*
 * Contract for overlays shown as bottom sheets: it keeps BaseListenerView's click-to-listener
 * behaviour and adds only expand, which subclasses implement to reveal all content.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Overlay whose content slides up from the bottom of the screen.
 */
public abstract class BottomSheetBaseLayout extends BaseListenerView {

    public BottomSheetBaseLayout(Context context) {
        this(context, null);
    }

    public BottomSheetBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the whole content.
     */
    public abstract void expand();
}

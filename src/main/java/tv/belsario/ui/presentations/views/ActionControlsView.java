/*
 * Lays out a horizontal bar holding a confirm button and a cancel button, both built in code. Each
 * button gets its own style attribute and view id. They split the width equally through
 * zero-width, weight-1 layout params. Callers reach the buttons through the getters to attach
 * handlers and text. setLayoutOption then chooses whether cancel is shown, and confirm is always
 * kept visible.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.LinearLayoutCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.R;

public class ActionControlsView extends LinearLayoutCompat {
    /**
     * Values accepted by setLayoutOption, restricted at compile time by the LayoutOption IntDef.
     */
    public static final int CONFIRM_ONLY = 0;
    public static final int CONFIRM_AND_CANCEL = 1;

    final BelsarioButton cancelButton;
    final BelsarioButton confirmButton;

    @IntDef({
            CONFIRM_ONLY,
            CONFIRM_AND_CANCEL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutOption {
    }

    public ActionControlsView(Context context) {
        this(context, null);
    }

    public ActionControlsView(Context context, AttributeSet attrs) {
        // Falls back to the theme's vzb_overlayActionsControlsView attribute for the bar's default
        // style.
        this(context, attrs, R.attr.vzb_overlayActionsControlsView);
    }

    public ActionControlsView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);
        confirmButton = new BelsarioButton(context, null, R.attr.vzb_overlayCallToActionButtonStyle);
        confirmButton.setId(R.id.vzb_actionControls_confirm);
        // Width 0 with weight 1 makes the buttons share the row equally. When cancel is GONE,
        // LinearLayout skips it, so confirm takes the full width.
        LayoutParams confirmParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.weight = 1;
        // Confirm is added first, so it sits at the start of the row and cancel follows it.
        addView(confirmButton, confirmParams);

        cancelButton = new BelsarioButton(context, null, R.attr.vzb_overlayCallToActionButtonCancelStyle);
        cancelButton.setId(R.id.vzb_actionControls_cancel);
        LayoutParams cancelParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.weight = 1;
        addView(cancelButton, cancelParams);
    }

    public BelsarioButton getCancelActionButton() {
        return cancelButton;
    }

    /**
     * Returns the same BelsarioButton instance, exposed as a plain Button.
     */
    public Button getConfirmActionButton() {
        return confirmButton;
    }

    public void setLayoutOption(@LayoutOption int layoutOption) {
        switch (layoutOption) {
            case CONFIRM_ONLY:
                confirmButton.setVisibility(VISIBLE);
                cancelButton.setVisibility(GONE);
                break;
            case CONFIRM_AND_CANCEL:
                confirmButton.setVisibility(VISIBLE);
                cancelButton.setVisibility(VISIBLE);
                break;
            // Any other value leaves both buttons' visibility unchanged. Until a valid option is
            // set, both stay visible.
            default:
                return;
        }
    }

}

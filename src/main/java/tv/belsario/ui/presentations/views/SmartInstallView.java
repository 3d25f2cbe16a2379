/*
 * Lays out a device info stack above an action row set to CONFIRM_ONLY, both full width. Callers
 * reach the two children through the getters to fill texts and attach handlers, since this view
 * sets neither itself.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import tv.belsario.R;

/**
 * The smart install card's content: the device and its texts, then the install action.
 */
public class SmartInstallView extends SpacedLinearLayout {
    private final DeviceInfoStackView deviceInfoStackView;
    private final ActionControlsView actionControlsView;

    public SmartInstallView(Context context) {
        this(context, null);
    }

    public SmartInstallView(Context context, AttributeSet attrs) {
        // Inflating from XML passes vzb_castIntroductionView as the default style attribute.
        this(context, attrs, R.attr.vzb_castIntroductionView);
    }

    public SmartInstallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        deviceInfoStackView = new DeviceInfoStackView(context);
        addView(deviceInfoStackView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        actionControlsView = new ActionControlsView(context);
        // The layout option is set before the row is added to this view.
        actionControlsView.setLayoutOption(ActionControlsView.CONFIRM_ONLY);
        addView(actionControlsView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public DeviceInfoStackView getDeviceInfoStackView() {
        return deviceInfoStackView;
    }

    public ActionControlsView getActionControlsView() {
        return actionControlsView;
    }
}

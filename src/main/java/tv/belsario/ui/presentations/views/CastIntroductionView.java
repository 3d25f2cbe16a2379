/*
 * Builds a fixed vertical screen of three full-width, wrap-content children, stacked top to bottom
 * in the order they are added: a header stack, a device list and a row of action controls. The
 * header and device list each get their styling from a style resource resolved from this view's
 * attributes, applied by wrapping the context in a ContextThemeWrapper. The action controls use
 * the plain context. The getters hand the children to callers, which fill them with content after
 * construction.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;
import tv.belsario.ui.style.AttributeResolver;

public class CastIntroductionView extends SpacedLinearLayout {
    private final HeaderStackView headerStackView;
    private final DeviceListView deviceListView;
    private final ActionControlsView actionControlsView;

    public CastIntroductionView(Context context) {
        this(context, null);
    }

    public CastIntroductionView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_castIntroductionView);
    }

    public CastIntroductionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);

        //
        // Configure the headers
        //

        int headerStackViewStyleResId = AttributeResolver.resolveResourceId(R.styleable.VZBCastIntroductionView_vzb_headerStackViewStyle,
                context, attrs, R.styleable.VZBCastIntroductionView, defStyle);
        // Attrs are null and the default style is 0, so the child takes its styling only from the
        // theme overlay supplied by the wrapper.
        headerStackView = new HeaderStackView(new ContextThemeWrapper(context, headerStackViewStyleResId), null, 0);
        headerStackView.setLayoutOption(1);
        LinearLayoutCompat.LayoutParams headerStackViewLayoutParams
                = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerStackView, headerStackViewLayoutParams);

        //
        // Configure the device list
        //

        int deviceListStyleResId = AttributeResolver.resolveResourceId(R.styleable.VZBCastIntroductionView_vzb_deviceListViewStyle,
                context, attrs, R.styleable.VZBCastIntroductionView, defStyle);
        deviceListView = new DeviceListView(new ContextThemeWrapper(context, deviceListStyleResId), null, 0);
        // The device list is configured not to offer the phone as an option, to show at most 2.5
        // rows and to intercept touches. Each setting applies only to this embedded list.
        deviceListView.setShowPhoneAsOption(false);
        deviceListView.setMaxNumberOfVisibleRow(2.5f);
        deviceListView.setTouchInterceptEnabled(true);
        LinearLayoutCompat.LayoutParams deviceListLayoutParams
                = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(deviceListView, deviceListLayoutParams);

        //
        // Configure the default controls
        //

        actionControlsView = new ActionControlsView(context);
        // Unlike the two children above, the controls get no resolved style resource and use the
        // outer context unchanged.
        actionControlsView.setLayoutOption(0);
        LinearLayoutCompat.LayoutParams controlsLayoutParams
                = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(actionControlsView, controlsLayoutParams);
    }

    public ActionControlsView getActionControlsView() {
        return actionControlsView;
    }

    public DeviceListView getDeviceListView() {
        return deviceListView;
    }


    public HeaderStackView getHeaderStackView() {
        return headerStackView;
    }
}

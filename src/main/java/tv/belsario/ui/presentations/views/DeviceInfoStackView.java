/*
 * Vertical stack that builds its two children once in the constructor and hands them out through
 * getters, so callers fill the device and header texts directly on the returned views.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The device being talked about, above the header that talks about it.
 */
public class DeviceInfoStackView extends SpacedLinearLayout {
    private final DeviceInfoView deviceInfoView;
    private final HeaderStackView headerStackView;

    public DeviceInfoStackView(Context context) {
        this(context, null);
    }

    public DeviceInfoStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceInfoStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Children stack top to bottom in the order they are added: device first, header below.
        setOrientation(VERTICAL);
        deviceInfoView = new DeviceInfoView(context);
        addView(deviceInfoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headerStackView = new HeaderStackView(context);
        // Shows the subtitle line, which HeaderStackView hides only for TITLE_ONLY.
        headerStackView.setLayoutOption(HeaderStackView.TITLE_AND_SUBTITLE);
        addView(headerStackView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public DeviceInfoView getDeviceInfoView() {
        return deviceInfoView;
    }

    public HeaderStackView getHeaderStackView() {
        return headerStackView;
    }
}

/*
 * Vertical stack of three text lines built in the constructor; the setters replace texts only, so
 * calling them in any order is allowed.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import tv.belsario.R;
import tv.belsario.device.Device;

/**
 * Bottom of the full player card: the video's title and subtitle and where it is cast to.
 */
public class FooterPlayerLayout extends LinearLayoutCompat {
    private final BelsarioTextView titleView;
    private final BelsarioTextView subTitleView;
    private final BelsarioTextView deviceView;

    public FooterPlayerLayout(Context context) {
        this(context, null);
    }

    public FooterPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        titleView = new BelsarioTextView(context);
        // The float overload takes scaled pixels, so this is 18 sp.
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subTitleView = new BelsarioTextView(context);
        addView(subTitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        deviceView = new BelsarioTextView(context);
        addView(deviceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setDevice(Device device) {
        // The device's friendlyName fills the casting-to string; a null device clears the line but
        // keeps its space.
        deviceView.setText(device != null
                ? getResources().getString(R.string.belsario_casting_to, device.friendlyName) : "");
    }
}

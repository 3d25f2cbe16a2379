/*
 * Shows one Device as an icon, a friendly name and a type name, all inside an inflated layout. The
 * layout style picks which of the three subviews are visible. The icon style picks between a
 * per-device icon and a generic icon that can be tinted. Attributes are read once, during
 * construction. Nothing about a device is shown until setDevice runs applyLayoutStyle and
 * applyIcon; the only exception is the editor preview.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.Logger;

public class DeviceInfoView extends FrameLayout {
    public static final int LAYOUT_TEXT_ONLY = 0;
    public static final int LAYOUT_TEXT_WITH_TYPE = 0 + 1;
    public static final int LAYOUT_ICON_AND_NAME = 0 + 2;
    public static final int LAYOUT_FULL = 0 + 3;
    public static final int LAYOUT_CENTERED_ICON = 0 + 4;
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutStyle {}
    // Icon styles (distinct from the layout styles)
    public static final int ICON_STYLE_DEFAULT = 0;
    public static final int ICON_STYLE_GENERIC = 0 + 1;

    /**
     * These initial values apply whenever the matching attribute is absent, because readAttributes
     * only visits attributes that are actually present.
     */
    private int layoutStyle = LAYOUT_ICON_AND_NAME;
    private int iconStyle = ICON_STYLE_GENERIC;
    private Drawable genericDeviceIcon;
    private float genericDeviceIconLeftMargin;
    private int deviceIconColor;
    private float textContainerLeftMargin;

    private SquareImageView iconView;
    private BelsarioTextView friendlyNameView;
    private BelsarioTextView deviceTypeView;
    private ViewGroup textContainer;

    private Device device;

    public DeviceInfoView(Context context) {
        this(context, null);
    }

    public DeviceInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_deviceInfoViewStyle);
    }

    public DeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr, 0);
    }

    public DeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // This constructor passes R.attr.vzb_deviceInfoViewStyle as the default style attribute,
        // not the defStyleAttr argument.
        initView(context, attrs, R.attr.vzb_deviceInfoViewStyle, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflating with this view as root attaches the layout's views as children. This must
        // happen before the findViewById calls and before readAttributes, which changes iconView's
        // layout params.
        LayoutInflater.from(getContext()).inflate(R.layout.vzb_view_device_info, this);
        iconView = findViewById(R.id.deviceinfo_icon);
        textContainer = findViewById(R.id.deviceinfo_text_container);
        friendlyNameView = findViewById(R.id.deviceinfo_friendly_name);
        deviceTypeView = findViewById(R.id.deviceinfo_device_type);

        readAttributes(context, attrs, defStyleAttr, defStyleRes);

        // In the layout editor there is no device, so a placeholder icon and name are shown with
        // the configured layout style.
        if (isInEditMode()) {
            applyLayoutStyle();
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_roku_active));
            friendlyNameView.setText("Roku device");
        }
    }

    /**
     * Any layoutStyle outside 0..4 matches no case and leaves every visibility as it is.
     */
    private void applyLayoutStyle() {
        switch (layoutStyle) {
            // The cast to LinearLayout.LayoutParams requires textContainer's parent to be a
            // LinearLayout. Only the two text-only styles apply the text left margin.
            case LAYOUT_TEXT_ONLY:
                iconView.setVisibility(GONE);

                friendlyNameView.setVisibility(VISIBLE);
                deviceTypeView.setVisibility(GONE);

                ((LinearLayout.LayoutParams)textContainer.getLayoutParams()).leftMargin
                        = (int)textContainerLeftMargin;
                break;
            case LAYOUT_TEXT_WITH_TYPE:
                iconView.setVisibility(GONE);

                friendlyNameView.setVisibility(VISIBLE);
                deviceTypeView.setVisibility(VISIBLE);

                ((LinearLayout.LayoutParams)textContainer.getLayoutParams()).leftMargin
                        = (int)textContainerLeftMargin;
                break;
            case LAYOUT_ICON_AND_NAME:
                iconView.setVisibility(VISIBLE);

                friendlyNameView.setVisibility(VISIBLE);
                deviceTypeView.setVisibility(GONE);

                break;
            case LAYOUT_FULL:
                iconView.setVisibility(VISIBLE);
                friendlyNameView.setVisibility(VISIBLE);
                deviceTypeView.setVisibility(VISIBLE);

                break;
            case LAYOUT_CENTERED_ICON:
                iconView.setVisibility(VISIBLE);
                friendlyNameView.setVisibility(GONE);
                deviceTypeView.setVisibility(GONE);

                // Centring sets gravity on the inner container's FrameLayout params; the cast
                // works because that container is a direct child of this FrameLayout.
                LinearLayout deviceInfoLayout = (LinearLayout)findViewById(R.id.deviceinfo_container);
                FrameLayout.LayoutParams layoutParams = (LayoutParams) deviceInfoLayout.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                break;
        }
    }

    /**
     * Every iconStyle except ICON_STYLE_DEFAULT (0), including the field's initial
     * ICON_STYLE_GENERIC, loads a per-device resource from ViewUtils.getDeviceIcon.
     * ICON_STYLE_DEFAULT shows genericDeviceIcon instead.
     */
    private void applyIcon() {
        if (this.iconStyle != ICON_STYLE_DEFAULT) {
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), ViewUtils.getDeviceIcon(this.device)));
        } else {
            // deviceIconColor stays 0 unless the attribute is set, and 0 here means no tint. A
            // colour value of 0 (fully transparent) therefore cannot be applied as a tint.
            if (this.deviceIconColor != 0) {
                // The icon was passed through DrawableCompat.wrap when it was read, so setTint
                // also works on older API levels.
                DrawableCompat.setTint(genericDeviceIcon, deviceIconColor);
            }
            iconView.setImageDrawable(genericDeviceIcon);
        }
    }

    /**
     * getIndexCount and getIndex list only the attributes actually given, so the fallback values
     * passed to getInt, getColor and getDimension are never reached in this loop.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attrsArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.VZBDeviceInfoView, defStyleAttr, defStyleRes);
        int count = attrsArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = attrsArray.getIndex(i);
            if (R.styleable.VZBDeviceInfoView_vzb_layoutStyle == attr) {
                layoutStyle = attrsArray.getInt(R.styleable.VZBDeviceInfoView_vzb_layoutStyle, LAYOUT_ICON_AND_NAME);
            } else if (R.styleable.VZBDeviceInfoView_vzb_iconStyle == attr) {
                iconStyle = attrsArray.getInt(R.styleable.VZBDeviceInfoView_vzb_iconStyle, ICON_STYLE_GENERIC);
            } else if (R.styleable.VZBDeviceInfoView_vzb_genericDeviceIcon == attr) {
                genericDeviceIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(),
                        attrsArray.getResourceId(R.styleable.VZBDeviceInfoView_vzb_genericDeviceIcon, R.drawable.vzb_ic_media_route_on_mono_dark)));
            } else if (R.styleable.VZBDeviceInfoView_vzb_deviceIconColor == attr) {
                deviceIconColor = attrsArray.getColor(R.styleable.VZBDeviceInfoView_vzb_deviceIconColor, Color.WHITE);
            } else if (R.styleable.VZBDeviceInfoView_vzb_genericDeviceIconLeftMargin == attr) {
                genericDeviceIconLeftMargin = attrsArray.getDimension(R.styleable.VZBDeviceInfoView_vzb_genericDeviceIconLeftMargin, 0);
            } else if (R.styleable.VZBDeviceInfoView_vzb_textContainerLeftMarginForTextOnlyTypes == attr) {
                textContainerLeftMargin = attrsArray.getDimension(R.styleable.VZBDeviceInfoView_vzb_textContainerLeftMarginForTextOnlyTypes, 0);
            }
        }

        // This runs after the loop because iconStyle and the margin can arrive in any order. The
        // icon's left margin applies only in ICON_STYLE_DEFAULT.
        if (iconStyle == ICON_STYLE_DEFAULT) {
            ((LinearLayout.LayoutParams) iconView.getLayoutParams()).leftMargin = (int) genericDeviceIconLeftMargin;
        }

        // After recycle the TypedArray must not be read again.
        attrsArray.recycle();
    }

    /**
     * Resize the device icon
     * @param factor the factor to scale by
     */
    public void resizeIcon(float factor) {
        // This reads the current laid-out size, so call it only after layout. Before layout both
        // values are 0 and the icon shrinks to 0. Example: height 48 with factor 1.5 gives 72.
        int oldHeight = iconView.getHeight();
        int oldWidth = iconView.getWidth();

        int scaledHeight = (int)(oldHeight * factor);
        int scaledWidth = (int)(oldHeight * factor);

        iconView.getLayoutParams().height = scaledHeight;
        iconView.getLayoutParams().width = scaledWidth;
        Logger.v("DeviceInfoView", String.format("resizing device icon from H-W %d, %d to %d %d", oldHeight, oldWidth, scaledHeight, scaledWidth));

        // Now scale the icon
        BitmapDrawable bitmapDrawable = (BitmapDrawable)iconView.getDrawable();
        // Requires the current drawable to be a BitmapDrawable. The bitmap is scaled to a square
        // whose side is based on its height: a 100 px bitmap with factor 0.5 becomes 50x50, with
        // no filtering.
        Bitmap origBitmap = bitmapDrawable.getBitmap();
        int newSize = (int) (origBitmap.getHeight() * factor);
        Bitmap bitmapResized = Bitmap.createScaledBitmap(origBitmap, newSize, newSize, false);
        // This replaces whatever drawable applyIcon set, tint included, with the scaled bitmap.
        iconView.setImageBitmap(bitmapResized);
    }

    /**
     * device must be non-null because it is dereferenced at once. The field is assigned first
     * because applyIcon reads this.device.
     */
    public void setDevice(Device device) {
        this.device = device;
        applyLayoutStyle();
        applyIcon();
        friendlyNameView.setText(this.device.friendlyName);
        deviceTypeView.setText(this.device.getType().getDisplayName());
    }
}

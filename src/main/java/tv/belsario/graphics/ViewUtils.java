/*
 * Collects static helpers for the UI layer: color math and theme attribute lookups, drawable
 * tinting built on those lookups, and mapping a device's type, model name and power state to icon
 * and color-selector resources. It also captures the content view, checks orientation and screen
 * size, and loads images asynchronously. Both image loaders share one path: they look up the URL
 * in the BitmapCache singleton, and on a miss they issue an HTTP GET asking for image types. The
 * body is then decoded down toward IMAGE_SIZE with BitmapLoader and stored in the cache before it
 * is shown or handed to the callback.
 */
package tv.belsario.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Common view, theme and drawable helpers.
 */
public class ViewUtils {

    private final static String TAG = "g";

    /**
     * Target width and height passed to BitmapLoader.decodeBytes for downloaded images. Decoding
     * only shrinks by powers of two while both halved sides stay at or above the target. So a
     * 1200x1200 image decodes at sample 4 to 300x300, a 1000x1000 one decodes at sample 2 to
     * 500x500, and anything already smaller keeps its size.
     */
    public static final int IMAGE_SIZE = 300;

    /**
     * alpha is a 0..1 fraction scaled to 0..255 by truncation, so 0.5 gives 127. The color's own
     * alpha channel is dropped and only its RGB is kept.
     */
    public static int colorWithAlpha(double alpha, int color) {
        return Color.argb(
                (int) (alpha * 255),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    public static int resolveThemeColor(Context ctx, int attrId) {
        final TypedValue value = new TypedValue();
        // Passing resolveRefs as true follows attribute and resource references, so for a plain
        // color value data holds the packed ARGB color.
        ctx.getTheme().resolveAttribute(attrId, value, true);

        return value.data;
    }

    public static int getThemeInteger(Context ctx, int attrId) {
        final int[] array = new int[]{
                attrId
        };
        final TypedArray a = ctx.getTheme().obtainStyledAttributes(array);
        // The attribute is wrapped in a one-element array, so index 0 of the TypedArray is that
        // attribute; 0 is returned when the theme does not define it.
        final int data = a.getInteger(0, 0);

        return data;
    }

    public static Drawable getThemeDrawable(Context ctx, int attrId) {
        final int[] array = new int[]{
                attrId
        };

        final TypedArray a = ctx.getTheme().obtainStyledAttributes(array);
        // getDrawable gives null when the theme does not define the attribute.
        final Drawable image = a.getDrawable(0);

        return image;
    }

    public static boolean getThemeBoolean(Context ctx, int attrId) {
        final int[] array = new int[]{
                attrId
        };

        final TypedArray a = ctx.getTheme().obtainStyledAttributes(array);
        // An undefined attribute reads as false.
        final boolean b = a.getBoolean(0, false);

        return b;
    }

    public static Bitmap drawableToBitmap(Context ctx, int resId) {
        try {
            Drawable drawable = ContextCompat.getDrawable(ctx, resId);
            // A BitmapDrawable already holds a bitmap, which is returned directly. Other drawable
            // types fall back to decoding the resource, and decodeResource returns null for
            // resources it cannot decode as an image, such as vector XML.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                return BitmapFactory.decodeResource(ctx.getResources(), resId);
            }
        } catch (Exception e) {
            // Any failure, such as an unknown resource id, is logged and turns into a null result.
            Logger.e(TAG, "Error converting drawable to bitmap", e);
            return null;
        }
    }

    /**
     * Sets drawable SRC_ATOP color filter to theme color
     *
     * @param ctx context whose theme is used
     * @param drawable drawable to tint
     * @param attrId theme attribute of the color
     */
    public static void tintDrawable(Context ctx, Drawable drawable, int attrId) {
        int color = resolveThemeColor(ctx, attrId);

        // mutate() gives this drawable its own constant state, so the filter does not change other
        // drawables loaded from the same resource. SRC_ATOP paints the color only over the
        // drawable's non-transparent pixels, which keeps its shape while replacing its colors.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Sets drawable SRC_ATOP color filter to theme color with alpha
     *
     * @param ctx context whose theme is used
     * @param drawable drawable to tint
     * @param colorAttrId theme attribute of the color
     * @param alphaAttrId theme attribute of the alpha
     */
    public static void tintDrawableWithAlpha(Context ctx, Drawable drawable, int colorAttrId, int alphaAttrId) {
        int color = resolveThemeColor(ctx, colorAttrId);
        int alpha = getThemeInteger(ctx, alphaAttrId);

        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // The alpha is applied as the raw theme integer, which setAlpha reads on its 0..255 scale,
        // so an undefined attribute (read as 0) makes the drawable fully transparent.
        drawable.mutate().setAlpha(alpha);

        Logger.v(TAG,"TINTING DRAWABLE - COLOR =" + color + " ALPHA = " + alpha);
    }

    /**
     * Get device icon for passed {@link Device}
     *
     * @param device device to show
     * @return drawable resource id
     */
    public static int getDeviceIcon(Device device) {

        // Most types choose between an active and an inactive icon by isOn(), and some also test
        // the lower-cased modelName for substrings before that.
        switch (device.getType()) {
            case LgWebOsDeviceType:
            case LgNetcastDeviceType:
                if (device.isOn()) {
                    return R.drawable.vzb_ic_lg_active;
                } else {
                    return R.drawable.vzb_ic_lg_inactive;
                }
            case RokuDeviceType:
            case ROKU_ALT:
                // "stick" is tested before "tcl", so a model name containing both gets the stick
                // icons, and a name with neither gets this type's generic icons.
                if (device.modelName.toLowerCase().contains("stick")) {
                    if (device.isOn()) {
                        return R.drawable.vzb_ic_roku_stick_active;
                    } else {
                        return R.drawable.vzb_ic_roku_stick_inactive;
                    }
                } else if (device.modelName.toLowerCase().contains("tcl")) {
                    if (device.isOn()) {
                        return R.drawable.vzb_ic_tcl_active;
                    } else {
                        return R.drawable.vzb_ic_tcl_inactive;
                    }
                } else {
                    if (device.isOn()) {
                        return R.drawable.vzb_ic_roku_active;
                    } else {
                        return R.drawable.vzb_ic_roku_inactive;
                    }
                }
            case AmazonDeviceType:
                if (device.modelName.toLowerCase().contains("stick")) {
                    if (device.isOn()) {
                        return R.drawable.vzb_ic_firetv_stick_active;
                    } else {
                        return R.drawable.vzb_ic_firetv_stick_inactive;
                    }
                } else {
                    if (device.isOn()) {
                        return R.drawable.vzb_ic_firetv_active;
                    } else {
                        return R.drawable.vzb_ic_firetv_inactive;
                    }
                }
            case ChromecastDeviceType:
                if (device.modelName.toLowerCase().contains("nexus")) {
                    if (device.isOn()) {
                        return R.drawable.vzb_ic_nexus_active;
                    } else {
                        return R.drawable.vzb_ic_nexus_inactive;
                    }
                } else {
                    if (device.isOn()) {
                        return R.drawable.vzb_ic_googlecast_active;
                    } else {
                        return R.drawable.vzb_ic_googlecast_inactive;
                    }
                }
            case LOCAL_DEVICE:
                // The local device has a single icon whatever its power state.
                return R.drawable.vzb_ic_phone;
            case SamsungTizenDeviceType:
            case SamsungLegacyDeviceType:
                if (device.isOn()) {
                    return R.drawable.vzb_ic_samsung_active;
                } else {
                    return R.drawable.vzb_ic_samsung_inactive;
                }
            case SonyBlurayDeviceType:
                if (device.isOn()) {
                    return R.drawable.vzb_ic_sony_bdp_active;
                } else {
                    return R.drawable.vzb_ic_sony_bdp_inactive;
                }
            case SonyAndroidTvDeviceType:
            case SonyScalarDeviceType:
                if (device.isOn()) {
                    return R.drawable.vzb_ic_sony_active;
                } else {
                    return R.drawable.vzb_ic_sony_inactive;
                }
            case VizioSmartcastDeviceType:
            case VIZIO_ALT:
                if (device.isOn()) {
                    return R.drawable.vzb_ic_vizio_active;
                } else {
                    return R.drawable.vzb_ic_vizio_inactive;
                }
            case XboxDeviceType:
                if (device.isOn()) {
                    return R.drawable.vzb_ic_xbox_one_active;
                } else {
                    return R.drawable.vzb_ic_xbox_one_inactive;
                }
            default:
                break;
        }

       // Any type without a case above ends here with the logo.
       return R.drawable.vzb_belsario_logo;
    }

    public static int getDeviceColorSelector(Device device) {


        // Types without a case here fall to the phone selector, including some that have their own
        // icons in getDeviceIcon.
        switch (device.getType()) {
            case LgWebOsDeviceType:
            case LgNetcastDeviceType:
                return R.color.vzb_device_lg_selector;
            case RokuDeviceType:
                return R.color.vzb_device_roku_selector;
            case AmazonDeviceType:
                return R.color.vzb_device_firetv_selector;
            case ChromecastDeviceType:
                return R.color.vzb_device_chromecast_selector;
            case SamsungTizenDeviceType:
            case SamsungLegacyDeviceType:
                return R.color.vzb_device_samsung_selector;
            case SonyBlurayDeviceType:
                return R.color.vzb_device_sony_bdp_selector;
            default:
                return R.color.vzb_device_phone_selector;
        }
    }
    /**
     * Capture the activity's content view.
     *
     * @return bitmap of the content view, or null without an activity
     */
    public static Bitmap captureScreen(Activity activity) {

        // Find the root view
        Bitmap result = null;
        if (activity != null) {
            // Narrowing from the decor view to android.R.id.content captures the activity's own
            // layout without window decorations such as the status bar.
            View rootview = activity.getWindow().getDecorView().getRootView();
            rootview = rootview.findViewById(android.R.id.content);

            rootview.setDrawingCacheEnabled(true);
            rootview.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            // The drawing cache is enabled only around this call. createBitmap makes the copy
            // before setDrawingCacheEnabled(false) releases the cached bitmap, so the result stays
            // valid afterwards.
            result = Bitmap.createBitmap(rootview.getDrawingCache());
            rootview.setDrawingCacheEnabled(false);
        }

        return result;
    }

    public static boolean isPortrait(Context ctx) {
        boolean bPortrait = false;

        if (ctx == null) {
            return bPortrait;
        }

        Configuration configuration = ctx.getResources().getConfiguration();
        // Orientation comes from the current resource configuration. An undefined value makes both
        // isPortrait and isLandscape return false, as does a null context.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bPortrait = true;
        }

        return bPortrait;
    }

    public static boolean isLandscape(Context ctx) {
        boolean bLandscape = false;

        if (ctx == null) {
            return bLandscape;
        }

        Configuration configuration = ctx.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bLandscape = true;
        }

        return bLandscape;
    }

    public static boolean isSmallScreen(Context ctx) {
        boolean bSmall = false;

        if (ctx == null) {
            return bSmall;
        }

        Configuration configuration = ctx.getResources()
                .getConfiguration();
        // 600dp of smallest width is the standard Android tablet breakpoint, so a device reporting
        // 411dp counts as small and one reporting 800dp does not. The check does not change with
        // rotation, since smallest width is the shorter side.
        if (configuration.smallestScreenWidthDp < 600) {
            bSmall = true;
        }
        return bSmall;
    }

    public static boolean isTablet(Context ctx) {
        boolean bTablet = false;

        if (ctx == null) {
            return bTablet;
        }

        // For a non-null context, tablet is simply the inverse of isSmallScreen.
        if (!isSmallScreen(ctx)) {
            bTablet = true;
        }

        return bTablet;
    }

    public static void loadImageInto(final ImageView iv, final String url) {

        // A cache hit sets the bitmap before this method returns. On a miss, the view keeps its
        // current content until the success handler runs, or keeps it for good if the request
        // fails.
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(url);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Accept", "image/*");

            AsyncHttp.getInstance().get(url, headers, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    try {
                        Logger.d(TAG, "Setting image view");
                        // If the body does not decode, decodeBytes returns null and LruCache.put
                        // rejects the null value by throwing. The catch below absorbs that, so the
                        // view is left unchanged.
                        Bitmap resizedBitmap = BitmapLoader.decodeBytes(binaryData, IMAGE_SIZE,
                                IMAGE_SIZE);
                        // The key is the URL alone, without the requested size, and putBitmap
                        // leaves any entry already stored under it in place.
                        BitmapCache.getInstance().putBitmap(url, resizedBitmap);
                        iv.setImageBitmap(resizedBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    Logger.d(TAG, "failed to fetch image: " + error);
                }

            });
        }
    }

    public static void fetchBitmap(final String url, final ICommandCallback<Bitmap> callback) {

        Bitmap bitmap = BitmapCache.getInstance().getBitmap(url);
        if (bitmap != null) {
            // A hit calls callback.onSuccess before fetchBitmap returns, while a miss reports
            // later from the HTTP handler.
            callback.onSuccess(bitmap);
        } else {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Accept", "image/*");

            AsyncHttp.getInstance().get(url, headers, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    try {
                        Logger.d(TAG, "fetched image!");
                        Bitmap resizedBitmap = BitmapLoader.decodeBytes(binaryData, IMAGE_SIZE,
                                IMAGE_SIZE);
                        BitmapCache.getInstance().putBitmap(url, resizedBitmap);
                        if (callback != null) {
                            callback.onSuccess(resizedBitmap);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            // Decode and cache failures, including a body that does not decode
                            // (its null bitmap is rejected by the cache), reach the callback as
                            // GENERIC_ERROR with the exception's message.
                            callback.onFailure(BelsarioError.newError("GENERIC_ERROR",
                                    e.getLocalizedMessage()));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    Logger.d(TAG, "failed to fetch image: " + error);
                    if (callback != null) {
                        // A null Throwable still produces a GENERIC_ERROR, with a fixed message in
                        // place of the error's text.
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", error != null ? error.getLocalizedMessage() : "Unknown error getting Image Async"));
                    }
                }

            });
        }
    }
}

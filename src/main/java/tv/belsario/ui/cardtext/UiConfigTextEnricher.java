/*
 * Turns configured UI text into display text. enrichText replaces <remote_device_screen_type> with
 * "phone", "tablet" or "local device" and <app_name> with the application label. applyIconSpans
 * then swaps each icon token for a single space carrying an ImageSpan, tinted from the current
 * activity's theme when an activity is available. enrichTemplate builds on enrichText and also
 * fills in device tokens; replaceText and replaceTokens are separate regex and literal
 * substitution helpers.
 */
package tv.belsario.ui.cardtext;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.R;
import tv.belsario.device.Device;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.utils.Logger;

/**
 * Supports token substitution for text fetched from the ui configuration and applies spans for icons.
 * The initializer for the iconSpans map defines the enrichment icons.
 */

public final class UiConfigTextEnricher {

    private final static String tag = "UiConfigTextEnricher";

    private static class EnrichmentIcon {

        final int iconRes;
        /**
         * -1 marks "no tint"; hasColorAttr checks for it before createIconSpan resolves a theme
         * colour.
         */
        final int colorAttr;

        private boolean hasColorAttr() {
            return colorAttr != -1;
        }

        EnrichmentIcon(int iconRes) {
            this(iconRes, -1); // no color by default
        }

        EnrichmentIcon(int iconRes, int colorAttr) {
            this.iconRes = iconRes;
            this.colorAttr = colorAttr;
        }
    }

    private final static Map<String, EnrichmentIcon> iconSpans = new HashMap<String, EnrichmentIcon>() {{
        put("<icon_cast>", new EnrichmentIcon(R.drawable.vzb_ic_media_route_off_mono_dark, R.attr.vzb_tertiaryColor));
    }};

    private final Context context;

    public UiConfigTextEnricher(Context context) {
        // Only the application context is kept. A null context stays null, which makes
        // getDeviceType return "local device" and makes getAppName fall back to an empty string
        // through its catch.
        this.context = context != null ? context.getApplicationContext() : context;
    }

    private ImageSpan createIconSpan(EnrichmentIcon enrichmentIcon) {
        // This first span only loads the drawable from the resource; the span actually returned
        // wraps that drawable with bottom alignment.
        ImageSpan imageSpan = new ImageSpan(context, enrichmentIcon.iconRes);
        Drawable drawable = imageSpan.getDrawable();
        FragmentActivity activity = UIConfigHolder.getUiState().getFragmentActivity();
        if (activity != null && enrichmentIcon.hasColorAttr()) {
            int color = ViewUtils.resolveThemeColor(activity, enrichmentIcon.colorAttr);
            // mutate() gives this drawable its own state, so the tint is not shared with other
            // drawables from the same resource. Without an activity the icon stays untinted.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
    }

    private String getDeviceType() {
        return context != null ? (ViewUtils.isSmallScreen(context) ? "phone" : "tablet") : "local device";
    }

    private CharSequence applyIconSpans(CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (Map.Entry<String, EnrichmentIcon> entry : iconSpans.entrySet()) {
            String placeholder = entry.getKey();
            String cssb = ssb.toString();
            try {
                // Each pass replaces the first remaining token and rescans the rebuilt text. In
                // "Tap <icon_cast> now" the token starts at index 4; its 11 characters become one
                // space, spanned over [4, 5).
                while (cssb.contains(placeholder)) {
                    int i = cssb.indexOf(placeholder);
                    ssb.replace(i, i + placeholder.length(), " ");
                    ssb.setSpan(
                            createIconSpan(entry.getValue()),
                            i,
                            Math.min(i + 1, ssb.length()),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    cssb = ssb.toString();
                }
            } catch (Exception e) {
                Logger.w(tag, e.getLocalizedMessage());
            }
        }
        return ssb;
    }

    private String getAppName() {
        {
            String appName = "";
            try {
                appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            } catch (Exception e) {
                Logger.e(tag, e.getLocalizedMessage());
            }
            return appName;
        }
    }

    CharSequence enrichText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        if (!TextUtils.isEmpty(text)) {
            // Tokens are replaced on a plain String, so any spans already in the input are dropped
            // before new icon spans are added.
            text = text.toString()
                    .replace("<remote_device_screen_type>", getDeviceType()).toString()
                    .replace("<app_name>", getAppName());
            text = applyIconSpans(text);
        }
        return text;
    }

    public String replaceText(String copyValue, String regex, String replacement) {
        if (copyValue == null) {
            copyValue = "";
        }

        String newVal = copyValue;
        // Matching uses String.replaceAll, so regex is a regular expression and $ or \ in
        // replacement are special. An empty regex or replacement returns the text unchanged.
        if (!TextUtils.isEmpty(regex) && newVal.length() > 0 && !TextUtils.isEmpty(replacement)) {
            newVal = newVal.replaceAll(regex, replacement);
        }
        return newVal;
    }


    public String replaceTokens(String copyValue, HashMap<String, String> replacementTokens) {
        String newValue = copyValue;
        if (newValue == null) {
            newValue = "";
        }
        if (!TextUtils.isEmpty(newValue)) {
            // Keys are replaced literally in HashMap iteration order, which is unspecified, so
            // results can differ when one token's value contains another token.
            for (Map.Entry<String, String> entry : replacementTokens.entrySet()) {
                newValue = newValue.toString()
                        .replace(entry.getKey(), entry.getValue());
            }
        }

        return newValue;
    }

    public String enrichTemplate(String text, Device device) {
        if (text == null) {
            text = "";
        }
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Converted to String, so icon tokens end up as plain spaces. Device tokens are filled in
        // afterwards, so a device name is never scanned for <app_name>.
        String enrichedText = enrichText(text).toString();
        if (device != null) {
            String tvAlt = "TV";
            enrichedText = enrichedText
                    .replace("<screen_device_type>", device.getType().getDisplayName() != null ? device.getType().getDisplayName() : tvAlt);
            if (device.friendlyName != null) {
                enrichedText = enrichedText.replace("<screen_friendly_name>", device.friendlyName);
            } else {
                enrichedText = enrichedText.replace("<screen_friendly_name>", "");
            }
        }
        return enrichedText;
    }

}

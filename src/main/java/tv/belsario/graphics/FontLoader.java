/*
 * Resolves a font name to a Typeface by trying four sources in order and stopping at the first
 * that succeeds. It tries the assets reached through the given context, then the assets of the
 * application context from the shared context singleton, then a font resource of that name in the
 * given context's package, then one in the application's package. Each attempt catches its own
 * exception and logs it at verbose level, so a name found nowhere yields null rather than an
 * error.
 */
package tv.belsario.graphics;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import tv.belsario.api.BelsarioContext;
import tv.belsario.utils.Logger;

public class FontLoader {

    private static final String TAG = "FontUtil";

    public static Typeface loadTypeface(Context ctx, String fontName) {
        if (fontName == null)
            return null;

        Typeface font = null;
        if (ctx != null) {
            // look in Belsario SDK assets
            try {
                font = Typeface.createFromAsset(ctx.getResources().getAssets(), fontName);
            } catch (Exception e) {
                Logger.v(TAG, "Exception occurred while creating a typeface from SDK assets");
            }
        }

        if (font == null) {
            // look in app assets
            try {
                // This application context comes from the shared singleton, so both app-side
                // lookups can still succeed when ctx is null.
                Context appCtx = BelsarioContext.getInstance().getContext();
                if (appCtx != null) {
                    font = Typeface.createFromAsset(appCtx.getAssets(), fontName);
                }
            } catch (Exception e) {
                Logger.v(TAG, "Exception occurred while creating a typeface from app assets");
            }
        }

        if (font == null && ctx != null) {

            // look in Belsario SDK resources
            try {
                // getIdentifier returns 0 when the package has no font resource by this name, and
                // getFont then throws NotFoundException; the catch turns that into a fall-through
                // to the next source.
                int fontId = ctx.getResources().getIdentifier(fontName, "font", ctx.getPackageName());

                font = ResourcesCompat.getFont(ctx, fontId);
            } catch (Exception e) {
                Logger.v(TAG, "Exception occurred while creating a typeface from SDK resources");
            }
        }

        if (font == null) {

            // look in app resources
            try {
                Context appCtx = BelsarioContext.getInstance().getContext();
                if (appCtx != null) {
                    int fontId = appCtx.getResources().getIdentifier(fontName, "font",
                            appCtx.getPackageName());

                    font = ResourcesCompat.getFont(appCtx, fontId);
                }
            } catch (Exception e) {
                Logger.v(TAG, "Exception occurred while creating a typeface from app resources");
            }

        }

        return font;
    }

}

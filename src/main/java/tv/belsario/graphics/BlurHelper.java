/*
 * Returns a blurred, downscaled copy of a bitmap. The input is shrunk to 40% of each side, a
 * RenderScript blur intrinsic with radius 7.5 reads that copy, and it writes into a second bitmap
 * of the same size, which is returned. A 1000x500 input therefore yields a 400x200 result, and the
 * caller's bitmap is left unchanged.
 */
package tv.belsario.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {

    // Downscale scaling factor for the image (0-1)
    private static final float SCALE_FACTOR = 0.4f;

    // Blur radius (max 25)
    private static final float BLUR_RADIUS = 7.5f;

    public static Bitmap blur(Context ctx, Bitmap image) {
        int width = Math.round(image.getWidth() * SCALE_FACTOR);
        int height = Math.round(image.getHeight() * SCALE_FACTOR);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // A RenderScript context is created and destroyed on every call, together with both
        // allocations and the intrinsic.
        RenderScript rs = RenderScript.create(ctx);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

}

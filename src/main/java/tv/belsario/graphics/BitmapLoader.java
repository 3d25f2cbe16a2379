package tv.belsario.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Locale;

import tv.belsario.utils.Logger;

/**
 * Decodes bitmaps downsampled by a power of two so they are no larger than needed for the
 * requested size.
 */
public class BitmapLoader {

    private static final String TAG = "BitmapHelper";

    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
                                           int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size on both sides keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Largest power of two that keeps both halved sides at or above the requested size
            while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
                // Example: 2000x1000 raw, 300x300 requested gives halves 1000x500; 2 passes
                // (500/2=250<300 stops next), so the result is 4.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap loadResource(Resources resources, int resourceId,
                                      int displayWidth, int displayHeight) {

        // Try to load the bitmap image. If we are low on memory, OutOfMemoryError
        // will be thrown.
        try {
            BitmapCache bitmapCache = BitmapCache.getInstance();
            // The key includes the requested size, so one resource loaded at two sizes is cached
            // twice.
            String cacheKey = String.format(Locale.US, "%d-%d-%d", displayWidth, displayHeight, resourceId);
            Bitmap cachedBitmap = bitmapCache.getBitmap(cacheKey);
            if (cachedBitmap != null) {
                return cachedBitmap;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only reads outWidth/outHeight, allocating no pixels, so the
                // sample size can be computed before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(resources, resourceId, options);

                // Determine how much to scale down the image
                final int scaleFactor = calculateSampleSize(options, displayWidth, displayHeight);

                options.inSampleSize = scaleFactor;

                // Must be reset, or the second decode would again return no bitmap.
                options.inJustDecodeBounds = false;
                Bitmap resizedBitmap = BitmapFactory.decodeResource(resources, resourceId,
                        options);

                if (resizedBitmap != null) {
                    bitmapCache.putBitmap(cacheKey, resizedBitmap);
                }

                return resizedBitmap;
            }
        } catch (OutOfMemoryError e) {
            // Returns null when memory runs out; callers must handle a null bitmap.
            Logger.e(TAG, e.getMessage());
            return null;
        }
    }
    
    /**
     * Load bytes with desired dimensions
     */
    public static Bitmap decodeBytes(byte[] bytes, int reqWidth, int reqHeight) {
        
        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // bytes must be non-null; a null array fails on bytes.length before decoding.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        
        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the bytes are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        
        return bitmap;
    }

}

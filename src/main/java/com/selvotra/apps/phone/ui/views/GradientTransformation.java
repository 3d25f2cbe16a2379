/*
 * A Glide bitmap transformation that center-crops the loaded image to the requested size and
 * paints a drawable resource over the whole result, by default the foreground gradient. Output
 * bitmaps come from Glide's BitmapPool when one is free, and getId gives Glide a key that differs
 * for each drawable.
 */
package com.selvotra.apps.phone.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.selvotra.apps.phone.network.R;

/**
 * Center-crops the image and draws a gradient drawable over it.
 */
public class GradientTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private Context mContext;
    private static int DEFAULT_GRADIENT = R.drawable.foreground_gradient;
    @DrawableRes
    private int mDrawableRes;

    public GradientTransformation( Context context){
        this(context, DEFAULT_GRADIENT, Glide.get(context).getBitmapPool());
    }

    public GradientTransformation( Context context, @DrawableRes int drawableResource){
        this( context,drawableResource, Glide.get(context).getBitmapPool());
    }

    public GradientTransformation( Context context,@DrawableRes int drawableResource, BitmapPool pool) {
        mContext = context.getApplicationContext();
        mBitmapPool = pool;
        mDrawableRes = drawableResource;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Drawable drawable = ContextCompat.getDrawable(mContext,mDrawableRes);
        // Bounds equal the output size, so the drawable is stretched over the full bitmap whatever
        // its intrinsic size.
        drawable.setBounds(0,0,outWidth,outHeight);
        // getConfig can return null for some bitmaps, in which case ARGB_8888 is used.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = mBitmapPool.get(outWidth, outHeight, config);
        // The pool returns null when it holds no bitmap of this size and config, so a new one is
        // allocated.
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, config);
        }
        Bitmap cropped = TransformationUtils.centerCrop(result, source, outWidth, outHeight);
        Canvas canvas = new Canvas(result);
        // centerCrop hands back the source itself when it already has the output size, and then
        // draws nothing into result, so the source is copied in here before the overlay.
        if (cropped == source) {
            canvas.drawBitmap(source, 0, 0, null);
        }
        drawable.draw(canvas);
        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public String getId() {
        return "GradientTransformation(drawable=" + mDrawableRes + ")";
    }
}

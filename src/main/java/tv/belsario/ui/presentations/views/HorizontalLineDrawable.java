/*
 * Seek bar track drawable: one anti-aliased paint and a fixed line height, both protected so
 * CenteredRectDrawable reuses them to draw its thumb.
 */
package tv.belsario.ui.presentations.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A line of the given height across the drawable's bounds, centred vertically: a seek bar track.
 */
public class HorizontalLineDrawable extends Drawable {
    /**
     * Alpha and colour filter calls change this paint, so they apply to every later draw.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float height;

    public HorizontalLineDrawable(int color, float height) {
        paint.setColor(color);
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Bounds top 0, bottom 30 and height 4 give a centre of 15, so the line runs from 13 to
        // 17.
        float top = bounds.exactCenterY() - height / 2;
        canvas.drawRect(bounds.left, top, bounds.right, top + height, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colour, so the system never treats it as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}

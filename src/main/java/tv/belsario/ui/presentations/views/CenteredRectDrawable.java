/*
 * Thumb drawable that reuses the parent's paint and height and adds a fixed width, drawing one
 * filled rectangle at the centre of its bounds.
 */
package tv.belsario.ui.presentations.views;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A rectangle of the given size centred in the drawable's bounds: a seek bar thumb.
 */
public class CenteredRectDrawable extends HorizontalLineDrawable {
    private final float width;

    public CenteredRectDrawable(int color, float height, float width) {
        super(color, height);
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Bounds 0..100 wide with width 20 give left 40 and right 60.
        float left = bounds.exactCenterX() - width / 2;
        float top = bounds.exactCenterY() - height / 2;
        canvas.drawRect(left, top, left + width, top + height, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Casts truncate, so a width of 12.7 reports 12 as the intrinsic size.
        return (int) width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) height;
    }
}

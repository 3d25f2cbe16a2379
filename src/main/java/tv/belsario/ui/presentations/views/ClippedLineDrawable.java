/*
 * Wraps a drawable in a ClipDrawable whose bounds are shrunk to a centred band, so the level clips
 * a thin line, not the whole area.
 */
package tv.belsario.ui.presentations.views;

import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

/**
 * A seek bar's progress: the given drawable drawn as a line of the given height, clipped to the
 * progress level.
 */
public class ClippedLineDrawable extends ClipDrawable {
    private final float height;

    public ClippedLineDrawable(Drawable drawable, int color, int gravity, int orientation, float height) {
        super(drawable, gravity, orientation);
        // Tints the passed drawable itself, so the caller's instance carries the colour too.
        drawable.setTint(color);
        this.height = height;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Bounds top 0, bottom 40 and height 6 give a centre of 20, so the wrapped drawable gets
        // top 17, bottom 23.
        int top = (int) (bounds.exactCenterY() - height / 2);
        super.onBoundsChange(new Rect(bounds.left, top, bounds.right, top + (int) height));
    }
}

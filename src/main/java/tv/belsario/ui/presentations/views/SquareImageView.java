/*
 * Forces an image view into a square whose side is the smaller of the two sizes it would otherwise
 * take. onMeasure squares the measured size after the parent class measures, and onLayout also
 * writes that side into the layout params, logging sizes before and after each step.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;

import tv.belsario.utils.Logger;

public class SquareImageView extends BelsarioImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareImageView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        Logger.d("SquareImageView", "[Before] onLayout measured size W-H " + this.getMeasuredWidth() + " " + this.getMeasuredHeight());
        Logger.d("SquareImageView", "[Before] onLayout size W-H " + this.getWidth() + " " + this.getHeight());

        // Example: laid out at 300 x 200, the side is 200 and both params become 200. Assigning
        // the fields does not itself request a layout, and this pass keeps the bounds it was
        // given.
        int size = Math.min(getWidth(), getHeight());
        getLayoutParams().height = size;
        getLayoutParams().width = size;

        Logger.d("SquareImageView", "[After] onLayout measured size W-H " + this.getMeasuredWidth() + " " + this.getMeasuredHeight());
        Logger.d("SquareImageView", "[After] onLayout size W-H " + this.getWidth() + " " + this.getHeight());

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent class measures first so the minimum of its result can be taken: 400 x 250
        // measured becomes 250 x 250.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());

        Logger.d("SquareImageView", "[Before] onMeasure measured size W-H " + this.getMeasuredWidth() + " " + this.getMeasuredHeight());
        setMeasuredDimension(size, size);
        Logger.d("SquareImageView", "[After] onMeasure measured size W-H " + this.getMeasuredWidth() + " " + this.getMeasuredHeight());
        Logger.d("SquareImageView", "[After] onMeasure size W-H " + this.getWidth() + " " + this.getHeight());
    }
}

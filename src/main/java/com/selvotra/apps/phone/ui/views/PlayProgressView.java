/*
 * A square play button with a circular progress ring. setProgress turns a value into a sweep angle
 * in degrees and invalidates, and onDraw passes that angle to a PlayProgressDraw that holds all
 * the paints and geometry. The drawer is created lazily on first draw from the measured size and
 * keeps that size afterwards. PlayProgressDraw can also render the same picture into a standalone
 * bitmap.
 */
package com.selvotra.apps.phone.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvotra.apps.phone.network.R;

public class PlayProgressView extends View {
    public PlayProgressView(Context context) {
        this(context, null);
    }

    private static int mFramesPerSecond = 60;
    private static long mAnimationDuration = 100 * 6;
    private float progress = 0;
    private float current = 0;
    private long startTime;

    public PlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact size from the parent the view asks for 100 by 100 pixels; under AT_MOST
        // it takes the smaller of 100 and the limit, so a 60 px limit gives 60.
        int desiredWidth = 100;
        int desiredHeight = 100;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Built only once; the measured width and height are read here because onDraw runs after
        // layout.
        if (playProgressDraw == null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int highlightColor = getContext().getResources().getColor(R.color.progress_bar_color);
            int baseColor = getContext().getResources().getColor(R.color.color_text);
            playProgressDraw = new PlayProgressDraw(baseColor, highlightColor, width, height);
        }
        playProgressDraw.draw(canvas, progress);
    }

    public void setProgress(float value) {
        setProgress(value, 100f);
    }

    public void setProgress(float value, float max) {
        // Maps value out of max onto 0 to 360 degrees, so 25 of 100 gives 90; max must be nonzero.
        progress = 360 * value / max;
        invalidate();
    }


    PlayProgressDraw playProgressDraw;


    /**
     * Holds the paints and geometry for one fixed square size; draw can be called repeatedly with
     * different sweep angles.
     */
    public static class PlayProgressDraw {
        // attributes which tune drawing
        private float startAngle = -90;
        /**
         * Stroke width is this percent of the square's side using integer division: side 100 gives
         * 5, side 90 gives 4.
         */
        private int strokePercent = 5;

        // path and area variables
        private RectF shadeRect;
        private RectF strokeRect;
        private RectF triangleRect;
        private Path playPath;

        // attributes which describe what drawing looks like
        private boolean mTouchState = false;
        private int height;
        int radius;
        private int width;
        private boolean useCenter;

        // styling
        private Paint painterProgress;
        private Paint painterWhite;
        private Paint playPaint;
        private Paint transparentPaint;
        private Paint highlightPlayPaint;

        public PlayProgressDraw(int baseColor, int color, int w, int h) {
            this.width = w;
            this.height = h;
            useCenter = false;
            painterProgress = new Paint();
            painterProgress.setStyle(Paint.Style.STROKE);
            painterProgress.setColor(color);
            painterProgress.setAntiAlias(true);

            painterWhite = new Paint();
            painterWhite.setStyle(Paint.Style.STROKE);
            painterWhite.setColor(baseColor);
            painterWhite.setAntiAlias(true);

            playPaint = new Paint();
            playPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            playPaint.setColor(baseColor);
            playPaint.setAntiAlias(true);

            transparentPaint = new Paint();
            transparentPaint.setColor(0x77000000);
            transparentPaint.setAntiAlias(true);

            highlightPlayPaint = new Paint();
            highlightPlayPaint.setColor(color);
            highlightPlayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            highlightPlayPaint.setAntiAlias(true);

            // Both sides are reduced to the smaller one, so the drawing is a square anchored at
            // the top-left corner.
            if (this.width < this.height) {
                this.height = this.width;
            } else {
                this.width = this.height;
            }

            // width here is the field, already squared, not the constructor argument.
            setVars(width);
        }

        /**
         * When pressed, draw swaps the ring and progress paints and fills the triangle in the
         * highlight color; PlayProgressView itself does not call this.
         */
        public void setTouchState(boolean press) {
            this.mTouchState = press;
        }

        private void setVars(int width) {
            int strokeWidth = (width * strokePercent) / 100;

            // styling
            playPaint.setStrokeWidth(strokeWidth);
            painterWhite.setStrokeWidth(strokeWidth);
            painterProgress.setStrokeWidth(strokeWidth);
            highlightPlayPaint.setStrokeWidth(strokeWidth);

            // calculate sizes
            radius = (this.height / 2) - (strokeWidth / 2);
            shadeRect = new RectF(
                    (this.height / 2) - radius,
                    (this.height / 2) - radius,
                    (this.height / 2) + radius,
                    (this.height / 2) + radius
            );

            strokeRect = new RectF(shadeRect);
            triangleRect = new RectF(strokeRect);

            // shrink to the play triangle area and shift it right by the stroke width
            triangleRect.inset((shadeRect.centerX() * 3) / 5, (shadeRect.centerX() * 3) / 5);
            triangleRect.left += strokeWidth;

            // add play triangle
            playPath = new Path();
            playPath.setFillType(Path.FillType.EVEN_ODD);
            playPath.moveTo(triangleRect.left, triangleRect.top);
            playPath.lineTo(triangleRect.right, triangleRect.centerY());
            playPath.lineTo(triangleRect.left, triangleRect.bottom);
            playPath.close();

        }

        public Canvas draw(Canvas c, float sweepAngle) {
            Paint playPaintTmp;
            Paint whiteTmp;
            Paint progressTmp;

            // draws transparent high contrast circle behind play to ensure visibility.
            c.drawCircle(shadeRect.centerX(), shadeRect.centerY(), shadeRect.centerX(), transparentPaint);

            // update pallet based on Pressed State.
            playPaintTmp = (mTouchState) ? highlightPlayPaint : playPaint;
            progressTmp = (mTouchState) ? painterWhite : painterProgress;
            whiteTmp = (mTouchState) ? painterProgress : painterWhite;

            // draw clickable object state.
            c.drawPath(playPath, playPaintTmp);
            // Order matters: the full base ring is drawn first and the progress arc over it,
            // starting at startAngle of -90, which is the top because Android angles run clockwise
            // from three o'clock.
            c.drawArc(strokeRect, 0, 360, useCenter, whiteTmp);
            c.drawArc(strokeRect, startAngle, sweepAngle, useCenter, progressTmp);

            return c;
        }

        public Bitmap drawBitmap(float sweepAngle) {
            Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tmp);

            // Unlike draw, the argument here is a 0 to 100 value converted by calculateAngle, so
            // 50 becomes a 180 degree sweep.
            draw(canvas, calculateAngle(sweepAngle, 100));
            return tmp;
        }

        public static float calculateAngle(float current, float max) {
            return 360f * (current) / max;
        }


    }


}

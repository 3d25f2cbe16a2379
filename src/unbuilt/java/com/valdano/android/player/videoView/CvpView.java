/*
 * Measures the video either with VideoView's default aspect-fit logic or, in FILL mode, by
 * enlarging one side so the video keeps its aspect ratio while covering the whole measured area.
 * The video size comes from surfaceChanged until a MediaPlayer is prepared, then from that player.
 * The view's size at the first surface creation is kept for fill resizing. The pause, resume and
 * start overrides report the paused state to an optional VideoViewCallback. The resize methods
 * replace the FrameLayout params and change nothing while the view is not shown.
 */
package com.valdano.android.player.videoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * VideoView that can either fit the video or stretch it to fill its bounds.
 */
public class CvpView extends VideoView {

    protected static final String TAG = "CVP_CvpView";

    private enum DisplayMode {
        FIT, FILL,
    };

    /**
     * onMeasure reads this on every pass, so changing it only takes effect at the next layout.
     */
    private DisplayMode displayMode = DisplayMode.FIT;

    /**
     * Set once, in surfaceCreated, while both are still zero; resizeToAspectFill uses them as the
     * fill layout size.
     */
    private int savedWidth;
    private int savedHeight;

    /**
     * In pixels: the surface size until onPrepared, then the media's own size when that is
     * nonzero; onMeasure's FILL branch uses them as the aspect ratio.
     */
    private int videoWidth;
    private int videoHeight;

    private VideoViewCallback viewCallback;

    /**
     * Null until onPrepared runs; while it is null, surfaceChanged keeps overwriting the video
     * size.
     */
    private MediaPlayer mediaPlayer;

    public CvpView(Context context) {
        super(context);
        // Each full constructor registers both listeners; the two-argument constructor gets them
        // by delegating with defStyle 0.
        this.getHolder().addCallback(surfaceCallback);
        this.setOnPreparedListener(preparedListener);
    }

    public CvpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.getHolder().addCallback(surfaceCallback);
        this.setOnPreparedListener(preparedListener);
    }

    public CvpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        viewCallback = callback;
    }

    /**
     * Only the value 2 selects FILL; every other value, including 0 and negatives, selects FIT.
     */
    public void setDisplayMode(int displayMode) {

        if (displayMode == 2) {
            this.displayMode = DisplayMode.FILL;
        } else {
            this.displayMode = DisplayMode.FIT;
        }
    }

    /**
     * Forces FIT mode along with an explicit pixel size centred in the parent.
     */
    void resize(int width, int height) {

        if (this.isShown()) {

            displayMode = DisplayMode.FIT;
            setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
    }

    void resizeToAspectFit() {

        if (this.isShown()) {

            displayMode = DisplayMode.FIT;
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
        } else {
            Log.v(TAG, "resizeToAspectFit|video not shown");
        }
    }

    /**
     * If no surface has been created yet, savedWidth and savedHeight are both still 0 and the
     * layout params get that size.
     */
    void resizeToAspectFill() {

        if (this.isShown()) {

            displayMode = DisplayMode.FILL;
            setLayoutParams(new FrameLayout.LayoutParams(savedWidth, savedHeight, Gravity.CENTER));
        }
    }

    @Override
    public void pause() {

        // The callback fires after the platform call, with true for paused.
        super.pause();

        if (viewCallback != null) {
            viewCallback.onVideoViewPaused(true);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (viewCallback != null) {
            viewCallback.onVideoViewPaused(false);
        }
    }

    @Override
    public void start() {
        // Start also reports unpaused, so resuming through start notifies the callback just as
        // resume does.
        super.start();
        if (viewCallback != null) {
            viewCallback.onVideoViewPaused(false);
        }
    }

    @Override
    public void seekTo(int position) {
        super.seekTo(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // FIT leaves measuring to VideoView.
        if (displayMode == DisplayMode.FIT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else {

            // resize the video to SAR
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            // getDefaultSize gives the spec's size for AT_MOST and EXACTLY, and the video
            // dimension when the spec is UNSPECIFIED.
            int height = getDefaultSize(videoHeight, heightMeasureSpec);

            // With a zero video size the default sizes are used as they are.
            if (videoWidth > 0 && videoHeight > 0) {

                if (videoWidth > 0 && videoHeight > 0) {

                    // Cross-multiplying compares the two aspect ratios without floats. For a
                    // 1920x1080 video in 1000x1000 bounds, 1920000 > 1080000, so width becomes
                    // 1920*1000/1080 = 1777 and height stays 1000, so the video overflows
                    // sideways. Equal ratios leave both sides unchanged.
                    if (videoWidth * height > videoHeight * width) {
                        width = videoWidth * height / videoHeight;
                    } else if (videoWidth * height < videoHeight * width) {
                        height = videoHeight * width / videoWidth;
                    }
                }
            }

            Log.v(TAG, "width=" + width + "|height=" + height);
            setMeasuredDimension(width, height);
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            Log.v(TAG, "surfaceChanged|w=" + width + "|h=" + height);

            // Until the media is prepared, the surface size stands in for the video size.
            // onPrepared replaces it with the real video size when that is nonzero.
            if (mediaPlayer == null) {
                videoWidth = width;
                videoHeight = height;
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {

            Log.d(TAG, "surfaceCreated|width=" + CvpView.this.getWidth() + "|height=" + CvpView.this.getHeight());

            // Only the first creation is recorded, so a later surface recreation keeps the
            // original size.
            if (savedWidth == 0 && savedHeight == 0) {

                savedWidth = CvpView.this.getWidth();
                savedHeight = CvpView.this.getHeight();

            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
        }

    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        public void onPrepared(MediaPlayer mp) {

            Log.v(TAG, "VideoView.onPrepared|duration=" + mp.getDuration() + "|position" + mp.getCurrentPosition()
                    + "|videoHeight=" + mp.getVideoHeight() + "|width=" + mp.getVideoWidth() + "|thread="
                    + Thread.currentThread().getName());

            // A zero width or height, as with media that reports no video size, keeps the previous
            // values, which come from the surface size.
            if (mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0) {

                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

            }

            // From here on, surfaceChanged no longer overwrites the video size.
            mediaPlayer = mp;

            Log.v(TAG, "------------------onPrepared|setOnInfoListener");
            mediaPlayer.setOnInfoListener(infoListener);

            // The track types are only logged.
            MediaPlayer.TrackInfo[] info = mp.getTrackInfo();
            for (int i = 0; i < info.length; i++) {
                Log.d(TAG, "track:" + info[i].getTrackType());
            }

        }

    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
            Log.v(TAG, "------------------onInfoListener|onInfo=" + arg1);
            // Returning true marks every info event as handled.
            return true;
        }
    };

}

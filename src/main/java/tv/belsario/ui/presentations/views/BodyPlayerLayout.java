/*
 * Lays out a poster image with an overlay on top of it and up to three player controls: playback
 * buttons, a video seek bar and an audio seek bar. Construction inflates the base layout, puts a
 * video status view into the overlay, reads styled attributes, creates all three controls and
 * shows only those named in a widget array, then applies an optional default image. onMeasure
 * sizes the image from the stored drawable aspect ratio and the height the seek bars leave.
 * onLayout then stacks audio bar, image and video bar vertically, and centres the buttons over the
 * image. loadImageUrl swaps in a fetched bitmap when its aspect ratio is within the styled limit,
 * updating the same intrinsic size fields onMeasure reads, while video status and listener calls
 * are handed straight to the child controls.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Objects;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.device.Device;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Extends ConstraintLayout so the inflated children and the added controls keep constraints, but
 * onLayout overrides every position they produce; it listens for video status so it can forward
 * each message to its children.
 */
public class BodyPlayerLayout extends ConstraintLayout implements
      VideoStatusListener
{
    // ----------
    // Constants
    // ----------

    private static final String TAG = "BodyPlayerLayout";

    // ---------
    // Instance
    // ---------

    // Image views
    private BelsarioImageView imageView;
    /**
     * Found in the inflated layout; onLayout places it over exactly the image's bounds, so the
     * status view it hosts and any dimmer background cover only the image.
     */
    private ConstraintLayout overlayContainer;

    // Playback Controls
    private VideoStatusContainer videoStatusView;
    /**
     * These three are created in setWidgets during construction, so they are non-null afterwards;
     * onMeasure and onLayout dereference them without checks, while the public setters still
     * null-check.
     */
    private PlaybackButtonsView playbackControlsView;
    private VideoControlSeekBar videoControlsSeekBar;
    private AudioControlSeekBar audioControlsSeekBar;

    // Widget information
    private boolean showAudioControlsSeekbarAboveImage;

    // Image information
    private int drawableIntrinsicWidth;
    /**
     * Intrinsic size of whichever image is shown, set by applyDefaultImage or by an accepted
     * bitmap; while either is zero onMeasure treats the image as square.
     */
    private int drawableIntrinsicHeight;
    /**
     * -1 means no default image was styled, and applyDefaultImage then does nothing.
     */
    private int defaultImageDrawableId;
    /**
     * -1 means no tint is applied to the default image.
     */
    private int defaultImageTint;
    /**
     * Styled as a 0..1 fraction; -1 means the drawable's own alpha is kept.
     */
    private float defaultImageAlpha;
    /**
     * Widest width/height ratio a fetched bitmap may have; the styled default of 1.0 accepts only
     * square or portrait bitmaps.
     */
    private float imageMaxAllowedAspectRatio;
    /**
     * Background colour given to the overlay after each fetched bitmap is handled.
     */
    private int imageOverlayDimmerColor;

    // ----------
    // Lifecycle
    // ----------

    public BodyPlayerLayout(Context context) {
        this(context, null);
    }

    public BodyPlayerLayout(Context context, AttributeSet attrs) {
        // Passes the theme attribute so a theme can supply this layout's default style.
        this(context, attrs, R.attr.vzb_bodyPlayerLayoutStyle);
    }

    public BodyPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleRes is 0, so values come only from the XML attributes and the style named by the
        // theme attribute.
        initViews(context, attrs, defStyleAttr, 0);
    }

    // -----------
    // Private
    // -----------
    private int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar size and converts the dimension to pixels with the
        // display metrics; a theme that lacks the attribute gives 0, and initViews logs the
        // result.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    private void applyDefaultImage() {
        if (defaultImageDrawableId != -1) {
            // mutate gives this drawable its own state, so the tint and alpha below do not change
            // other users of the same resource; requireNonNull throws if the resource cannot be
            // loaded.
            Drawable defaultImageDrawable =
                    DrawableCompat.wrap(
                            Objects.requireNonNull(
                                    ContextCompat.getDrawable(
                                            getContext(),
                                            defaultImageDrawableId))).mutate();
            if (defaultImageTint != -1)
                DrawableCompat.setTint(defaultImageDrawable, defaultImageTint);
            if (defaultImageAlpha != -1)
                defaultImageDrawable.setAlpha((int) (defaultImageAlpha * 255.0f));
            imageView.setImageDrawable(defaultImageDrawable);
            // Stored so the next onMeasure sizes the image view to this drawable's aspect ratio.
            drawableIntrinsicWidth = defaultImageDrawable.getIntrinsicWidth();
            drawableIntrinsicHeight = defaultImageDrawable.getIntrinsicHeight();
            Logger.d(TAG, "default image loaded - "
                    + "drawableIntrinsicWidth = " + drawableIntrinsicWidth
                    + ", drawableIntrinsicHeight = " + drawableIntrinsicHeight);

            imageView.setTag(getResources().getString(defaultImageDrawableId));
        }
    }

    /**
     * The buttons are added straight to this layout at full width and pinned to all four parent
     * edges; onLayout later replaces that position by centring them over the image.
     */
    private void addPlaybackControlsView(int id) {
        playbackControlsView = new PlaybackButtonsView(getContext());
        playbackControlsView.setId(id);

        ConstraintLayout.LayoutParams layoutParams
                = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        addView(playbackControlsView, layoutParams);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the constraints of the children already present, so applying the set back
        // keeps them along with the new connections.
        constraintSet.clone(this);
        constraintSet.connect(playbackControlsView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(playbackControlsView.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(playbackControlsView.getId(), ConstraintSet.START, getId(), ConstraintSet.START, 0);
        constraintSet.connect(playbackControlsView.getId(), ConstraintSet.END, getId(), ConstraintSet.END, 0);
        constraintSet.applyTo(this);
    }

    /**
     * Order matters here: the inflate must precede the findViewById calls, and overlayContainer
     * must be found before applyAttributeSet, because setWidgets ends in addVideoControlsSeekBar,
     * which constrains to the overlay's id.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attaching to this view adds the inflated children directly as its own children.
        LayoutInflater.from(context).inflate(R.layout.vzb_layout_body_player, this, true);

        int actionBarHeight = getActionBarHeight(context);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        Logger.d(TAG, "paddingLeft = " + paddingLeft
                + " paddingTop = " + paddingTop
                + " paddingRight = " + paddingRight
                + " paddingBottom = " + paddingBottom
                + " actionBarHeight = " + actionBarHeight);
        // Writes back the same padding values it just read.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        imageView = findViewById(R.id.body_player_image);

        overlayContainer = findViewById(R.id.body_player_overlay_container);
        // The status view gets wrap-content size and is pinned to all four edges of the overlay,
        // which centres it inside the overlay.
        videoStatusView = new VideoStatusContainer(context);
        videoStatusView.setId(R.id.vzb_body_player_layout_video_status);
        ConstraintLayout.LayoutParams statusLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        overlayContainer.addView(videoStatusView, statusLayoutParams);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(overlayContainer);
        constraintSet.connect(videoStatusView.getId(), ConstraintSet.TOP, overlayContainer.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(videoStatusView.getId(), ConstraintSet.BOTTOM, overlayContainer.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(videoStatusView.getId(), ConstraintSet.START, overlayContainer.getId(), ConstraintSet.START, 0);
        constraintSet.connect(videoStatusView.getId(), ConstraintSet.END, overlayContainer.getId(), ConstraintSet.END, 0);
        constraintSet.applyTo(overlayContainer);

        // Reads the styled values and builds the control widgets; applyDefaultImage must come
        // after it because it uses the drawable id, tint and alpha read there.
        applyAttributeSet(context, attrs, defStyleAttr, defStyleRes);
        applyDefaultImage();
    }

    /**
     * The video bar's bottom is tied to the overlay's bottom with no top constraint; onLayout
     * moves it to just below the image anyway.
     */
    private void addVideoControlsSeekBar(int id) {
        videoControlsSeekBar =
                new VideoControlSeekBar(getContext(), null,
                        R.attr.vzb_videoControlSeekBarStyleV3);
        videoControlsSeekBar.setId(id);

        ConstraintLayout.LayoutParams layoutParams
                = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        addView(videoControlsSeekBar, layoutParams);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(videoControlsSeekBar.getId(), ConstraintSet.BOTTOM,
                overlayContainer.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(videoControlsSeekBar.getId(), ConstraintSet.START,
                getId(), ConstraintSet.START, 0);
        constraintSet.connect(videoControlsSeekBar.getId(), ConstraintSet.END,
                getId(), ConstraintSet.END, 0);
        constraintSet.applyTo(this);
    }

    private void applyAttributeSet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Logger.d(TAG, "applyAttributeSet");
        Resources.Theme theme = context.getTheme();
        // Values resolve from the XML attributes first, then from the style behind defStyleAttr,
        // then from defStyleRes.
        TypedArray a = theme.obtainStyledAttributes(
                attrs,
                R.styleable.VZBBodyPlayerLayout,
                defStyleAttr,
                defStyleRes
        );
        defaultImageDrawableId =
                a.getResourceId(R.styleable.VZBBodyPlayerLayout_vzb_defaultImageDrawable, -1);
        defaultImageTint =
                a.getColor(R.styleable.VZBBodyPlayerLayout_vzb_defaultImageDrawableTint, -1);
        defaultImageAlpha =
                a.getFloat(R.styleable.VZBBodyPlayerLayout_vzb_defaultImageDrawableAlpha, -1.0f);
        imageMaxAllowedAspectRatio =
                a.getFloat(R.styleable.VZBBodyPlayerLayout_vzb_imageMaxAllowedAspectRatio, 1.0f);
        // With -1 as the default, an unset dimmer is skipped when a bitmap arrives.
        imageOverlayDimmerColor =
                a.getColor(R.styleable.VZBBodyPlayerLayout_vzb_imageOverlayDimmerColor, -1);
        showAudioControlsSeekbarAboveImage =
                a.getBoolean(R.styleable.VZBBodyPlayerLayout_vzb_showAudioControlsSeekbarAboveImage, false);

        // Without a styled list, the SDK's default widget array is used.
        int widgetListId =
                a.getResourceId(R.styleable.VZBBodyPlayerLayout_vzb_widgetList,
                        R.array.belsario_v3_player_control_widgets_default);
        // Runs before recycle, since it needs only the id already read from the array.
        setWidgets(widgetListId);

        a.recycle();
    }

    /**
     * The audio bar is pinned to the parent's bottom, start and end; onLayout then places it above
     * the image or below the video bar.
     */
    private void addAudioControlsSeekBar(int id) {
        audioControlsSeekBar =
                new AudioControlSeekBar(getContext(), null,
                        R.attr.vzb_seekBarAudioStyleV3);
        audioControlsSeekBar.setId(id);

        ConstraintLayout.LayoutParams layoutParams
                = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        addView(audioControlsSeekBar, layoutParams);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(audioControlsSeekBar.getId(), ConstraintSet.BOTTOM,
                getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(audioControlsSeekBar.getId(), ConstraintSet.START,
                getId(), ConstraintSet.START, 0);
        constraintSet.connect(audioControlsSeekBar.getId(), ConstraintSet.END,
                getId(), ConstraintSet.END, 0);
        constraintSet.applyTo(this);
    }

    /**
     * Show the required playback control widgets based on the passed array resource. The list of required
     * widgets are to be stored as an array of resource IDs. These resource IDs come from the corresponding
     * android id values of player control view widgets. Currently, only the VideoControlSeekBar,
     * AudioControlSeekBar, and PlaybackButtonsView are supported.
     *
     * @param widgetListId ID of the resource list
     *                     List of supported resources:
     *                     <ul>
     *                     <li>R.id.vzb_player_control_video_seek_bar</li>
     *                     <li>R.id.vzb_player_control_audio_seek_bar</li>
     *                     <li>R.id.vzb_player_control_playback_buttons</li>
     *                     </ul>
     */
    private void setWidgets(int widgetListId) {
        // retrieve resource array of widgets
        TypedArray widgetTypedArray;
        // The array is first looked up through the app-level context from BelsarioContext, so an
        // application can define its own list; if that throws, the view's own context resources
        // are used instead.
        try {
            widgetTypedArray = BelsarioContext.getInstance().getContext().getResources().obtainTypedArray(widgetListId);
        } catch (Exception ex) {
            Logger.w(TAG, "Widget array not specified in application's resources, defaulting to Belsario SDK's resources");
            widgetTypedArray = getContext().getResources().obtainTypedArray(widgetListId);
        }

        // extract array elements
        int widgetListArrayTotal = widgetTypedArray.length();
        int[] widgetListArray = new int[widgetListArrayTotal];
        for (int i = 0; i < widgetListArrayTotal; i++) {
            // Entries that are not resource ids become android.R.id.empty, which matches no widget
            // and is ignored below.
            widgetListArray[i] = widgetTypedArray.getResourceId(i, android.R.id.empty);
        }
        widgetTypedArray.recycle();

        // All three controls are always created and hidden, so the list only decides visibility;
        // an empty list leaves every control GONE, and duplicate or unknown ids change nothing.
        addPlaybackControlsView(R.id.vzb_player_control_playback_buttons);
        addAudioControlsSeekBar(R.id.vzb_player_control_audio_seek_bar);
        addVideoControlsSeekBar(R.id.vzb_player_control_video_seek_bar);
        playbackControlsView.setVisibility(GONE);
        audioControlsSeekBar.setVisibility(GONE);
        videoControlsSeekBar.setVisibility(GONE);

        // loop through the list and enable the corresponding widget if present
        for (int widgetId : widgetListArray) {
            // For example, the list [audio seek bar, playback buttons] makes those two visible and
            // leaves the video seek bar GONE.
            if (R.id.vzb_player_control_playback_buttons == widgetId) {
                playbackControlsView.setVisibility(VISIBLE);

            } else if (R.id.vzb_player_control_audio_seek_bar == widgetId) {
                audioControlsSeekBar.setVisibility(VISIBLE);

            } else if (R.id.vzb_player_control_video_seek_bar == widgetId) {
                videoControlsSeekBar.setVisibility(VISIBLE);
            }
        }
    }

    // ----------
    // Public
    // ----------
    public void loadImageUrl(String url) {
        Logger.d(TAG, "loadImageURL with url = " + url);
        // Without an image view or with a null or empty URL nothing is fetched and the current
        // image stays.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        // The success callback passes the bitmap as an Object, which is cast to Bitmap before use.
        ViewUtils.fetchBitmap(url, new ICommandCallback() {
            @Override
            public void onSuccess(Object info) {
                loadBitmap((Bitmap) info);
            }

            void loadBitmap(Bitmap bitmap) {
                // post runs the update on the UI thread through this view's message queue, so the
                // image view is changed there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        String message;
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        // For example, 1280x720 gives 1.78 and is rejected at the default limit of
                        // 1.0, while 600x800 gives 0.75 and is shown.
                        float bitmapAspectRatio = bitmapWidth * 1.0f / bitmapHeight;
                        Logger.d(TAG, "Bitmap loaded"
                                + " bitmap width = " + bitmapWidth
                                + " bitmap height = " + bitmapHeight
                                + " bitmap aspect ratio = " + bitmapAspectRatio
                                + " max allowed aspect ratio = " + imageMaxAllowedAspectRatio);
                        if (bitmapAspectRatio <= imageMaxAllowedAspectRatio) {
                            ViewGroup.LayoutParams imageViewLayoutParams = imageView.getLayoutParams();
                            // Only height is reset; onMeasure then measures the image view with
                            // exact sizes it works out itself.
                            imageViewLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag(url);
                            // Taken from the drawable the image view now holds, so the next
                            // onMeasure uses the new bitmap's aspect ratio.
                            drawableIntrinsicWidth = imageView.getDrawable().getIntrinsicWidth();
                            drawableIntrinsicHeight = imageView.getDrawable().getIntrinsicHeight();
                            message = "Image loaded drawableIntrinsicWidth = " + drawableIntrinsicWidth
                                    + ", drawableIntrinsicHeight = " + drawableIntrinsicHeight;
                        } else {
                            // On rejection the image already shown, default or an earlier bitmap,
                            // stays in place.
                            message = "Aspect ratio does not meet the criteria. " +
                                    "Sticking to the default image.";
                        }
                        Logger.d(TAG, message);
                        // The dimmer colour, when set, is applied whether or not the bitmap was accepted.
                        if (imageOverlayDimmerColor != -1)
                            overlayContainer.setBackgroundColor(imageOverlayDimmerColor);
                    }
                });
            }

            @Override
            public void onFailure(BelsarioError error) {
                // A failed fetch is only logged; the shown image and the overlay colour are left
                // as they were.
                Logger.w(TAG, "image load failed");
            }
        });
    }

    // -----------------------------
    // VideoStatusListener Interface
    // -----------------------------
    @Override
    public void onVideoStatus(VideoStatusMessage videoStatusMessage) {
        // Forwards each message to the status view, the playback buttons and the video seek bar,
        // skipping any that is null.
        if (videoStatusView != null)
            videoStatusView.onVideoStatus(videoStatusMessage);

        if (playbackControlsView != null)
            playbackControlsView.onVideoStatus(videoStatusMessage);

        if (videoControlsSeekBar != null)
            videoControlsSeekBar.onVideoStatus(videoStatusMessage);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super places all children by their constraints; the layout() calls below then move each
        // control to the stacked positions this method computes.
        super.onLayout(changed, l, t, r, b);
        int viewMeasuredWidth = getMeasuredWidth();
        int viewMeasuredHeight = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int viewUsableWidth = viewMeasuredWidth - paddingLeft - paddingRight;
        int viewUsableHeight = viewMeasuredHeight - paddingTop - paddingBottom;
        // Measured sizes come from onMeasure, which has already re-measured the visible seek bars
        // and sized the image view.
        int audioControlsSeekBarWidth = audioControlsSeekBar.getMeasuredWidth();
        int audioControlsSeekBarHeight = audioControlsSeekBar.getMeasuredHeight();
        int videoControlsSeekBarHeight = videoControlsSeekBar.getMeasuredHeight();
        int imageViewHeight = imageView.getMeasuredHeight();
        // Sums the heights of the image and both seek bars as read, whether or not each bar is
        // visible.
        int usedHeight = audioControlsSeekBarHeight + videoControlsSeekBarHeight + imageViewHeight;
        // This equals height - used + paddingTop - paddingBottom. For example, height 1000, used
        // 700 and padding 20/20 give 300, so the stack begins 150px down.
        int remainingHeight = viewMeasuredHeight - usedHeight + paddingTop - paddingBottom;
        Logger.v(TAG, "onLayout()"
                + " measuredWidth = " + viewMeasuredWidth
                + "\nmeasuredHeight = " + viewMeasuredHeight
                + "\npaddingLeft = " + paddingLeft
                + "\npaddingTop = " + paddingTop
                + "\npaddingRight = " + paddingRight
                + "\npaddingBottom = " + paddingBottom
                + "\nusableWidth = " + viewUsableWidth
                + "\nusableHeight = " + viewUsableHeight
        );

        int audioControlsSeekBarLeft;
        // Java's definite-assignment rule needs a value here, since the image-top expression names
        // this variable even though it only reads it after the above-image branch has set it.
        int audioControlsSeekBarTop = 0;
        int audioControlsSeekBarRight;
        int audioControlsSeekBarBottom;

        // layout audio controls seek bar above image
        if (showAudioControlsSeekbarAboveImage
                && audioControlsSeekBar.getVisibility() == VISIBLE) {
            // With the audio bar above, it takes the top of the stack at paddingLeft; e.g.
            // remainingHeight 300 and a 60px bar give top 150 and bottom 210.
            audioControlsSeekBarTop = remainingHeight / 2;
            audioControlsSeekBarBottom = audioControlsSeekBarTop + audioControlsSeekBarHeight;
            audioControlsSeekBarLeft = paddingLeft;
            audioControlsSeekBarRight = audioControlsSeekBarLeft + audioControlsSeekBarWidth;
            audioControlsSeekBar.layout(audioControlsSeekBarLeft, audioControlsSeekBarTop,
                    audioControlsSeekBarRight, audioControlsSeekBarBottom);
            Logger.v(TAG, "onLayout()"
                    + "\naudioControlsSeekBarWidth = " + audioControlsSeekBarWidth
                    + "\naudioControlsSeekBarHeight = " + audioControlsSeekBarHeight
                    + "\naudioControlsSeekBarLeft = " + audioControlsSeekBarLeft
                    + "\naudioControlsSeekBarTop = " + audioControlsSeekBarTop
                    + "\naudioControlsSeekBarRight = " + audioControlsSeekBarRight
                    + "\naudioControlsSeekBarBottom = " + audioControlsSeekBarBottom);
        }

        // layout image
        int imageViewWidth = imageView.getMeasuredWidth();
        int imageViewLeft;
        int imageViewTop;
        int imageViewRight;
        int imageViewBottom;
        // With the audio bar above, the image starts at the bar's bottom (210 in the example);
        // otherwise it starts at remainingHeight / 2.
        imageViewTop = (showAudioControlsSeekbarAboveImage
                && audioControlsSeekBar.getVisibility() == VISIBLE)
                ? audioControlsSeekBarTop + audioControlsSeekBarHeight
                : remainingHeight / 2;
        imageViewBottom = imageViewTop + imageViewHeight;
        // Centres the image across the full measured width, ignoring padding; e.g. width 1080 and
        // image 800 give left 140; the overlay container then gets these same bounds.
        imageViewLeft = (viewMeasuredWidth - imageViewWidth) / 2;
        imageViewRight = imageViewLeft + imageViewWidth;
        imageView.layout(imageViewLeft, imageViewTop, imageViewRight, imageViewBottom);
        Logger.v(TAG, "onLayout()"
                + "\nimageWidth = " + imageViewWidth
                + "\nimageHeight = " + imageViewHeight
                + "\nimageLeft = " + imageViewLeft
                + "\nimageTop = " + imageViewTop
                + "\nimageRight = " + imageViewRight
                + "\nimageBottom = " + imageViewBottom);

        // layout overlay container
        overlayContainer.layout(imageViewLeft, imageViewTop, imageViewRight, imageViewBottom);

        // layout playback controls
        int playbackControlsViewLeft;
        int playbackControlsViewTop;
        int playbackControlsViewRight;
        int playbackControlsViewBottom;
        int playbackControlsViewWidth = playbackControlsView.getMeasuredWidth();
        int playbackControlsViewHeight = playbackControlsView.getMeasuredHeight();
        // Buttons are centred across the usable width and vertically over the image; e.g. image
        // top 150 and height 500 with 100px buttons give top 350.
        playbackControlsViewLeft = (viewUsableWidth - playbackControlsViewWidth) / 2 + paddingLeft;
        playbackControlsViewTop = imageViewTop + (imageViewHeight - playbackControlsViewHeight) / 2;
        playbackControlsViewRight = playbackControlsViewLeft + playbackControlsViewWidth;
        playbackControlsViewBottom = playbackControlsViewTop + playbackControlsViewHeight;
        playbackControlsView.layout(playbackControlsViewLeft, playbackControlsViewTop,
                playbackControlsViewRight, playbackControlsViewBottom);
        Logger.v(TAG, "onLayout()"
                + "\nplaybackControlsViewWidth = " + playbackControlsViewWidth
                + "\nplaybackControlsViewHeight = " + playbackControlsViewHeight
                + "\nplaybackControlsViewLeft = " + playbackControlsViewLeft
                + "\nplaybackControlsViewTop = " + playbackControlsViewTop
                + "\nplaybackControlsViewRight = " + playbackControlsViewRight
                + "\nplaybackControlsViewBottom = " + playbackControlsViewBottom);

        // layout video controls seek bar
        int videoControlsSeekBarLeft;
        int videoControlsSeekBarTop;
        int videoControlsSeekBarRight;
        int videoControlsSeekBarBottom;
        int videoControlsSeekBarWidth = videoControlsSeekBar.getMeasuredWidth();
        videoControlsSeekBarLeft = (viewUsableWidth - videoControlsSeekBarWidth) / 2 + paddingLeft;
        // The video bar starts right at the image's bottom edge, centred across the usable width.
        videoControlsSeekBarTop = imageViewBottom;
        videoControlsSeekBarRight = videoControlsSeekBarLeft + videoControlsSeekBarWidth;
        videoControlsSeekBarBottom = videoControlsSeekBarTop + videoControlsSeekBarHeight;
        videoControlsSeekBar.layout(videoControlsSeekBarLeft, videoControlsSeekBarTop,
                videoControlsSeekBarRight, videoControlsSeekBarBottom);
        Logger.v(TAG, "onLayout()"
                + "\nvideoControlsSeekBarWidth = " + videoControlsSeekBarWidth
                + "\nvideoControlsSeekBarHeight = " + videoControlsSeekBarHeight
                + "\nvideoControlsSeekBarLeft = " + videoControlsSeekBarLeft
                + "\nvideoControlsSeekBarTop = " + videoControlsSeekBarTop
                + "\nvideoControlsSeekBarRight = " + videoControlsSeekBarRight
                + "\nvideoControlsSeekBarBottom = " + videoControlsSeekBarBottom);

        // layout audio controls seek bar below image
        if (!showAudioControlsSeekbarAboveImage
                && audioControlsSeekBar.getVisibility() == VISIBLE) {
            // With the audio bar below, it sits directly under the video bar at paddingLeft.
            audioControlsSeekBarTop = videoControlsSeekBarBottom;
            audioControlsSeekBarBottom = audioControlsSeekBarTop + audioControlsSeekBarHeight;
            audioControlsSeekBarLeft = paddingLeft;
            audioControlsSeekBarRight = audioControlsSeekBarLeft + audioControlsSeekBarWidth;
            audioControlsSeekBar.layout(audioControlsSeekBarLeft, audioControlsSeekBarTop,
                    audioControlsSeekBarRight, audioControlsSeekBarBottom);
            Logger.v(TAG, "onLayout()"
                    + "\naudioControlsSeekBarWidth = " + audioControlsSeekBarWidth
                    + "\naudioControlsSeekBarHeight = " + audioControlsSeekBarHeight
                    + "\naudioControlsSeekBarLeft = " + audioControlsSeekBarLeft
                    + "\naudioControlsSeekBarTop = " + audioControlsSeekBarTop
                    + "\naudioControlsSeekBarRight = " + audioControlsSeekBarRight
                    + "\naudioControlsSeekBarBottom = " + audioControlsSeekBarBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child and sets this view's size; the controls and image are then
        // re-measured with the specs below, which overwrite those results.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewMeasuredWidth = getMeasuredWidth();
        int viewMeasuredHeight = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int viewUsableWidth = viewMeasuredWidth - paddingLeft - paddingRight;
        int viewUsableHeight = viewMeasuredHeight - paddingTop - paddingBottom;
        Logger.v(TAG, "onMeasure()"
                + "\nmeasuredWidth = " + viewMeasuredWidth
                + "\nmeasuredHeight = " + viewMeasuredHeight
                + "\npaddingLeft = " + paddingLeft
                + "\npaddingTop = " + paddingTop
                + "\npaddingRight = " + paddingRight
                + "\npaddingBottom = " + paddingBottom
                + "\nusableWidth = " + viewUsableWidth
                + "\nusableHeight = " + viewUsableHeight
        );

        // measure video controls seek bar
        if (videoControlsSeekBar.getVisibility() == VISIBLE) {
            // The video bar may be at most the usable width, while the audio bar below is forced
            // to exactly that width.
            final int videoControlSeekBarWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(viewUsableWidth, MeasureSpec.AT_MOST);
            final int videoControlSeekBarHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(viewUsableHeight, MeasureSpec.AT_MOST);
            videoControlsSeekBar.measure(videoControlSeekBarWidthMeasureSpec,
                    videoControlSeekBarHeightMeasureSpec);
        }
        // measure audio controls seek bar
        if (audioControlsSeekBar.getVisibility() == VISIBLE) {
            final int audioControlSeekBarWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(viewUsableWidth, MeasureSpec.EXACTLY);
            final int audioControlSeekBarHeightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(viewUsableHeight, MeasureSpec.AT_MOST);
            audioControlsSeekBar.measure(audioControlSeekBarWidthMeasureSpec,
                    audioControlSeekBarHeightMeasureSpec);
        }

        // Both heights are read whether or not the bar is visible, and both are subtracted from
        // the height left for the image.
        int videoControlsSeekBarMeasuredHeight = videoControlsSeekBar.getMeasuredHeight();
        int audioControlsSeekBarMeasuredHeight = audioControlsSeekBar.getMeasuredHeight();

        float imageAspectRatio;
        // A zero intrinsic size, such as before any image is set, falls back to a square ratio so
        // the division below never divides by zero.
        if (drawableIntrinsicHeight == 0 || drawableIntrinsicWidth == 0)
            imageAspectRatio = 1.0f;
        else imageAspectRatio = drawableIntrinsicWidth * 1.0f / drawableIntrinsicHeight;


        int imageViewWidth;
        int imageViewHeight;
        // Height left for the image after both seek bars are taken out of the usable height.
        int availableImageHeight = viewUsableHeight
                - videoControlsSeekBarMeasuredHeight
                - audioControlsSeekBarMeasuredHeight;
        // Fits the image by height first, then caps by width. E.g. usable 1000x900 with bars 60
        // and 40 leaves 800; ratio 16:9 gives width 1422, capped to 1000, so height 562. Ratio
        // 0.75 gives 600x800.
        imageViewWidth = (int) (imageAspectRatio * availableImageHeight);
        imageViewWidth = Math.min(imageViewWidth, viewUsableWidth);
        imageViewHeight = (int) (imageViewWidth / imageAspectRatio);

        // Keeps rounding in the width-to-height conversion from pushing the image past the
        // available height.
        imageViewHeight = Math.min(imageViewHeight, availableImageHeight);

        int imageViewWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(imageViewWidth, MeasureSpec.EXACTLY);
        int imageViewHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(imageViewHeight, MeasureSpec.EXACTLY);
        imageView.measure(imageViewWidthMeasureSpec, imageViewHeightMeasureSpec);
        // The overlay gets the same exact specs so it matches the image's size.
        overlayContainer.measure(imageViewWidthMeasureSpec, imageViewHeightMeasureSpec);

        // These at-most specs bound the playback buttons by the usable area; they are applied even
        // when the buttons are hidden.
        int videoControlSeekBarWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(viewUsableWidth, MeasureSpec.AT_MOST);
        int videoControlSeekBarHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(viewUsableHeight, MeasureSpec.AT_MOST);
        playbackControlsView.measure(videoControlSeekBarWidthMeasureSpec,
                videoControlSeekBarHeightMeasureSpec);

        // Keeps the size super.onMeasure chose; only the children were re-measured.
        setMeasuredDimension(viewMeasuredWidth, viewMeasuredHeight);
    }

    public void setDevice(Device device) {
        // A null device is ignored; otherwise the device's session is passed to the audio bar as
        // its controller.
        if (device != null && audioControlsSeekBar != null)
            audioControlsSeekBar.setDeviceController(device.session);
    }

    public void setOnVideoControlButtonClickListener(
            PlaybackButtonsView.OnVideoControlButtonClickListener onVideoControlButtonClickListener) {
        // Passes the listener straight to the playback buttons when they exist.
        if (playbackControlsView != null) {
            playbackControlsView.setOnVideoControlButtonClickListener(onVideoControlButtonClickListener);
        }
    }

    public void setOnVideoPositionChangeListener(
            VideoControlSeekBar.PositionChangeListener onVideoPositionChangeListener) {
        // Passes the listener straight to the video seek bar when it exists.
        if (videoControlsSeekBar != null)
            videoControlsSeekBar.setOnVideoPositionChangeListener(onVideoPositionChangeListener);
    }
}

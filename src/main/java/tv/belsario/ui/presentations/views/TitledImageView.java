/*
 * Shows an image with a title and a subtitle inside a RelativeLayout container, and lets callers
 * stack extra views over the image or pin them to the container's bottom-right corner. A default
 * drawable from the style attributes, optionally tinted and faded, is shown until loadImage
 * replaces it with a downloaded bitmap. onMeasure derives the container size from the image's
 * measured height and the drawable's aspect ratio. onLayout writes that size into the container's
 * params and uses needsLayout so the container is asked to re-layout once after each content
 * change, not on every pass.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import tv.belsario.R;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * A container view for showing title and subtitle texts with an image. Further views may be
 * overlaid on the image.
 */
public class TitledImageView extends FrameLayout {

    public static final String TAG = "TitledImageView";

    // Views
    private RelativeLayout container;
    private BelsarioTextView titleView;
    private BelsarioTextView subtitleView;
    private BelsarioImageView imageView;

    // Image aspect ratio dimensions
    int containerWidth;
    /**
     * Computed in onMeasure and applied in onLayout. Both stay 0 until an image with a drawable
     * has been measured at a positive height, so before that onLayout sets the container's params
     * to 0 x 0.
     */
    int containerHeight;
    /**
     * Cleared by every content change. onLayout sets it when it requests the container's
     * re-layout, so the next pass does not request again.
     */
    boolean needsLayout;
    /**
     * -1 marks each of the three default-image values as unset. A tint whose colour int is -1,
     * opaque white 0xFFFFFFFF, is therefore also treated as no tint.
     */
    float defaultImageAlpha;
    int defaultImageTint;
    int defaultImageResId;

    public TitledImageView(Context context) {
        this(context, null);
    }

    public TitledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_titledImageViewStyle);
    }

    public TitledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read with the vzb_titledImageViewStyle attribute and no default style
        // resource.
        initViews(context, attrs, R.attr.vzb_titledImageViewStyle, 0);
    }

    private void applyDefaultImage() {
        // wrap then mutate gives a private drawable, so tint and alpha do not affect other users
        // of the resource. An alpha of 0.4 becomes (int) 102.0 = 102.
        if (defaultImageResId != -1) {
            Drawable d = getResources().getDrawable(defaultImageResId);
            Drawable wrapped = DrawableCompat.wrap(d);
            wrapped = wrapped.mutate();
            if (defaultImageTint != -1) {
                DrawableCompat.setTint(wrapped, defaultImageTint);
            }
            if (defaultImageAlpha != -1) {
                wrapped.setAlpha((int) (255 * defaultImageAlpha));
            }

            imageView.setImageDrawable(wrapped);
        }

        // This runs only when a default image is set. The tag
        // holds the source of the shown image, a resource string here or a URL after loadImage.
        if (defaultImageResId != -1) {
            imageView.setTag(getResources().getString(defaultImageResId));
        }
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LayoutInflater.from(context)
                .inflate(R.layout.vzb_view_titled_image, this);
        titleView = findViewById(R.id.titledimage_title);
        subtitleView = findViewById(R.id.titledimage_subtitle);
        // The subtitle starts at zero height so it takes no space until setSubTitle gives it text.
        subtitleView.getLayoutParams().height = 0;
        imageView = findViewById(R.id.titledimage_image);
        container = findViewById(R.id.titledimage_container);

        // Attributes must be read before applyDefaultImage, which depends on the three default
        // fields they set.
        readStyleAttributes(context, attrs, defStyle, defStyleRes);

        applyDefaultImage();

        // Placeholder texts and colours appear only in layout editor previews.
        if (isInEditMode()) {
            showPreviewContent();
        }
    }

    private void addContainerView(View view, RelativeLayout.LayoutParams layoutParams) {
        // Clearing needsLayout makes the next onLayout request a container re-layout that includes
        // the added view.
        needsLayout = false;
        container.addView(view, layoutParams);
    }

    private void showPreviewContent() {
        titleView.setText("Star Wars");
        titleView.setBackgroundColor(Color.parseColor("#63C675"));
        setSubTitle("Rogue Squadron");
        subtitleView.setBackgroundColor(Color.parseColor("#C64E52"));
        imageView.setBackgroundColor(Color.parseColor("#2379C6"));
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.VZBTitledImageView, defStyle, defStyleRes);

        defaultImageResId = -1;
        defaultImageResId = a.getResourceId(R.styleable.VZBTitledImageView_vzb_defaultImageDrawable,
                defaultImageResId);

        defaultImageTint = -1;
        defaultImageTint = a.getColor(R.styleable.VZBTitledImageView_vzb_defaultImageDrawableTint,
                defaultImageTint);

        defaultImageAlpha = -1;
        defaultImageAlpha = a.getFloat(R.styleable.VZBTitledImageView_vzb_defaultImageDrawableAlpha,
                defaultImageAlpha);

        a.recycle();
    }

    public void addViewOverImage(View view) {
        ViewGroup.LayoutParams srcLayoutParams = view.getLayoutParams();
        // The view keeps its own width and height when it already has params, else it wraps
        // content. Aligning all four edges to the image ties the view's bounds to the image's
        // bounds.
        int lpWidth = srcLayoutParams != null ? srcLayoutParams.width : RelativeLayout.LayoutParams.WRAP_CONTENT;
        int lpHeight = srcLayoutParams != null ? srcLayoutParams.height : RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lpWidth, lpHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());

        addContainerView(view, layoutParams);
    }

    public void loadImage(final String url) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            // A missing image view or a null or empty URL does nothing, and failures are ignored,
            // leaving the current image. On success the height becomes WRAP_CONTENT, the tag
            // records the URL, and needsLayout is cleared so the container is resized to the new
            // bitmap.
            imageView.loadImage(url, new ICommandCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    needsLayout = false;
                    imageView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(url);
                }

                @Override
                public void onFailure(BelsarioError error) {

                }
            });
        }
    }

    public void addViewAtBottomRight(View view) {
        // 56 dp converted to pixels with truncation, so density 2.0 gives 112 px. These sizes
        // apply only when the view has no layout params; existing params keep their own width and
        // height.
        final int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, getResources().getDisplayMetrics());
        final int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams srcLayoutParams = view.getLayoutParams();
        int lpWidth = srcLayoutParams != null ? srcLayoutParams.width : defaultWidth;
        int lpHeight = srcLayoutParams != null ? srcLayoutParams.height : defaultHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lpWidth, lpHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addContainerView(view, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.v(TAG, String.format("onLayout() Measured container %d x %d", containerHeight, containerWidth));
        // The size from onMeasure is written after the frame's own layout. The container uses it
        // when next measured, which the request below triggers once per content change.
        container.getLayoutParams().height = containerHeight;
        container.getLayoutParams().width = containerWidth;
        if (!needsLayout) {
            needsLayout = true;
            container.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the drawable's aspect ratio at the measured height: a 1280 x 720 drawable
        // measured 180 px high gives 1280 * 180 / 720 = 320. Multiplying before the integer
        // division truncates only the result. With no drawable or a zero height, the previous size
        // is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.v(TAG, String.format("onMeasure() ImageView %d x %d", imageView.getMeasuredHeight(), imageView.getMeasuredWidth()));
        if (imageView.getDrawable() != null && imageView.getMeasuredHeight() > 0) {
            containerHeight = imageView.getMeasuredHeight();
            containerWidth = imageView.getDrawable().getIntrinsicWidth() * imageView.getMeasuredHeight() / imageView.getDrawable().getIntrinsicHeight();
            Logger.v(TAG, String.format("onMeasure() Image container width = %d", containerWidth));

        }
    }

    public void setSubTitle(String subTitle) {
        if (subtitleView != null) {
            // Null or empty text collapses the subtitle to zero height but leaves it visible with
            // its old text. Only non-empty text restores WRAP_CONTENT.
            needsLayout = false;
            if (subTitle != null && !subTitle.isEmpty()) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subTitle);
                subtitleView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else {
                subtitleView.getLayoutParams().height = 0;
            }
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            // Clearing needsLayout makes the next onLayout re-request the container layout for the
            // new title.
            needsLayout = false;
            titleView.setText(title);
        }
    }
}

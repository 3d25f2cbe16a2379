/*
 * Draws a television graphic whose screen shows a poster, an animated Belsario icon or a
 * television icon, plus an app store overlay that can cover them. The state hooks from
 * BaseBelsarioTelevisionView restyle the animated icon and switch the poster between a blurred and
 * a plain copy of the last loaded bitmap. Showing the overlay hides both icons. Setting a
 * television icon hides the overlay and the animated icon and shows the television icon, so the
 * two paths replace each other.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;

import tv.belsario.R;
import tv.belsario.graphics.BlurHelper;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class StyleableBelsarioTelevisionView
        extends BaseBelsarioTelevisionView {

    private static final String TAG = "StyleableBelsarioTelevisionView";

    private ViewGroup appStoreOverlayContainer;
    private BelsarioImageView appStoreOverlay;
    private BelsarioImageView appStoreIcon;
    private BelsarioImageView television;
    private BelsarioImageView televisionIcon;
    private BelsarioAnimatedIconView belsarioIcon;
    private BelsarioImageView televisionPoster;

    /**
     * Unblurred last result of loadTelevisionPoster, used to derive both the blurred and the plain
     * poster. It is null until a load succeeds.
     */
    private Bitmap posterBitmap;

    /**
     * Each constructor inflates the children after the parent constructor. Only the constructors
     * with an AttributeSet apply XML tint and alpha.
     */
    public StyleableBelsarioTelevisionView(Context context) {
        super(context);
        initViews(context, null);
    }

    public StyleableBelsarioTelevisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public StyleableBelsarioTelevisionView(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /* 
     * Subclass Interface Methods
     */

    /**
     * Reveal an overlay reveals the app store icon.
     *
     * @param appStoreIcon a drawable represent the app store logo
     */
    public void showAppStoreOverlay(Drawable appStoreIcon) {
        // Both icons are hidden before the container is shown. hideAppStoreOverlay only hides the
        // container and does not bring the icons back; setTelevisionIcon does that for the
        // television icon.
        belsarioIcon.setVisibility(View.GONE);
        televisionIcon.setVisibility(View.GONE);
        appStoreOverlayContainer.setVisibility(View.VISIBLE);
        // The false argument is passed through to BelsarioImageView; its meaning depends on that
        // class.
        this.appStoreIcon.setImageDrawableTinted(appStoreIcon, false);
    }

    /**
     * Hide the app store overlay.
     */
    public void hideAppStoreOverlay() {
        appStoreOverlayContainer.setVisibility(View.GONE);
    }

    /*
     * BaseBelsarioTelevisionView Interface Subclass Methods
     */

    @Override
    public void hideTelevisionIcon() {
    }

    @Override
    public void setTelevisionIcon(Drawable icon) {
        // Hiding the overlay first undoes showAppStoreOverlay. televisionIcon is made visible
        // explicitly because the overlay path sets it to GONE.
        hideAppStoreOverlay();
        belsarioIcon.setVisibility(View.GONE);
        televisionIcon.setVisibility(View.VISIBLE);
        televisionIcon.setImageDrawable(icon);
    }

    @Override
    public void tintTelevisionIcon(Drawable icon, @ColorRes int colorRes) {
        // colorRes is resolved through ViewUtils.resolveThemeColor. mutate() keeps the SRC_ATOP
        // filter off other drawables loaded from the same resource.
        final int color = ViewUtils.resolveThemeColor(getContext(), colorRes);
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setTelevisionIcon(icon);
    }

    @Override
    public void tintTelevisionIconWithAlpha(Drawable icon, @ColorRes int colorRes, float alpha) {
        // The 0 to 1 fraction is scaled to 0 to 255 with truncation, so 0.25 gives 63. The
        // drawable is then tinted and shown through tintTelevisionIcon.
        icon.mutate().setAlpha((int) (alpha * 255.0f));
        tintTelevisionIcon(icon, colorRes);
    }

    @Override
    public void setTelevisionPosterImage(Drawable poster) {
        // Neither overload touches posterBitmap. A later state hook can therefore replace this
        // image with the stored bitmap, and onDisconnected clears it when no bitmap was loaded.
        televisionPoster.setImageDrawable(poster);
    }

    @Override
    public void setTelevisionPosterImage(String imageUrl) {
        televisionPoster.setImageUrl(imageUrl);
    }

    @Override
    public void loadTelevisionPoster(String url, final ICommandCallback<Boolean> callback) {
        // The bitmap is stored before use. It is blurred only when connectionState is
        // CONNECTING_TO_DEVICE and shown plain otherwise, then the caller gets true. Failures pass
        // through unchanged and keep the old posterBitmap.
        televisionPoster.loadImage(url, new ICommandCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                StyleableBelsarioTelevisionView.this.posterBitmap = bitmap;

                if (connectionState == ConnectionState.CONNECTING_TO_DEVICE) {
                    updatePosterBitmap();
                } else {
                    resetPosterBitmap();
                }

                callback.onSuccess(true);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });
    }

    /* 
     * BaseBelsarioTelevisionView Interface Subclass Methods
     */

    @Override
    protected void onConnecting() {
        // Starts the default animation and blurs the stored poster. With no poster yet, blurring
        // waits for the load callback, and only happens there if the state is
        // CONNECTING_TO_DEVICE.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.DEFAULT);
        belsarioIcon.startAnimating();
        updatePosterBitmap();
    }

    @Override
    protected void onConnected() {
        // Only the style changes. The animation and the current poster, blurred or not, stay as
        // they were.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.CONNECTED);
    }

    @Override
    protected void onDisconnected() {
        // Stops the animation, resets the style, and puts back the unblurred poster.
        belsarioIcon.stopAnimating();
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.DEFAULT);
        resetPosterBitmap();
    }

    @Override
    protected void onPowerOn() {
        // Same as onConnecting except for the POWER_ON style.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.POWER_ON);
        belsarioIcon.startAnimating();
        updatePosterBitmap();
    }

    /*
     * Private Methods
     */

    private void initViews(Context context, AttributeSet attrs) {
        // The layout is inflated into this view. appStoreOverlay receives only the XML tint and
        // alpha, while the logo passed to showAppStoreOverlay goes to appStoreIcon.
        View view = inflate(getContext(), R.layout.vzb_view_belsario_television_styleable, this);

        television = view.findViewById(R.id.vzb_televisionView_television);
        televisionIcon = view.findViewById(R.id.vzb_televisionView_televisionIcon);
        belsarioIcon = view.findViewById(R.id.vzb_televisionView_belsarioIcon);
        televisionPoster = view.findViewById(R.id.vzb_televisionView_televisionPoster);
        appStoreOverlayContainer = view.findViewById(R.id.vzb_televisionView_appStoreOverlayContainer);
        appStoreOverlay = view.findViewById(R.id.vzb_televisionView_appStoreOverlay);
        appStoreIcon = view.findViewById(R.id.vzb_televisionView_appStoreIcon);

        if (attrs != null) {
            applyStyleAttributes(context, attrs);
        }
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        // Each attribute is applied only when present, so the children keep their layout values
        // otherwise.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VZBTelevisionView);
        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_televisionColor)) {
            int color = a.getColor(R.styleable.VZBTelevisionView_vzb_televisionColor, Color.WHITE);
            television.setTint(color);
        }

        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_televisionAlpha)) {
            float alpha = a.getFloat(R.styleable.VZBTelevisionView_vzb_televisionAlpha, -1.0f);
            television.setAlpha(alpha);
        }

        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_appStoreOverlayColor)) {
            int color = a.getColor(R.styleable.VZBTelevisionView_vzb_appStoreOverlayColor, Color.WHITE);
            appStoreOverlay.setTint(color);
        }

        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_appStoreOverlayAlpha)) {
            float alpha = a.getFloat(R.styleable.VZBTelevisionView_vzb_appStoreOverlayAlpha, -1.0f);
            // Passed directly to View.setAlpha, whose range is 0 (transparent) to 1 (opaque).
            appStoreOverlay.setAlpha(alpha);
        }

        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_belsarioIconColor)) {
            a.getColor(R.styleable.VZBTelevisionView_vzb_belsarioIconColor, Color.WHITE);
        }

        // The Belsario icon colour and alpha are checked for but have no effect.
        a.hasValue(R.styleable.VZBTelevisionView_vzb_belsarioIconAlpha);

        a.recycle();
    }

    private void updatePosterBitmap() {
        // Each call blurs a fresh copy of the stored original, so repeated hooks never blur twice.
        // With no stored bitmap, nothing changes.
        if (posterBitmap != null) {
            Bitmap blurredBitmap = BlurHelper.blur(getContext(), posterBitmap);
            televisionPoster.setImageBitmap(blurredBitmap);
        }
    }

    private void resetPosterBitmap() {
        // Clearing first leaves the poster empty when nothing was loaded, even if an image was set
        // through setTelevisionPosterImage.
        televisionPoster.setImageDrawable(null);
        if (posterBitmap != null) {
            televisionPoster.setImageBitmap(posterBitmap);
        }
    }
}

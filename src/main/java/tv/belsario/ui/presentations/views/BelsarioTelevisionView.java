/*
 * A television illustration whose child views come from an inflated layout and are styled from XML
 * attributes. The base class's connection-state hooks drive the animated Belsario icon and decide
 * whether the poster is shown blurred or plain. The poster bitmap from loadTelevisionPoster is
 * cached in posterBitmap and reused by those hooks. A bitmap that arrives while connecting is
 * blurred at once; any other state shows it plain. The app store overlay and a custom television
 * icon each take the place of the Belsario icon, and setting an icon hides the overlay again.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tv.belsario.R;
import tv.belsario.graphics.BlurHelper;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class BelsarioTelevisionView extends BaseBelsarioTelevisionView {

    private static final String TAG = BelsarioTelevisionView.class.getSimpleName();

    // Views
    private BelsarioImageView television;
    private BelsarioImageView televisionIcon;
    private BelsarioAnimatedIconView belsarioIcon;
    private BelsarioImageView televisionPoster;
    private BelsarioImageView televisionBackground;
    /**
     * The container is what gets shown or hidden, so the tinted overlay and the app store icon
     * always change visibility together.
     */
    private ViewGroup appStoreOverlayContainer;
    private BelsarioImageView appStoreOverlay;
    private BelsarioImageView appStoreIcon;

    // Bitmap for the currently loaded poster. Hold onto this as we may apply a
    // blur effect to it later.
    private Bitmap posterBitmap;

    public BelsarioTelevisionView(Context context) {
        super(context);
        initViews(context, null);
    }

    public BelsarioTelevisionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context, attributeSet);
    }

    public BelsarioTelevisionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context, attributeSet);
    }

    /**
     * Every constructor calls initViews only after the base constructor returns, so the child view
     * fields are null until then.
     */
    public BelsarioTelevisionView(final Context context, final AttributeSet attributeSet, final int defStyle, final int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        initViews(context, attributeSet);
    }

    // Initializations

    private void initViews(final Context context, final AttributeSet attributeSet) {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below search only this layout.
        final View contentView = inflate(getContext(), R.layout.vzb_view_belsario_television, this);

        // Find all the views for later use.
        television = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionView_television);
        televisionIcon = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionView_televisionIcon);
        belsarioIcon = (BelsarioAnimatedIconView) contentView.findViewById(R.id.vzb_televisionView_belsarioIcon);
        televisionBackground = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionView_televisionBackground);
        televisionPoster = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionView_televisionPoster);
        appStoreOverlayContainer = (ViewGroup) contentView.findViewById(R.id.vzb_televisionView_appStoreOverlayContainer);
        appStoreOverlay = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionView_appStoreOverlay);
        appStoreIcon = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionView_appStoreIcon);

        // Handle any view-specific attributes, if any
        if (attributeSet != null) {
            applyAttributes(context, attributeSet);
        }
    }

    /**
     * Apply view-specific styling attributes.
     *
     * @param attributeSet The attribute set
     */
    private void applyAttributes(final Context context, final AttributeSet attributeSet) {
        // Each attribute is applied only when hasValue reports it, so the -1 fallbacks are never
        // used and any unset attribute keeps the layout's default look.
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.VZBTelevisionView);

        if (typedArray.hasValue(R.styleable.VZBTelevisionView_vzb_televisionColor)) {
            final int tint = typedArray.getColor(R.styleable.VZBTelevisionView_vzb_televisionColor, -1);
            television.setTint(tint);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionView_vzb_televisionAlpha)) {
            final float alpha = typedArray.getFloat(R.styleable.VZBTelevisionView_vzb_televisionAlpha, -1);
            television.setAlpha(alpha);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionView_vzb_televisionBackgroundColor)) {
            final int tint = typedArray.getColor(R.styleable.VZBTelevisionView_vzb_televisionBackgroundColor, -1);
            televisionBackground.setTint(tint);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionView_vzb_appStoreOverlayColor)) {
            final int tint = typedArray.getColor(R.styleable.VZBTelevisionView_vzb_appStoreOverlayColor, -1);
            appStoreOverlay.setTint(tint);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionView_vzb_appStoreOverlayAlpha)) {
            final float alpha = typedArray.getFloat(R.styleable.VZBTelevisionView_vzb_appStoreOverlayAlpha, -1);
            appStoreOverlay.setAlpha(alpha);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionView_vzb_belsarioIconColor)) {
            typedArray.getColor(R.styleable.VZBTelevisionView_vzb_belsarioIconColor, -1);
        }
        typedArray.hasValue(R.styleable.VZBTelevisionView_vzb_belsarioIconAlpha);
        // The TypedArray must not be read after recycle, so every attribute read has to come
        // before this call.
        typedArray.recycle();
    }

    // Control

    /**
     * Show the previously loaded poster bitmap, blurred.
     */
    private void applyCachedPoster() {
        // Before any poster has loaded this does nothing, so state changes leave the current
        // poster image untouched.
        if (posterBitmap != null) {
            // Each call blurs from posterBitmap rather than from the image on screen, so repeated
            // calls from different states start from the same source.
            final Bitmap blurred = BlurHelper.blur(getContext(), posterBitmap);
            televisionPoster.setImageBitmap(blurred);
        }
    }

    /**
     * Clear the poster image and show the loaded bitmap unblurred, if any
     */
    private void resetPosterImage() {
        // Clearing first means that with no cached bitmap the poster ends up empty, which also
        // drops an image set through setTelevisionPosterImage.
        televisionPoster.setImageDrawable(null);
        if (posterBitmap != null) {
            televisionPoster.setImageBitmap(posterBitmap);
        }
    }

    @Override
    public void hideTelevisionIcon() {
        // Do nothing
    }

    /**
     * Display an overlay with app store icon. This is displayed in place of the television icons.
     */
    public void showAppStoreOverlay(final Drawable appStoreIcon) {
        // Both icons are hidden here, but hideAppStoreOverlay does not show them again; only
        // setTelevisionIcon makes the television icon visible.
        belsarioIcon.setVisibility(View.GONE);
        televisionIcon.setVisibility(View.GONE);
        appStoreOverlayContainer.setVisibility(View.VISIBLE);

        this.appStoreIcon.setImageDrawableTinted(appStoreIcon, false);
    }

    @Override
    public void tintTelevisionIcon(final Drawable icon, final int colorResourceId) {
        // The color is resolved through the theme, and mutate keeps the color filter off other
        // users of the same drawable state.
        final int color = ViewUtils.resolveThemeColor(getContext(), colorResourceId);
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setTelevisionIcon(icon);
    }

    @Override
    public void tintTelevisionIconWithAlpha(final Drawable icon, final int colorResourceId, final float alpha) {
        // Alpha 0..1 is scaled to 0..255 and truncated by the cast, so 0.5 gives 127. It is set
        // before tintTelevisionIcon adds the color filter.
        icon.mutate().setAlpha((int) (alpha * 255));
        tintTelevisionIcon(icon, colorResourceId);
    }

    /**
     * Load the given url as a bitmap for the poster. The poster is shown blurred
     * while connecting to a device.
     */
    @Override
    public void loadTelevisionPoster(final String posterUrl, final ICommandCallback<Boolean> callback) {
        // A failure is passed straight to the caller and leaves posterBitmap and the poster image
        // unchanged.
        televisionPoster.loadImage(posterUrl, new ICommandCallback<Bitmap>() {
            @Override
            public void onFailure(final BelsarioError error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(final Bitmap value) {
                onBitmapLoaded(value);
            }

            private void onBitmapLoaded(final Bitmap bitmap) {
                posterBitmap = bitmap;

                // Only CONNECTING_TO_DEVICE blurs a newly arrived bitmap. A bitmap that arrives
                // after onPowerOn has blurred the poster replaces it with the plain image until
                // the next state change.
                if (connectionState == ConnectionState.CONNECTING_TO_DEVICE) {
                    applyCachedPoster();
                } else {
                    resetPosterImage();
                }

                // The caller gets true only after the bitmap is cached and shown.
                callback.onSuccess(true);
            }

        });
    }

    @Override
    protected void onConnecting() {
        // The style is set before startAnimating so the animation begins in the DEFAULT style.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.DEFAULT);
        belsarioIcon.startAnimating();
        applyCachedPoster();
    }

    @Override
    protected void onConnected() {
        // Only the icon style changes, so the animation keeps running and the poster stays blurred
        // until onDisconnected.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.CONNECTED);
    }

    @Override
    protected void onDisconnected() {
        // Stopping first means the DEFAULT style is applied to an idle icon, and the poster goes
        // back to the plain cached bitmap or is cleared.
        belsarioIcon.stopAnimating();
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.DEFAULT);
        resetPosterImage();
    }

    @Override
    protected void onPowerOn() {
        // Same steps as onConnecting with the POWER_ON style, including blurring the cached
        // poster.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.POWER_ON);
        belsarioIcon.startAnimating();
        applyCachedPoster();
    }

    /**
     * Hide the app store overlay, if previously displayed.
     */
    public void hideAppStoreOverlay() {
        // Only the container is hidden, so the television and Belsario icons stay hidden if
        // showAppStoreOverlay hid them.
        appStoreOverlayContainer.setVisibility(View.GONE);
    }

    /**
     * Show the given icon on the television in place of the Belsario icon
     */
    @Override
    public void setTelevisionIcon(Drawable icon) {
        // Setting an icon hides the overlay and makes the television icon visible again, undoing
        // showAppStoreOverlay, but the Belsario icon stays hidden.
        hideAppStoreOverlay();

        belsarioIcon.setVisibility(View.GONE);
        televisionIcon.setVisibility(View.VISIBLE);
        televisionIcon.setImageDrawable(icon);
    }

    @Override
    public void setTelevisionPosterImage(final Drawable posterImage) {
        televisionPoster.setImageDrawable(posterImage);
    }

    /**
     * Populates view with Url content
     */
    @Override
    public void setTelevisionPosterImage(String posterImageUrl) {
        // This does not update posterBitmap, so a later state change can replace this image with
        // the cached bitmap or clear it.
        televisionPoster.setImageUrl(posterImageUrl);
    }
}

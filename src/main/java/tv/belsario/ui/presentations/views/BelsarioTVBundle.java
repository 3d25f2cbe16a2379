package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.graphics.BlurHelper;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

/**
 * Television illustration paired with a phone, a supported-devices image and a chain image; state
 * changes drive the Belsario icon animation and switch the poster between blurred and unblurred.
 */
public class BelsarioTVBundle extends BaseBelsarioTelevisionView {

    private static final String TAG = BelsarioTVBundle.class.getSimpleName();

    // Views
    private BelsarioImageView television;
    private BelsarioImageView televisionIcon;
    private BelsarioImageView televisionPoster;
    private BelsarioImageView televisionBackground;
    private BelsarioAnimatedIconView belsarioIcon;
    private BelsarioImageView phone;
    private BelsarioImageView phoneIcon;
    private BelsarioImageView phoneBackground;
    private BelsarioImageView supportedDevices;
    private BelsarioImageView leaderChain;

    // Bitmap for the currently loaded poster. Hold onto this as we may apply a
    // blur effect to it later.
    private Bitmap posterBitmap;

    public BelsarioTVBundle(Context context) {
        super(context);
        initViews(context, null);
    }

    public BelsarioTVBundle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context, attributeSet);
    }

    public BelsarioTVBundle(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context, attributeSet);
    }

    // Initializations

    private void initViews(final Context context, final AttributeSet attributeSet) {
        // Inflates into this view, so every findViewById below must match an id in this layout or
        // the field stays null.
        final View contentView = inflate(context, R.layout.vzb_view_tv_bundle, this);

        // Find all the views for later use
        television = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_television);
        televisionIcon = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_televisionIcon);
        televisionPoster = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_televisionPoster);
        televisionBackground = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_televisionBackground);
        belsarioIcon = (BelsarioAnimatedIconView) contentView.findViewById(R.id.vzb_televisionBundle_belsarioIcon);
        phone = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_phone);
        phoneIcon = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_phoneIcon);
        phoneBackground = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_phoneBackground);
        supportedDevices = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_supportedDevices);
        leaderChain = (BelsarioImageView) contentView.findViewById(R.id.vzb_televisionBundle_chain);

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

        // First handle all shared television attributes ...
        final TypedArray typedArrayTV = context.obtainStyledAttributes(attributeSet, R.styleable.VZBTelevisionView);
        if (typedArrayTV.hasValue(R.styleable.VZBTelevisionView_vzb_televisionColor)) {
            // The -1 default is never used, because hasValue was checked first.
            final int tint = typedArrayTV.getColor(R.styleable.VZBTelevisionView_vzb_televisionColor, -1);
            television.setTint(tint);
        }
        if (typedArrayTV.hasValue(R.styleable.VZBTelevisionView_vzb_televisionAlpha)) {
            final float alpha = typedArrayTV.getFloat(R.styleable.VZBTelevisionView_vzb_televisionAlpha, -1);
            television.setAlpha(alpha);
        }
        if (typedArrayTV.hasValue(R.styleable.VZBTelevisionView_vzb_televisionBackgroundColor)) {
            final int tint = typedArrayTV.getColor(R.styleable.VZBTelevisionView_vzb_televisionBackgroundColor, -1);
            televisionBackground.setTint(tint);
        }
        if (typedArrayTV.hasValue(R.styleable.VZBTelevisionView_vzb_belsarioIconColor)) {
            typedArrayTV.getColor(R.styleable.VZBTelevisionView_vzb_belsarioIconColor, -1);
        }
        if (typedArrayTV.hasValue(R.styleable.VZBTelevisionView_vzb_belsarioIconAlpha)) {
            typedArrayTV.getFloat(R.styleable.VZBTelevisionView_vzb_belsarioIconAlpha, -1);
        }
        // The TypedArray must be recycled once every value has been read from it.
        typedArrayTV.recycle();

        // Now handle the attributes in our encompassing set
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.VZBTelevisionBundle);
        if (typedArray.hasValue(R.styleable.VZBTelevisionBundle_vzb_phoneColor)) {
            final int tint = typedArray.getColor(R.styleable.VZBTelevisionBundle_vzb_phoneColor, -1);
            phone.setTint(tint);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionBundle_vzb_phoneAlpha)) {
            final float alpha = typedArray.getFloat(R.styleable.VZBTelevisionBundle_vzb_phoneAlpha, -1);
            phone.setAlpha(alpha);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionBundle_vzb_phoneBackgroundColor)) {
            final int tint = typedArray.getColor(R.styleable.VZBTelevisionBundle_vzb_phoneBackgroundColor, -1);
            phoneBackground.setTint(tint);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionBundle_vzb_phoneIcon)) {
            final Drawable icon = typedArray.getDrawable(R.styleable.VZBTelevisionBundle_vzb_phoneIcon);
            phoneIcon.setImageDrawable(icon);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionBundle_vzb_phoneIconColor)) {
            final int tint = typedArray.getColor(R.styleable.VZBTelevisionBundle_vzb_phoneIconColor, -1);
            phoneIcon.setTint(tint);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionBundle_vzb_supportedDevicesColor)) {
            final int tint = typedArray.getColor(R.styleable.VZBTelevisionBundle_vzb_supportedDevicesColor, -1);
            supportedDevices.setTint(tint);
        }
        if (typedArray.hasValue(R.styleable.VZBTelevisionBundle_vzb_leaderChainColor)) {
            final int tint = typedArray.getColor(R.styleable.VZBTelevisionBundle_vzb_leaderChainColor, -1);
            leaderChain.setTint(tint);
        }
        typedArray.recycle();
    }

    // Control

    /**
     * Show the previously loaded poster bitmap, blurred.
     */
    private void applyCachedPoster() {
        if (posterBitmap != null) {
            // A new blurred copy is made on every call; the unblurred original stays cached so
            // resetPosterImage can restore it.
            final Bitmap blurred = BlurHelper.blur(getContext(), posterBitmap);
            televisionPoster.setImageBitmap(blurred);
        }
    }

    /**
     * Clear the poster image and show the loaded bitmap unblurred, if any
     */
    private void resetPosterImage() {
        // Clearing first means that with no cached bitmap the poster ends up empty instead of
        // keeping a blurred image from an earlier state.
        televisionPoster.setImageDrawable(null);
        if (posterBitmap != null) {
            televisionPoster.setImageBitmap(posterBitmap);
        }
    }

    /**
     * Hide the configured television icon
     */
    @Override
    public void hideTelevisionIcon() {
        televisionIcon.setVisibility(View.GONE);
    }

    /**
     * Tint an existing icon with the specified color from resources
     *
     * @param resourceId The color resource to tint the icon with
     */
    @Override
    public void tintTelevisionIcon(final Drawable icon, final int resourceId) {
        // This view reads resourceId as a plain color resource, while the television view resolves
        // it as a theme color.
        final int color = ContextCompat.getColor(getContext(), resourceId);
        // mutate() keeps the color filter on this drawable alone, so other users of the same
        // drawable resource are not tinted.
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setTelevisionIcon(icon);
    }

    /**
     * Tint an existing icon with the specified color from resources and set its alpha
     *
     * @param resourceId The color resource to tint the icon with
     * @param alpha      The alpha value, on a scale of 0 to 1
     */
    @Override
    public void tintTelevisionIconWithAlpha(final Drawable icon, final int resourceId, final float alpha) {
        // Alpha 0..1 is scaled to the drawable's 0..255 range, e.g. 0.5 gives 127 because the cast
        // truncates. It is set before tinting, on a mutated drawable.
        icon.mutate().setAlpha((int) (alpha * 255));
        tintTelevisionIcon(icon, resourceId);
    }

    /**
     * Load the given url as a bitmap for the poster. The poster is shown blurred
     * while connecting to a device.
     */
    @Override
    public void loadTelevisionPoster(final String posterUrl, final ICommandCallback<Boolean> callback) {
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
                // Cached before choosing how to show it, so later state changes can blur or unblur
                // the same bitmap without loading it again.
                posterBitmap = bitmap;

                // The connection state may change before the bitmap arrives, so the current state
                // decides here whether the new poster is shown blurred or plain.
                if (connectionState == ConnectionState.CONNECTING_TO_DEVICE) {
                    applyCachedPoster();
                } else {
                    resetPosterImage();
                }

                // Success is reported only after the image is on screen; on failure the cached
                // bitmap and the current image stay as they were.
                callback.onSuccess(true);
            }

        });
    }

    /**
     * Starting a connection animates the default icon and blurs whatever poster is cached.
     */
    @Override
    protected void onConnecting() {
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.DEFAULT);
        belsarioIcon.startAnimating();
        applyCachedPoster();
    }

    public void tintPhoneIcon(final Drawable icon, final int resourceId) {
        final int color = ContextCompat.getColor(getContext(), resourceId);
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setPhoneIcon(icon);
    }

    @Override
    protected void onConnected() {
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.CONNECTED);
    }

    /**
     * The animation stops before the style is reset, and the poster goes back to unblurred.
     */
    @Override
    protected void onDisconnected() {
        belsarioIcon.stopAnimating();
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.DEFAULT);
        resetPosterImage();
    }

    @Override
    protected void onPowerOn() {
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.POWER_ON);
        belsarioIcon.startAnimating();
        applyCachedPoster();
    }

    /**
     * Supported devices replace both the Belsario icon and the television icon.
     */
    public void showSupportedDevices() {
        belsarioIcon.setVisibility(View.GONE);
        televisionIcon.setVisibility(View.GONE);
        supportedDevices.setVisibility(View.VISIBLE);
    }

    // Setters

    public void setPhoneIcon(int phoneIcon) {
        setPhoneIcon(ViewUtils.getThemeDrawable(getContext(), phoneIcon));
    }

    public void setPhoneIcon(Drawable icon) {
        phoneIcon.setImageDrawable(icon);
    }

    /**
     * Show the given icon on the television in place of the Belsario icon
     */
    @Override
    public void setTelevisionIcon(Drawable icon) {
        // Any custom icon hides the Belsario icon for good; nothing in this class makes it visible
        // again.
        belsarioIcon.setVisibility(View.GONE);
        televisionIcon.setImageDrawable(icon);
    }

    @Override
    public void setTelevisionPosterImage(final Drawable posterImage) {
        // These setters bypass posterBitmap, so a later state change may swap this image for the
        // cached bitmap.
        televisionPoster.setImageDrawable(posterImage);
    }

    /**
     * Populates view with Url content
     */
    @Override
    public void setTelevisionPosterImage(String posterImageUrl) {
        televisionPoster.setImageUrl(posterImageUrl);
    }
}

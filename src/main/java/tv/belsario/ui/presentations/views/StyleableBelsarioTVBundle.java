/*
 * Draws a television graphic with a poster in its screen, an animated Belsario icon, a television
 * icon, a phone icon, a chain graphic and a supported-devices image, all inflated from one layout.
 * connectionState and the onConnecting, onConnected, onDisconnected and onPowerOn hooks come from
 * BaseBelsarioTelevisionView. Those hooks restyle the animated icon and switch the poster between
 * a blurred and a plain copy of the last loaded bitmap. Tint and alpha from XML attributes are
 * applied once after inflation. Public setters swap the television icon, phone icon and poster at
 * run time.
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

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.graphics.BlurHelper;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

/**
 * A TV icon revealing the Belsario experience being initiated from the user's mobile device.
 */
public class StyleableBelsarioTVBundle
        extends BaseBelsarioTelevisionView {

    private static final String TAG = "StyleableBelsarioTVBundle";

    private BelsarioImageView supportedDevices;
    private BelsarioImageView chain;
    private BelsarioImageView television;
    private BelsarioImageView televisionIcon;
    private BelsarioImageView televisionPoster;
    private BelsarioAnimatedIconView belsarioIcon;
    private BelsarioImageView phoneIcon;

    /**
     * Last bitmap delivered by loadTelevisionPoster, kept unblurred so both the blurred and the
     * plain poster can be derived from it later. It is null until a load succeeds.
     */
    private Bitmap posterBitmap;

    /**
     * Each constructor inflates the child views after the parent constructor returns. Only the
     * constructors that take an AttributeSet apply XML styling.
     */
    public StyleableBelsarioTVBundle(Context context) {
        super(context);
        initViews(context, null);
    }

    public StyleableBelsarioTVBundle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public StyleableBelsarioTVBundle(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /* 
     * Subclass Interface Methods
     */

    @Override
    public void hideTelevisionIcon() {
        televisionIcon.setVisibility(View.GONE);
    }

    @Override
    public void setTelevisionIcon(Drawable icon) {
        // Setting a television icon hides the animated Belsario icon, since both share the screen.
        belsarioIcon.setVisibility(View.GONE);
        televisionIcon.setImageDrawable(icon);
    }

    @Override
    public void tintTelevisionIcon(Drawable icon, @ColorRes int colorRes) {
        // The colour resource is resolved to an ARGB int. mutate() gives this drawable its own
        // state, so the SRC_ATOP filter does not recolour other drawables loaded from the same
        // resource.
        final int color = ContextCompat.getColor(getContext(), colorRes);
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setTelevisionIcon(icon);
    }

    @Override
    public void tintTelevisionIconWithAlpha(Drawable icon, @ColorRes int colorRes, float alpha) {
        // Alpha is a 0 to 1 fraction scaled to 0 to 255 with truncation, so 0.5 gives 127. The
        // drawable then goes through the same tint and set path as tintTelevisionIcon.
        icon.mutate().setAlpha((int) (alpha * 255.0f));
        tintTelevisionIcon(icon, colorRes);
    }

    @Override
    public void setTelevisionPosterImage(Drawable poster) {
        // This does not touch posterBitmap. A later onConnecting or onPowerOn shows the blurred
        // stored bitmap over this image if one was loaded, and onDisconnected clears this image
        // even when none was.
        televisionPoster.setImageDrawable(poster);
    }

    @Override
    public void setTelevisionPosterImage(String imageUrl) {
        televisionPoster.setImageUrl(imageUrl);
    }

    @Override
    public void loadTelevisionPoster(String url, final ICommandCallback<Boolean> callback) {
        // On success the bitmap is stored first. It is then shown blurred only while
        // connectionState is CONNECTING_TO_DEVICE, and plain in any other state. The caller's
        // callback receives true only after the poster is applied. Failures are passed on
        // unchanged and leave the previous posterBitmap in place.
        televisionPoster.loadImage(url, new ICommandCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                StyleableBelsarioTVBundle.this.posterBitmap = bitmap;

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
        // Starts the default animation and blurs the stored poster. If no poster has loaded yet,
        // the blur happens in the load callback instead, provided the state is
        // CONNECTING_TO_DEVICE by then.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.DEFAULT);
        belsarioIcon.startAnimating();
        updatePosterBitmap();
    }

    @Override
    protected void onConnected() {
        // Only the icon style changes. The animation keeps running and the poster stays as it was,
        // blurred if onConnecting blurred it.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.CONNECTED);
    }

    @Override
    protected void onDisconnected() {
        // Stops the animation, resets the style, and restores the unblurred poster.
        belsarioIcon.stopAnimating();
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.DEFAULT);
        resetPosterBitmap();
    }

    @Override
    protected void onPowerOn() {
        // Like onConnecting but with the POWER_ON style, and the stored poster is likewise
        // blurred.
        belsarioIcon.setStyle(BelsarioAnimatedIconView.AnimatedIconStyle.POWER_ON);
        belsarioIcon.startAnimating();
        updatePosterBitmap();
    }

    /* 
     * Subclass Interface Methods
     */

    /**
     * Hides the Belsario and television icons and reveals the supported devices image.
     */
    public void showSupportedDevices() {
        // No method in this class makes televisionIcon or belsarioIcon visible again or hides
        // supportedDevices, so this switch stays in effect for the view's lifetime.
        belsarioIcon.setVisibility(View.GONE);
        televisionIcon.setVisibility(View.GONE);
        supportedDevices.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the phone icon from a drawable resource.
     *
     * @param phoneId The drawable resource of the phone icon
     * */
    public void setPhoneIcon(@DrawableRes int phoneId) {
        // The resource id is resolved through ViewUtils.getThemeDrawable, and the result goes to
        // the Drawable overload below.
        setPhoneIcon(ViewUtils.getThemeDrawable(getContext(), phoneId));
    }

    /**
     * Sets the phone icon of the bundle.
     *
     * @param icon   the phone icon
     */
    public void setPhoneIcon(Drawable icon) {
        phoneIcon.setImageDrawable(icon);
    }

    public void setPhoneIconTinted(Drawable icon, @ColorRes int colorRes) {
        // Same tint path as tintTelevisionIcon. mutate() keeps the colour filter off other
        // drawables from the same resource.
        final int color = ContextCompat.getColor(getContext(), colorRes);
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setPhoneIcon(icon);
    }

    /*
     * Private Methods
     */

    private void initViews(Context context, AttributeSet attrs) {
        // inflate attaches the layout to this view, so view is this and the lookups search its new
        // children. Styling runs only when attrs is given, so the one-argument constructor keeps
        // the layout's own colours.
        View view = inflate(context, R.layout.vzb_view_tv_bundle_styleable, this);

        television = view.findViewById(R.id.vzb_televisionBundle_television);
        televisionIcon = view.findViewById(R.id.vzb_televisionBundle_televisionIcon);
        televisionPoster = view.findViewById(R.id.vzb_televisionBundle_televisionPoster);
        belsarioIcon = view.findViewById(R.id.vzb_televisionBundle_belsarioIcon);
        phoneIcon = view.findViewById(R.id.vzb_televisionBundle_phoneIcon);
        supportedDevices = view.findViewById(R.id.vzb_televisionBundle_supportedDevices);
        chain = view.findViewById(R.id.vzb_televisionBundle_chain);
        if (attrs != null) {
            applyStyleAttributes(context, attrs);
        }
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        // Two styleables are read in turn, and each TypedArray is recycled before the next is
        // obtained. Each attribute is applied only when hasValue reports it present; otherwise the
        // child keeps its layout values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VZBTelevisionView);
        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_televisionColor)) {
            int color = a.getColor(R.styleable.VZBTelevisionView_vzb_televisionColor, Color.WHITE);
            television.setTint(color);
        }

        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_televisionAlpha)) {
            // The value goes straight to View.setAlpha, which takes a fraction from 0
            // (transparent) to 1 (opaque).
            float alpha = a.getFloat(R.styleable.VZBTelevisionView_vzb_televisionAlpha, -1.0f);
            television.setAlpha(alpha);
        }

        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_belsarioIconColor)) {
            // The Belsario icon colour and alpha are read but not applied to any view.
            a.getColor(R.styleable.VZBTelevisionView_vzb_belsarioIconColor, Color.WHITE);
        }

        if (a.hasValue(R.styleable.VZBTelevisionView_vzb_belsarioIconAlpha)) {
            a.getFloat(R.styleable.VZBTelevisionView_vzb_belsarioIconAlpha, -1.0f);
        }
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.VZBTelevisionBundle);
        if (a.hasValue(R.styleable.VZBTelevisionBundle_vzb_phoneIcon)) {
            final Drawable drawable = a.getDrawable(R.styleable.VZBTelevisionBundle_vzb_phoneIcon);
            phoneIcon.setImageDrawable(drawable);
        }

        if (a.hasValue(R.styleable.VZBTelevisionBundle_vzb_phoneIconColor)) {
            int color = a.getColor(R.styleable.VZBTelevisionBundle_vzb_phoneIconColor, Color.WHITE);
            phoneIcon.setTint(color);
        }

        if (a.hasValue(R.styleable.VZBTelevisionBundle_vzb_supportedDevicesColor)) {
            int color = a.getColor(R.styleable.VZBTelevisionBundle_vzb_supportedDevicesColor, Color.WHITE);
            supportedDevices.setTint(color);
        }

        if (a.hasValue(R.styleable.VZBTelevisionBundle_vzb_leaderChainColor)) {
            int color = a.getColor(R.styleable.VZBTelevisionBundle_vzb_leaderChainColor, Color.WHITE);
            chain.setTint(color);
        }
        a.recycle();
    }

    private void updatePosterBitmap() {
        // A new blurred copy is made from the stored original on every call, so the blur never
        // stacks. With no stored bitmap, the poster is left unchanged.
        if (posterBitmap != null) {
            Bitmap blurredBitmap = BlurHelper.blur(getContext(), posterBitmap);
            televisionPoster.setImageBitmap(blurredBitmap);
        }
    }

    private void resetPosterBitmap() {
        // Clearing first means the poster ends up empty when no bitmap was ever loaded, including
        // an image set earlier through setTelevisionPosterImage.
        televisionPoster.setImageDrawable(null);
        if (posterBitmap != null) {
            televisionPoster.setImageBitmap(posterBitmap);
        }
    }
}

/*
 * Two stacked image views inflated from a layout show one icon, and the top layer can play a frame
 * animation. Tint, accent tint and alpha are read from XML attributes and kept in fields. setStyle
 * then reapplies them each time it swaps both drawables, because freshly loaded drawables do not
 * carry them. startAnimating and stopAnimating act only when the top layer holds an
 * AnimationDrawable: they show it while it runs and remove it from layout when it stops.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import tv.belsario.R;

/**
 * This is a vertically stacked icon view.
 * The foreground icon is animation, and overlayed on top of
 * a static background icon.
 */
public class BelsarioAnimatedIconView extends FrameLayout {

    /**
     * Background tint, kept so setStyle can reapply it to every new background drawable.
     */
    private int tintColor = Color.WHITE;

    private int accentTintColor = Color.WHITE;

    /**
     * Overwritten only when the XML attribute is present; otherwise setStyle applies full opacity.
     */
    private float iconAlpha = 1.0f;

    private BelsarioImageView backgroundView, foregroundView;

    /**
     * Starts as DEFAULT, so a first setStyle(DEFAULT) returns early and leaves the drawables that
     * the inflated layout supplied.
     */
    private AnimatedIconStyle style = AnimatedIconStyle.DEFAULT;

    public BelsarioAnimatedIconView(Context context) {
        this(context, null);
    }

    public BelsarioAnimatedIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_animatedBelsarioIconStyle);
    }

    public BelsarioAnimatedIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // With this view as root, inflate attaches the layout here and returns this view, so the
        // children are found on it.
        View rootView = inflate(getContext(), R.layout.vzb_view_belsario_icon, this);

        foregroundView = rootView.findViewById(R.id.foreground);
        backgroundView = rootView.findViewById(R.id.background);

        applyAttributes(context, attrs, defStyleAttr);

    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Views created in code pass no attributes, so the field defaults stay and no tint is
        // applied at construction.
        if (attrs == null) {
            return;
        }

        // defStyleAttr is not passed to obtainStyledAttributes, so only values written in the
        // AttributeSet itself are read here.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VZBBelsarioAnimatedIconView);
        if (attributes.hasValue(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconColor)) {
            tintColor = attributes.getColor(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconColor, Color.WHITE);
            backgroundView.setTint(tintColor);
        }
        if (attributes.hasValue(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconAlpha)) {
            // The -1.0f fallback is never used, because hasValue has already confirmed the
            // attribute exists.
            iconAlpha = attributes.getFloat(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconAlpha, -1.0f);
            backgroundView.setAlpha(iconAlpha);
        }
        if (attributes.hasValue(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconColorAccent)) {
            accentTintColor = attributes.getColor(R.styleable.VZBBelsarioAnimatedIconView_vzb_iconColorAccent, Color.WHITE);
            foregroundView.setTint(accentTintColor);
        }
        attributes.recycle();
    }

    public void startAnimating() {
        Drawable foregroundDrawable = foregroundView.getDrawable();
        // Any other drawable type, or none, returns without changing visibility.
        if (foregroundDrawable == null || !(foregroundDrawable instanceof AnimationDrawable)) {
            return;
        }

        foregroundView.setVisibility(VISIBLE);

        AnimationDrawable animationDrawable = (AnimationDrawable) foregroundDrawable;

        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    public void stopAnimating() {
        Drawable foregroundDrawable = foregroundView.getDrawable();

        if (foregroundDrawable != null && foregroundDrawable instanceof AnimationDrawable) {

            // GONE rather than INVISIBLE, so only the static background icon is seen until
            // startAnimating shows the foreground again.
            foregroundView.setVisibility(GONE);

            AnimationDrawable animationDrawable = (AnimationDrawable) foregroundDrawable;

            animationDrawable.stop();
        }
    }

    public void setStyle(AnimatedIconStyle newStyle) {
        // Enum constants are singletons, so an identity check detects a repeated style and skips
        // reloading both drawables.
        if(this.style == newStyle) {
            return;
        }

        // Each change loads fresh drawables, so the stored accent tint, tint and alpha are applied
        // again right after each one is set.
        foregroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), newStyle.iconResId));
        foregroundView.setTint(accentTintColor);

        backgroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), newStyle.backgroundResId));
        backgroundView.setTint(tintColor);
        backgroundView.setAlpha(iconAlpha);

        style = newStyle;

    }

    /**
     * Pairs a foreground drawable resource with a background one; DEFAULT and CONNECTED share a
     * background and differ only in the top layer.
     */
    public enum AnimatedIconStyle {
        DEFAULT(R.drawable.vzb_belsario_icon_connecting, R.drawable.vzb_ic_belsario_animated_logo_background),
        POWER_ON(R.drawable.vzb_belsario_icon_powering_on, R.drawable.vzb_ic_belsario_animated_power),
        CONNECTED(R.drawable.vzb_ic_belsario_animated_logo_fill, R.drawable.vzb_ic_belsario_animated_logo_background);
        /**
         * Package-private and read directly by setStyle.
         */
        int iconResId;
        int backgroundResId;

        AnimatedIconStyle(int foreground, int background) {
            iconResId = foreground;
            backgroundResId = background;
        }
    }
}

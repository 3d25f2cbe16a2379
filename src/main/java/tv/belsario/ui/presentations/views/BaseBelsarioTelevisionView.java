/*
 * Abstract frame for a television device view that maps a connection state onto four UI hooks.
 * Callers push state through setUiState, which records it in connectionState and then calls the
 * matching subclass hook. Subclasses supply icon tinting, poster loading and the visuals for each
 * state.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.belsario.utils.ICommandCallback;

public abstract class BaseBelsarioTelevisionView extends FrameLayout {

    /**
     * Alpha for dimmed visuals, shared with subclasses; not read in this class.
     */
    protected final float dimAlpha = 0.65f;

    /**
     * Device connection phases; setUiState calls one hook per value, and DEFAULT is shown as
     * disconnected.
     */
    public enum ConnectionState {
        CONNECTED,
        CONNECTING_TO_DEVICE,
        DEFAULT,
        POWERING_ON_DEVICE,
    }

    /**
     * Starts as DEFAULT, so subclasses see the idle state until the first setUiState call.
     */
    protected ConnectionState connectionState = ConnectionState.DEFAULT;

    public BaseBelsarioTelevisionView(Context context) {
        super(context);
    }

    public BaseBelsarioTelevisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBelsarioTelevisionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public BaseBelsarioTelevisionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void hideTelevisionIcon();
    public abstract void tintTelevisionIcon(Drawable icon, int tint);
    public abstract void tintTelevisionIconWithAlpha(Drawable icon, int tint, float alpha);
    /**
     * The outcome of the poster load is reported through the callback instead of a return value.
     */
    public abstract void loadTelevisionPoster(String posterUrl, ICommandCallback<Boolean> callback);

    protected abstract void onConnecting();
    protected abstract void onConnected();
    protected abstract void onDisconnected();
    protected abstract void onPowerOn();

    public abstract void setTelevisionIcon(Drawable television);
    public abstract void setTelevisionPosterImage(Drawable television);
    public abstract void setTelevisionPosterImage(String imageUri);

    /**
     * The state is stored before dispatch, so the state methods can read connectionState. DEFAULT
     * and any other value fall back to the idle look.
     */
    public void setUiState(ConnectionState deviceConnectionState) {
        connectionState = deviceConnectionState;
        switch (connectionState) {

            case CONNECTED:
                onConnected();
                break;
            case CONNECTING_TO_DEVICE:
                onConnecting();
                break;
            case POWERING_ON_DEVICE:
                onPowerOn();
                break;
            case DEFAULT:
            default:
                onDisconnected();
                break;
        }

    }
}

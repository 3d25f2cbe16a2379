/*
 * FrameLayout that turns every click it handles itself into one Listener.onAction call. Cards
 * attach their layout through setContentView and their owner through setListener, in either order,
 * since the listener is read only when a click happens.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of an overlay card. It holds the card's content and tells its listener when the user acts
 * on the overlay itself, outside the content.
 */
public class BaseListenerView extends FrameLayout {

    public interface Listener {
        void onAction();
    }

    private Listener listener;

    public BaseListenerView(Context context) {
        this(context, null);
    }

    public BaseListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered once here; the field is read at click time, so a listener set later, or
        // cleared to null, takes effect without re-registering.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Inflates the card's content into this view.
     */
    public void setContentView(int layoutResId) {
        // Attaches to this view, so each call adds one more child; taps on non-clickable content
        // fall through to this view's click handler.
        inflate(getContext(), layoutResId, this);
    }
}

/*
 * Base overlay that turns each incoming video status message into a visibility change:
 * onVideoStatus makes the view VISIBLE when shouldShow returns true and GONE otherwise, so
 * subclasses only decide when to show and fill their content.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tv.belsario.sync.message.VideoStatusMessage;

public class BaseStatusView extends RelativeLayout implements VideoStatusListener {

    public BaseStatusView(Context context) {
        super(context);
    }

    public BaseStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onVideoStatus(VideoStatusMessage statusMessage) {
        setVisibility(shouldShow(statusMessage) ? VISIBLE : GONE);
    }

    /**
     * The default keeps the view visible for every status; subclasses override it to filter
     * statuses and update their content as a side effect.
     */
    protected boolean shouldShow(VideoStatusMessage statusMessage) { return true; }
}

/*
 * Loading overlay that appears for BUFFERING or LOADING video statuses and shows the matching
 * word; BaseStatusView hides it for every other status. initViews inflates the layout and
 * stretches its loading container to fill this view, and this must happen before any message is
 * handled, since shouldShow writes to the label it caches.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import tv.belsario.R;
import tv.belsario.sync.message.VideoStatusMessage;

public class ContentStatusView extends BaseStatusView {

    private BelsarioTextView statusLabel;

    public ContentStatusView(Context context) {
        this(context, null);
    }

    public ContentStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_contentStatusViewStyle);
    }

    public ContentStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    public ContentStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.vzb_view_content_status, this);

        ViewGroup loader = (ViewGroup) findViewById(R.id.vzb_player_loadingContainer);
        // The loader is stretched to fill this view whatever size the layout gives it, so the
        // overlay covers the whole view.
        loader.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        loader.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        statusLabel = (BelsarioTextView) findViewById(R.id.player_loadingLabel);
    }

    @Override
    protected boolean shouldShow(VideoStatusMessage statusMessage) {
        // Each matching status rewrites the label before returning true. Comparing from the
        // literal means a null status fails both checks and hides the view.
        if ("BUFFERING".equals(statusMessage.getVideoStatus())) {
            statusLabel.setText("Buffering");
            return true;
        }

        if ("LOADING".equals(statusMessage.getVideoStatus())) {
            statusLabel.setText("Loading");
            return true;
        }

        return false;
    }

}

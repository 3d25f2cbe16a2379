/*
 * Shows an ad countdown overlay driven by video status messages: BaseStatusView.onVideoStatus
 * calls shouldShow, which fills the spinner and label and returns true only for PAUSED_BY_AD, so
 * the view is visible only then. initViews must have run before any message arrives, since
 * shouldShow writes to the spinner and text view it looks up.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import tv.belsario.R;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.StringUtils;

public class AdStatusView extends BaseStatusView {

    private BelsarioProgressSpinner spinner;
    private BelsarioTextView statusText;
    /**
     * Last text written to the label, rebuilt on every PAUSED_BY_AD message.
     */
    private String statusMessage;

    public AdStatusView(Context context) {
        this(context, null);
    }

    public AdStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_adStatusViewStyle);
    }

    public AdStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    public AdStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates the ad layout into this view and caches the spinner and label; the style arguments
     * are accepted but not read here.
     */
    public void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.vzb_view_ad_status, this);

        spinner = (BelsarioProgressSpinner) findViewById(R.id.vzb_player_adProgressbar);
        statusText = (BelsarioTextView) findViewById(R.id.vzb_player_adProgressTextView);

    }

    @Override
    protected boolean shouldShow(VideoStatusMessage statusMessage) {
        if ("PAUSED_BY_AD".equals(statusMessage.getVideoStatus())) {
            // A countdown needs both position and duration above zero; otherwise the ad counts as
            // still loading and the spinner spins with no value. Example: duration 30000 and
            // position 12000 give the label "Ad" plus the display text for 18000, with the spinner
            // at 12000 of 30000.
            if (statusMessage.getAdPosition() > 0 && statusMessage.getAdDuration() > 0) {
                this.statusMessage = "Ad\n" + StringUtils.getDisplayTimeText((int) (statusMessage.getAdDuration() - statusMessage.getAdPosition()));
                spinner.setIndeterminate(false);
                spinner.setProgressWithAnimation((int)statusMessage.getAdPosition(), (int) statusMessage.getAdDuration());
            } else {
                this.statusMessage = "Ad\nLoading";
                spinner.setIndeterminate(true);
            }
            statusText.setText(this.statusMessage);
            return true;
        }
        // Any other status hides the view and leaves the last label and spinner state as they
        // were.
        return false;
    }
}

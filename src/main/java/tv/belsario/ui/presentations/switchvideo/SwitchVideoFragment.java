/*
 * Asks the user whether to replace the video currently playing with a newly requested one. Both
 * videos come from CurrentVideoModel: each gets its poster loaded into a television view and its
 * title folded into body text built from the vzb_video_switch_details format. onCreate sets the
 * format and default titles, onViewCreated binds the views, and onResume or refreshVideoInfo then
 * refreshes everything, so a refresh before the views exist would hit null fields. Cancel and
 * confirm clicks arrive through onClick and are forwarded to the presenter when one is attached.
 */
package tv.belsario.ui.presentations.switchvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tv.belsario.R;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.BaseBelsarioTelevisionView;
import tv.belsario.ui.presentations.views.BelsarioTelevisionView;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.command.VideoInfo;

public class SwitchVideoFragment
    extends BaseFragment<SwitchVideoContract.SwitchVideoPresenter>
    implements View.OnClickListener, SwitchVideoContract.SwitchVideoView
{
    private static final String TAG = "a";

    private TextView bodyTextView;
    private BelsarioTelevisionView currentVideoView;
    private BelsarioTelevisionView requestedVideoView;

    /**
     * Format resource receiving the current title, then the requested title, as its arguments.
     */
    private String detailsFormat;
    /**
     * Titles persist between refreshes: a refresh with no video info leaves the previous title in
     * place.
     */
    private String currentVideoTitle;
    private String requestedVideoTitle;

    public SwitchVideoFragment() {
    }

    /**
     * Each update below rebuilds the body text, so the text is formatted twice per refresh and
     * ends with both titles current.
     */
    private void refreshVideos() {
        updateRequestedVideo();
        updateCurrentVideo();
    }

    private void updateCurrentVideo() {
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getCurrentVideo();
        if (videoInfo != null) {
            Logger.d(TAG, "Current Video Info = " + videoInfo.toString());
            String imageUrl = videoInfo.getImageUrl();
            // An empty image URL skips poster loading and leaves the view's UI state as it was.
            if (!imageUrl.isEmpty()) {
                currentVideoView.loadTelevisionPoster(imageUrl, new ICommandCallback<Boolean>() {
                    // The found flag is ignored: any success resets the view to DEFAULT, and a
                    // failure leaves its state unchanged.
                    @Override
                    public void onSuccess(Boolean result) {
                        showVideoPreview(result);
                    }

                    @Override
                    public void onFailure(BelsarioError vzbError) {

                    }

                    public void showVideoPreview(Boolean found) {
                        currentVideoView.setUiState(BaseBelsarioTelevisionView.ConnectionState.DEFAULT);
                    }
                });
            }

            // Get the title
            String title = videoInfo.getTitle();
            // Empty titles fall back to plain wording; others are wrapped in single quotes, so
            // Intro becomes 'Intro'.
            currentVideoTitle = (title.isEmpty()) ? "A video" : "\'" + title + "\'";
        }

        updateBodyText();
    }

    private void updateRequestedVideo() {
        VideoInfo videoInfo = CurrentVideoModel.getInstance().getRequestedVideo();
        if (videoInfo != null) {
            Logger.d(TAG, "Requested Video Info = " + videoInfo.toString());
            String imageUrl = videoInfo.getImageUrl();
            if (!imageUrl.isEmpty()) {
                requestedVideoView.loadTelevisionPoster(imageUrl, new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        showVideoPreview(result);
                    }

                    @Override
                    public void onFailure(BelsarioError vzbError) {

                    }

                    public void showVideoPreview(Boolean found) {
                        requestedVideoView.setUiState(BaseBelsarioTelevisionView.ConnectionState.DEFAULT);
                    }
                });
            }

            //Get title
            String title = videoInfo.getTitle();
            // Same quoting rule for the requested title; an empty title gives the wording
            // requested video.
            requestedVideoTitle = (title.isEmpty()) ? "requested video" : "\'" + title + "\'";
        }

        updateBodyText();
    }

    private void updateBodyText() {
        // Needs detailsFormat from onCreate and bodyTextView from onViewCreated; for a current
        // 'Intro' and a requested 'Finale', both quoted titles go into the format in that order.
        String bodyText = String.format(detailsFormat, currentVideoTitle, requestedVideoTitle);
        bodyTextView.setText(bodyText);
    }

    private void onCancel() {
        SwitchVideoContract.SwitchVideoPresenter presenter = getController();
        if (presenter != null) {
            presenter.onCancel();
        }
    }

    private void onConfirmSwitch() {
        SwitchVideoContract.SwitchVideoPresenter presenter = getController();
        if (presenter != null) {
            presenter.onConfirmSwitch();
        }
    }

    @Override
    public void refreshVideoInfo() {
        refreshVideos();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; this fragment listens to both buttons, and clicks from any other
        // view are ignored.
        final int id = view.getId();
        if (id == R.id.vzb_switchVideo_cancelButton) {
            onCancel();
        } else if (id == R.id.vzb_switchVideo_confirmSwitchButton) {
            onConfirmSwitch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailsFormat = getResources().getString(R.string.vzb_video_switch_details);
        // Defaults used in the body text until a refresh finds video info.
        currentVideoTitle = "A video";
        requestedVideoTitle = "the requested video";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_switch_video, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both videos each time the card resumes, after the views have been bound.
        refreshVideos();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((Button) view.findViewById(R.id.vzb_switchVideo_cancelButton)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.vzb_switchVideo_confirmSwitchButton)).setOnClickListener(this);
        // Casts assume the inflated layout, or a subclass's, declares these ids with these types.
        currentVideoView = (BelsarioTelevisionView) view.findViewById(R.id.vzb_switchVideo_currentVideoTelevisionView);
        requestedVideoView = (BelsarioTelevisionView) view.findViewById(R.id.vzb_switchVideo_requestedVideoTelevisionView);
        bodyTextView = (TextView) view.findViewById(R.id.vzb_switchVideo_bodyTextView);
    }
}

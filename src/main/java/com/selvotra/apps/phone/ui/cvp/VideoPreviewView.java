/*
 * Preview tile for a video: a thumbnail with a centred progress view showing how much has been
 * watched. The child views are created lazily on the first populate call rather than in the
 * constructors, so the layout is empty until data is set. setVideoData stores the data and
 * percentage and rebuilds. setPercentViewed changes only the percentage but also reloads the
 * image. The progress view is shown only for playable videos.
 */
package com.selvotra.apps.phone.ui.cvp;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.AspectRatioImageView;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.rest.data.VideoData;

public class VideoPreviewView extends RelativeLayout {

    AspectRatioImageView mPreview;
    PlayProgressView mPlayProgress;

    VideoData mData;
    /**
     * The fraction viewed is passed straight to the progress view; the one-argument setVideoData
     * uses 0.
     */
    float mPercentViewed;

    public VideoPreviewView(Context context) {
        super(context);
    }

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VideoPreviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setVideoData(VideoData data) {
        setVideoData(data, 0.0f);
    }

    public void setVideoData(VideoData data, float percentViewed) {
        mData = data;
        mPercentViewed = percentViewed;
        populateViews();
    }

    public void setPercentViewed(float percentViewed) {
        // mData must already be set by setVideoData, because populateViews reads it.
        mPercentViewed = percentViewed;
        populateViews();
    }

    private void populateViews() {
        // Created only once; later calls reuse the same child views.
        if (mPreview == null) {
            mPreview = new AspectRatioImageView(getContext());
            mPreview.setAspectRatio(9.0f / 16);
            mPreview.setAspectRatioEnabled(true);
            mPreview.setDominantMeasurement(AspectRatioImageView.MEASUREMENT_WIDTH);
            mPreview.setId(R.id.AD_VIEW);
            // Fills the layout and is centred. The progress view is added after it, so it draws on
            // top.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mPreview.setLayoutParams(params);
            addView(mPreview);
        }

        if (mPlayProgress == null) {
            mPlayProgress = new PlayProgressView(getContext());
            // A fixed 70dp square, converted to pixels for the current screen density.
            LayoutParams params = new LayoutParams(UtilityFunctions.dpToPx(getContext(), 70),
                    UtilityFunctions.dpToPx(getContext(), 70));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mPlayProgress.setLayoutParams(params);
            addView(mPlayProgress);
        }

        mPlayProgress.setProgress(mPercentViewed);

        // Reloads the thumbnail on every call, centre-cropped with a cross-fade.
        Glide.with(getContext()).load(mData.getImage()).centerCrop().crossFade().into(mPreview);

        // Videos that are not playable show the thumbnail alone.
        if (mData.isPlayable()) {
            mPlayProgress.setVisibility(VISIBLE);
        } else {
            mPlayProgress.setVisibility(GONE);
        }
    }

}

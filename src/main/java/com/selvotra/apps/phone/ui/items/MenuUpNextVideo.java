/*
 * Builds the up-next row for one video, showing its image, its player title, the long
 * season-episode line for an episode, and a play icon that shows watched progress. A tap opens the
 * video player.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.VideoData;

public class MenuUpNextVideo implements ListItemInterface {

    private VideoData mVideo;

    public MenuUpNextVideo(VideoData video) {
        mVideo = video;
    }

    @Override
    public View getView(Context context, View recycledView) {
        // A fresh view is inflated with no parent on every call, and recycledView is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.v2_part_up_next_video, null);

        ImageView videoImage = (ImageView) view.findViewById(R.id.video_image);
        ViewUtil.loadImage(videoImage, mVideo.getImage(), 16d/9d);

        TextView title = (TextView) view.findViewById(R.id.video_detail_title);
        title.setText(mVideo.getPlayerTitle());

        // The description is only set and shown for episodes; for other types it keeps the
        // layout's default visibility.
        if (mVideo.getType() == VideoData.TYPE_EPISODE) {
            TextView description = (TextView) view.findViewById(R.id.video_detail_description);
            description.setText(UtilityFunctions.getSeasonEpisodeLong(mVideo.getSeason(), mVideo.getEpisode()));
            description.setVisibility(View.VISIBLE);
        }

        View playIcon = view.findViewById(R.id.play_icon_parent);
        if(!mVideo.isPlayable()) {
            playIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);

            // Progress is only read for playable videos; the play icon view itself is the
            // PlayProgressView.
            float percentWatched = TENApp.getUserManager().getPercentageViewed(mVideo.getId());
            PlayProgressView playProgress = (PlayProgressView) playIcon;
            playProgress.setProgress(percentWatched);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainViewActivity.launchVideoPlayer(v.getContext(), mVideo);
            }
        });

        return view;
    }

    @Override
    public long getId() {
        return 0;
    }
}

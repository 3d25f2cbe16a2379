/*
 * Fills a two-slot "up next" panel inflated from part_video_up_next, using the list the base class
 * fetches. setRecommended stores the first entry as upNext, which callers read with getUpNext. On
 * non-phone devices with a playable current item, it then shows the wrapper and fills the left
 * slot with entry 0 and the right slot with entry 1. For live TV the two entries are East and
 * West, and the slot for the channel now playing shows an "on now" marker in place of progress.
 * Tapping a slot's image opens the player for that entry.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.List;

public class PlayVideoUpNextFragment extends PlayVideoPlaylistFragment{

    View rootView;
    VideoData upNext;

    public static PlayVideoUpNextFragment newInstance(VideoData videoData){
        PlayVideoUpNextFragment fragment = new PlayVideoUpNextFragment();
        Bundle args = new Bundle();
        args.putParcelable("video_data", videoData);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.part_video_up_next, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base starts loading here; rootView is already set by onCreateView, so setRecommended
        // can search it.
        super.onViewCreated(view, savedInstanceState);
    }

    public VideoData getUpNext(){
        return upNext;
    }

    @Override
    public void setRecommended(List<VideoData> result) {
        View upNextView = rootView.findViewById(R.id.up_next_wrapper);
        if(mData.getType() == VideoData.TYPE_LIVE){// live TV
            View view = rootView.findViewById(R.id.up_next_title);
            if(view != null) {
                // INVISIBLE rather than GONE, so the hidden heading still takes its space in the
                // layout.
                view.setVisibility(View.INVISIBLE);
            }
        }
        if (result.size() > 0) {
            // upNext is set before the early return, so getUpNext still works on phones even
            // though nothing is shown.
            upNext = result.get(0);
            // Returning here also skips the right slot.
            if(TENApp.isPhone() || !mData.isPlayable() || upNextView==null){
                return;
            }
            upNextView.setVisibility(View.VISIBLE);
            // Marks the left slot on now only when East is playing; for example, watching East
            // with [east, west] shows the marker on the left and progress on the right.
            populateUpNext(result.get(0), (ViewGroup) rootView.findViewById(R.id.up_next_left),mData.getType() == VideoData.TYPE_LIVE && mData.getId() == getResources().getInteger(R.integer.live_tv_east) );

        } else {
            // An empty list hides the wrapper, while upNext keeps whatever it held before.
            if (upNextView!=null)
                upNextView.setVisibility(View.GONE);
        }
        // Reached only if the early return was not taken, so the wrapper was already made visible
        // above.
        if (result.size() > 1) {

            populateUpNext(result.get(1), (ViewGroup) rootView.findViewById(R.id.up_next_right),mData.getType() == VideoData.TYPE_LIVE && mData.getId() == getResources().getInteger(R.integer.live_tv_west));
        }
    }

    /**
     * The parameter rootView shadows the field and is the slot's own container, so the ids below
     * are looked up within that slot.
     */
    private void populateUpNext(final VideoData preview, ViewGroup rootView,boolean showNowPlaying) {
        rootView.setVisibility(View.VISIBLE);
        TextView playerTitleView = (TextView) rootView.findViewById(R.id.up_next_player_title);
        TextView titleView = (TextView) rootView.findViewById(R.id.up_next_item_title);
        ImageView image = (ImageView) rootView.findViewById(R.id.up_next_image);

        ViewUtil.loadImage(image, preview.getImage(), 16.0 / 9.0);

        // Progress comes from the user's saved viewing percentage for this item id.
        float percentageViewed = TENApp.getUserManager().getPercentageViewed(preview.getId());
        PlayProgressView progress = (PlayProgressView) rootView.findViewById(R.id.play_icon_parent);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(percentageViewed);
        String title = preview.getTitle();
        if(preview.getType() == VideoData.TYPE_EPISODE){// episode
            // Episodes get a season/episode label and a colon before the title.
            title = UtilityFunctions.getSeasonEpisode(preview.getSeason(),preview.getEpisode())+": "+title;
        }else if(preview.getType() == VideoData.TYPE_EXTRA){// extra
            title = RestUtil.getExtrasTitle(preview.getTitle());
        }else if(preview.getType() == VideoData.TYPE_LIVE){// live TV
            title = preview.getTitle();
            if(showNowPlaying){
                View onNow = rootView.findViewById(R.id.up_next_on_now);
                onNow.setVisibility(View.VISIBLE);
                // The on-now marker takes the place of the progress indicator.
                progress.setVisibility(View.GONE);
            }
        }else{
            // Any other type hides the title line, though its text is still set below.
            titleView.setVisibility(View.GONE);
        }

        playerTitleView.setText(preview.getPlayerTitle());
        titleView.setText(title);
        // preview is final, so the click opens the entry shown in this slot.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainViewActivity.launchVideoPlayer(v.getContext(),preview);
            }
        });
    }
}

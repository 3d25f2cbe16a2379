/*
 * Lists one day's schedule items as text rows with a title, time, rating, an optional description
 * line and a divider between rows. On today's schedule, the row at the on-now index whose item
 * isn't playable shows the on-now marker and opens the live TV player; other rows open the video
 * player. Phones show only the season and episode text in the description line, while other
 * devices put it in front of the episode title. The adapter holds the whole ImplSchedule and reads
 * its item list on every bind and count.
 */
package com.selvotra.apps.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

public class ScheduleTextAdapter extends RecyclerView.Adapter<ScheduleTextAdapter.ScheduleTextHolder> {

    /**
     * getItemCount returns 0 when either the schedule or its item list is null.
     */
    ImplSchedule mItems;
    private boolean mIsToday;
    private boolean mIsWest;
    private int mOnNow;


    public ScheduleTextAdapter(ImplSchedule items,int onNow, boolean today, boolean west) {
        mItems = items;
        mIsToday = today;
        mIsWest = west;
        mOnNow = onNow;

    }

    @Override
    public ScheduleTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_schedule_list_show, parent, false);

        return new ScheduleTextHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleTextHolder holder, final int position) {
        final ImplSchedule.ImplScheduleItem item = mItems.getScheduleItems().get(position);

        // The call-to-action label and progress view appear together, and only for playable items.
        if(item.isPlayable()) {
            holder.callToAction.setVisibility(View.VISIBLE);
            holder.playProgressView.setVisibility(View.VISIBLE);
            float progress = TENApp.getUserManager().getPercentageViewed(item.getTitleId());
            holder.playProgressView.setProgress(progress);
        } else {
            holder.playProgressView.setVisibility(View.GONE);
            holder.callToAction.setVisibility(View.GONE);
        }

        holder.base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is resolved at tap time, using the item's own small 16:9 image first
                // and falling back to the show's images.
                String s;

                if (AsyncHelper.getSmall16x9(item.getImages()) == null) {
                    s = AsyncHelper.getSmall16x9(item.getShowImages());
                } else {
                    s = AsyncHelper.getSmall16x9(item.getImages());
                }

                VideoData data = item.getVideoData();
                data.setImage(s);

                MainViewActivity.launchVideoPlayer(v.getContext(), data);
            }
        });


        String title;
        String description = "";
        String episodeInfo = "";

        // With an empty show name, the item title becomes the heading and there is no description;
        // otherwise the show name heads the row and the item title becomes the description.
        if (item.getShowName().equals("")) {
            title = item.getTitle();
        } else {
            title = item.getShowName();
            description = item.getTitle();
        }


        // Both numbers must be positive; off phones, ": " is appended so the text reads as a
        // prefix to the description.
        if (item.getEpisodeNum() > 0 && item.getSeasonNum() > 0) {
            episodeInfo = UtilityFunctions.getSeasonEpisode(item.getSeasonNum(), item.getEpisodeNum());

            if(!TENApp.isPhone()) {
                episodeInfo += ": ";
            }
        }

        // Type 4 drops the episode text and always puts the show name over the item title.
        if (item.getType() == 4) {
            episodeInfo = "";
            description = item.getTitle();
            title = item.getShowName();
        }

        if (description != null && !description.equals("")) {
            // On phones the line holds only episodeInfo, so it is visible but empty when the item
            // has no season and episode.
            holder.description.setText(TENApp.isPhone() ? episodeInfo : episodeInfo + description);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        holder.title.setText(title);
        holder.time.setText(item.getDisplayTime());
        holder.rating.setText(item.getTvRating());

        // Hide the divider for the last item in the list
        holder.divider.setVisibility(position == getItemCount() -1 ? View.GONE : View.VISIBLE);


        // Example: with today set and mOnNow at 0, only row 0 with a non-playable item gets the
        // marker and live playback.
        if (mIsToday && mOnNow == position && !item.isPlayable()) {
            holder.playProgressView.setVisibility(View.VISIBLE);

            holder.onNow.setVisibility(View.VISIBLE);
            // itemView is the same view as base, so this replaces the video-player listener set
            // above.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainViewActivity.launchLiveTvPlayer(v.getContext(), mIsWest, item);
                }
            });
        } else {
            // Resets the marker for recycled holders that showed it before.
            holder.onNow.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() { return mItems == null || mItems.getScheduleItems() == null ? 0 : mItems.getScheduleItems().size(); }

    public static class ScheduleTextHolder extends RecyclerView.ViewHolder {

        View base;

        TextView title;
        TextView time;
        TextView description;
        TextView rating;
        TextView onNow;
        TextView callToAction;
        PlayProgressView playProgressView;

        View divider;

        public ScheduleTextHolder(View itemView) {
            super(itemView);
            // base is the row's root view itself.
            base = itemView;

            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            description = (TextView) itemView.findViewById(R.id.description);
            rating = (TextView) itemView.findViewById(R.id.rating);
            onNow = (TextView) itemView.findViewById(R.id.on_now);
            callToAction = (TextView) itemView.findViewById(R.id.call_to_action);
            playProgressView = (PlayProgressView) itemView.findViewById(R.id.play_icon_parent);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}

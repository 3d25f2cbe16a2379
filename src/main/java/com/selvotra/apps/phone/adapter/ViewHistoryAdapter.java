/*
 * Lists the user's watch history. Each row shows viewing progress, title lines chosen by video
 * type, and a 16:9 image. Tapping a row relaunches the video player with that VideoData. The
 * delete button removes the video from the user's stored data and from this adapter's list, and
 * animates the row out.
 */
package com.selvotra.apps.phone.adapter;

import android.support.v7.widget.RecyclerView;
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

import java.util.List;

public class ViewHistoryAdapter extends RecyclerView.Adapter<ViewHistoryAdapter.ViewHistoryViewHolder> {

    /**
     * The delete handler removes entries from this list in place, so the caller's list shrinks as
     * well.
     */
    List<VideoData> mItems;

    public ViewHistoryAdapter(List<VideoData> items) {
        mItems = items;
    }

    @Override
    public ViewHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_item_view_history, parent, false);

        return new ViewHistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHistoryViewHolder holder, final int position) {
        // Captured as final so the click handlers act on this item's identity rather than on the
        // position, which can change after deletions.
        final VideoData item = mItems.get(position);

        // Progress is looked up by video id every bind, so it reflects the latest stored value.
        float progress = TENApp.getUserManager().getPercentageViewed(item.getId());
        holder.playProgress.setProgress(progress);

        // For episodes, phones use the short season/episode format and other devices the long one.
        if (item.getType() == VideoData.TYPE_EPISODE) {
            holder.showTitle.setText(item.getPlayerTitle());
            holder.showSeasonEpisode.setVisibility(View.VISIBLE);

            String s = TENApp.isPhone() ? UtilityFunctions.getSeasonEpisode(item.getSeason(),
                    item.getEpisode()) : UtilityFunctions.getSeasonEpisodeLong(item.getSeason(),
                    item.getEpisode());

            holder.showSeasonEpisode.setText(s);
        } else if (item.getType() == VideoData.TYPE_MOVIE) {
            holder.showTitle.setText(item.getPlayerTitle());
            holder.showSeasonEpisode.setVisibility(View.GONE);
            holder.rating.setVisibility(View.GONE);
        } else if (item.getType() == VideoData.TYPE_EXTRA) {
            holder.showTitle.setText(item.getPlayerTitle());
            holder.showSeasonEpisode.setVisibility(View.VISIBLE);
            holder.showSeasonEpisode.setText(item.getTitle());
        }

        // The image is requested at a 16:9 aspect ratio.
        ViewUtil.loadImage(holder.image, item.getImage(), 16.0 / 9.0);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainViewActivity.launchVideoPlayer(v.getContext(), item);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is removed from stored data first, whether or not it is still in this
                // adapter's list.
                TENApp.getUserManager().getDataManager().removeVideo(item.getId());

                // the bound position goes stale once earlier rows are removed
                int index = mItems.indexOf(item);

                if (index >= 0) {
                    // The row is looked up by its VideoData rather than its bound position before
                    // it is removed.
                    mItems.remove(item);

                    // Reports a removal only if the item was still in the list.
                    notifyItemRemoved(index);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView showTitle;
        TextView showSeasonEpisode;
        TextView rating;
        ImageView image;
        ImageView delete;
        PlayProgressView playProgress;

        public ViewHistoryViewHolder(View view) {
            super(view);
            showTitle = (TextView) view.findViewById(R.id.show_title);
            showSeasonEpisode = (TextView) view.findViewById(R.id.show_season_episode);
            rating = (TextView) view.findViewById(R.id.schedule_rating);
            image = (ImageView) view.findViewById(R.id.image);
            delete = (ImageView) view.findViewById(R.id.delete);
            playProgress = (PlayProgressView) view.findViewById(R.id.play_icon_parent);
        }
    }


}

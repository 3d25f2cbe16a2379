/*
 * Renders one day's schedule items as horizontal tiles with an image, air time, title, season and
 * episode text, and a rating. A tap opens the video player with the tile's image URL attached. The
 * tile at the on-now index instead opens the live TV player with the west flag when its item isn't
 * playable. The on-now index is -1 until setOnNow is called and is read only at bind time. Tile
 * images are cleared when a tile leaves the window and reloaded from the URL kept on its holder
 * when it returns.
 */
package com.selvotra.apps.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.GradientTransformation;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.List;

public class ScheduleListItemsAdapter extends RecyclerView.Adapter<ScheduleListItemsAdapter.ShowItemViewHolder> {

    /**
     * -1 matches no adapter position, so no tile is marked until setOnNow runs.
     */
    private int mOnNow = -1;

    private List<? extends ImplSchedule.ImplScheduleItem> mItems;
    private boolean mOnNowVisible;
    private boolean mIsWest;


    public ScheduleListItemsAdapter(List<? extends ImplSchedule.ImplScheduleItem> items, boolean onNowVisible, boolean west) {
        mItems = items;
        mOnNowVisible = onNowVisible;
        mIsWest = west;
    }

    @Override
    public ShowItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_schedule_episode, parent, false);
        return new ShowItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowItemViewHolder holder, final int position) {
        final ImplSchedule.ImplScheduleItem item = mItems.get(position);
        String s;

        // INVISIBLE keeps the progress view's space for non-playable items, so tiles stay aligned.
        if(item.isPlayable()) {
            holder.playProgressView.setVisibility(View.VISIBLE);
            float progress = TENApp.getUserManager().getPercentageViewed(item.getTitleId());
            holder.playProgressView.setProgress(progress);
        } else {
            holder.playProgressView.setVisibility(View.INVISIBLE);
        }

        // Prefers the item's own small 16:9 image and falls back to the show's images when the
        // item has none; the result can still be null.
        if (AsyncHelper.getSmall16x9(item.getImages()) == null) {
            s = AsyncHelper.getSmall16x9(item.getShowImages());
        } else {
            s = AsyncHelper.getSmall16x9(item.getImages());
        }

        final String url = s;
        // Kept on the holder so onViewAttachedToWindow can reload the same image after a detach.
        holder.imageUrl = url;
        loadImage(holder);

        holder.showTime.setText(item.getDisplayTime());

        String showName = item.getShowName();
        // A missing or empty show name falls back to the item's own title.
        if (showName == null || showName.equals("")) {
            showName = item.getTitle();
        }
        holder.title.setText(showName);

        // A positive season number shows the rating and season and episode text with a one-line
        // title; otherwise the rating stays INVISIBLE, keeping its space, while the season and
        // episode line is GONE and the title may wrap.
        if (item.getSeasonNum() > 0 ) {
            holder.scheduleRating.setText(item.getTvRating());
            holder.seasonEpisode.setText(UtilityFunctions.getSeasonEpisode(item.getSeasonNum(), item.getEpisodeNum()));
            holder.seasonEpisode.setVisibility(View.VISIBLE);
            holder.scheduleRating.setVisibility(View.VISIBLE);
            holder.title.setSingleLine(true);
        } else {
            holder.scheduleRating.setVisibility(View.INVISIBLE);
            holder.seasonEpisode.setVisibility(View.GONE);
            holder.title.setSingleLine(false);
        }

        // Type 4 overrides the branch above: the season and episode line shows the item title, the
        // title line shows the show name, and the rating is visible whatever the season number.
        if (item.getType() == 4) {
            holder.scheduleRating.setVisibility(View.VISIBLE);
            holder.seasonEpisode.setVisibility(View.VISIBLE);
            holder.seasonEpisode.setText(item.getTitle());
            holder.title.setText(item.getShowName());
        }

        // The rating text is set in every case, so a recycled tile never keeps an older item's
        // rating.
        holder.scheduleRating.setText(item.getTvRating());

        // The captured url is the one resolved in this bind, and it is attached to the video data
        // at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoData data = item.getVideoData();
                data.setImage(url);
                MainViewActivity.launchVideoPlayer(v.getContext(), data);
            }
        });

        // The marker shows only when on-now display is enabled and this is the on-now tile; with
        // mOnNow set to 3, only tile 3 shows it.
        holder.onNow.setVisibility(!mOnNowVisible || mOnNow != position ? View.GONE : View.VISIBLE);

        // For a non-playable on-now tile, the progress view hidden above is shown again, and the
        // tap is replaced by the live TV player.
        if(mOnNowVisible && mOnNow == position && !item.isPlayable()) {
            holder.playProgressView.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainViewActivity.launchLiveTvPlayer(v.getContext(), mIsWest, item);
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(ShowItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Passing resource 0 clears the image while the tile is off screen.
        holder.image.setImageResource(0);
    }

    @Override
    public void onViewAttachedToWindow(ShowItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A tile reattached without a rebind gets back the image cleared on detach.
        if (holder.image.getDrawable() == null) {
            loadImage(holder);
        }
    }

    private static void loadImage(ShowItemViewHolder holder) {
        // The image loads with center crop, a placeholder while loading and a gradient overlay,
        // from whatever imageUrl the holder holds now.
        Glide.with(holder.itemView.getContext())
                .load(holder.imageUrl)
                .centerCrop()
                .placeholder(R.drawable.tile_emptycontent)
                .bitmapTransform(new GradientTransformation(holder.itemView.getContext()))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnNow(int position) {
        // Only read during binding, so the marker moves only on tiles bound after this call.
        mOnNow = position;
    }

    public static class ShowItemViewHolder extends RecyclerView.ViewHolder {

        PlayProgressView playProgressView;
        ImageView image;
        /**
         * Set on each bind and read again when the tile is reattached.
         */
        String imageUrl;
        TextView title;
        TextView showTime;
        TextView scheduleRating;
        TextView seasonEpisode;

        View onNow;

        public ShowItemViewHolder(View itemView) {
            super(itemView);

            playProgressView = (PlayProgressView) itemView.findViewById(R.id.play_icon_parent);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.show_title);
            showTime = (TextView) itemView.findViewById(R.id.show_time);
            scheduleRating = (TextView) itemView.findViewById(R.id.schedule_rating);
            seasonEpisode = (TextView) itemView.findViewById(R.id.show_season_episode);
            onNow = itemView.findViewById(R.id.on_now);
        }
    }
}

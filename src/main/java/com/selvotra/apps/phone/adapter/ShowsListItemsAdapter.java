/*
 * Binds one show's episodes and extras into carousel tiles. Playable items show the user's watch
 * progress. Non-playable items show a marker when they have other ways to watch. Each tile loads a
 * small 16:9 image through Glide with a gradient, falling back to the show's image, and a tap
 * launches the video player with that same image. setItems swaps the list and the show together
 * and rebinds every tile.
 */
package com.selvotra.apps.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.List;

public class ShowsListItemsAdapter extends RecyclerView.Adapter<ShowsListItemsAdapter.ShowItemViewHolder> {

    private static final String TAG = "ShowsListeItemsAdapter";

    /**
     * This list is shared with the caller; this adapter reads it but never modifies it.
     */
    private List<? extends ImplEpisode> mItems;
    private ImplShowFeat mShow;

    public ShowsListItemsAdapter(List<? extends ImplEpisode> items, ImplShowFeat show) {
        mItems = items;
        mShow = show;
    }

    /**
     * The list and the show are replaced together so the image fallback matches the new items;
     * notifyDataSetChanged rebinds all tiles.
     */
    public void setItems(List<? extends ImplEpisode> items, ImplShowFeat show) {
        mItems = items;
        mShow = show;
        notifyDataSetChanged();
    }

    @Override
    public ShowItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_item_main_show_episode, parent, false);
        return new ShowItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShowItemViewHolder holder, int position) {
        final ImplEpisode showItem = mItems.get(position);

        // Progress is looked up by item id. For non-playable items, INVISIBLE keeps the progress
        // view's space in the layout, and a null moreWays list is treated the same as an empty
        // one.
        if (showItem.isPlayable()) {
            float progress = TENApp.getUserManager().getPercentageViewed(showItem.getId());

            holder.playProgressView.setProgress(progress);
            holder.playProgressView.setVisibility(View.VISIBLE);
            holder.moreWays.setVisibility(View.GONE);
        } else {

            holder.playProgressView.setVisibility(View.INVISIBLE);

            if (showItem.getMoreWays() != null && showItem.getMoreWays().size() > 0) {
                holder.moreWays.setVisibility(View.VISIBLE);
            } else {
                holder.moreWays.setVisibility(View.GONE);
            }

        }


        String image = AsyncHelper.getSmall16x9(showItem.getImages(), TENApp.isPhone());

        // fall back to the show's image when the item has none
        if (image == null) {
            image = AsyncHelper.getSmall16x9(mShow.getImages(), TENApp.isPhone());
        }

        // Final copy for the click listener, holding the resolved URL after the fallback, so the
        // player gets the image the tile shows.
        final String url = image;

        // The empty-content tile is shown while loading and when loading fails.
        Glide.with(holder.image.getContext())
                .load(image)
                .error(R.drawable.tile_emptycontent)
                .placeholder(R.drawable.tile_emptycontent)
                .bitmapTransform(new GradientTransformation(holder.image
                                .getContext()))
                .into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile's image URL is stored on the item's VideoData before the player is
                // launched.
                VideoData data = showItem.getVideoData();

                data.setImage(url);

                MainViewActivity.launchVideoPlayer(v.getContext(), data);
            }
        });

        // The season/episode label is used only when both numbers are positive; season 2 with
        // episode 0 falls through to the extras title built from the item title.
        if (showItem.getEpisodeNum() > 0 && showItem.getSeasonNum() > 0) {
            holder.title.setText(UtilityFunctions.getSeasonEpisodeLong(showItem.getSeasonNum(),
                    showItem.getEpisodeNum()));
        } else {
            holder.title.setText(RestUtil.getExtrasTitle(showItem.getTitle()));
        }

        // The text is shown only when present and hidden otherwise, so a recycled tile doesn't
        // keep stale text.
        if (!TextUtils.isEmpty(showItem.getAvailableOn())) {
            holder.expires.setText(showItem.getAvailableOn());
            holder.expires.setVisibility(View.VISIBLE);
        } else {
            holder.expires.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ShowItemViewHolder extends RecyclerView.ViewHolder {
        PlayProgressView playProgressView;
        ImageView image;
        TextView title;
        TextView expires;
        View moreWays;

        public ShowItemViewHolder(View itemView) {
            super(itemView);
            playProgressView = (PlayProgressView) itemView.findViewById(R.id
                    .play_icon_parent);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            expires = (TextView) itemView.findViewById(R.id.expires);
            moreWays = itemView.findViewById(R.id.more_ways);

        }
    }
}

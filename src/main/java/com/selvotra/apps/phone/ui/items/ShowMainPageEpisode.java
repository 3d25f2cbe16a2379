/*
 * A grid cell for an episode on the main show page, built on FrontPageItems.GridItem. getView
 * reuses convertView when one is given and inflates only when it is null. It therefore resets
 * every view it touches on each call: play icon visibility and progress, image and title. Clicks
 * are wired through setClickListener with the callback passed to the constructor.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.interfaces.ItemSelectCallback;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.v2.Episode;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

/**
 * Episode grid item for the main show page
 */

public class ShowMainPageEpisode extends FrontPageItems.GridItem implements ListItemInterface {

    private Episode showItem;
    private ItemSelectCallback callback;
    public ShowMainPageEpisode(Episode episode, ItemSelectCallback mcallback){

        showItem = episode;
        callback = mcallback;
    }

    @Override
    public View getView(Context context, View convertView) {
        View v = convertView;
        // A recycled view is reused as is; a new one is inflated only when none is given.
        if(v == null ) {
            v = LayoutInflater.from(context).inflate(R.layout.v2_item_main_show_episode, null);
        }

        //update play_icon if the episode is playable
        if (showItem.isPlayable()) {
            v.findViewById(R.id.play_icon_parent).setVisibility(View.VISIBLE);
            float value = TENApp.getUserManager().getPercentageViewed(showItem.getId());
            ((PlayProgressView) v.findViewById(R.id.play_icon_parent)).setProgress(value);
        } else {
            v.findViewById(R.id.play_icon_parent).setVisibility(View.INVISIBLE);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        ViewUtil.loadImage(imageView, AsyncHelper.getSmall16x9(showItem.getImages()), ViewUtil.RATIO_16x9);

        TextView title = (TextView) v.findViewById(R.id.title);
        // The long season/episode label is used only when both numbers are positive; season 0 or
        // episode 0 falls back to the plain title.
        if (showItem.getEpisodeNum() > 0 && showItem.getSeasonNum() > 0) {
            title.setText(UtilityFunctions.getSeasonEpisodeLong(showItem.getSeasonNum(), showItem.getEpisodeNum()));
        } else {
            title.setText(showItem.getTitle());
        }

        // Set on every call so that a recycled view carries this item's callback.
        ShowMainPageEpisode.this.setClickListener(v, callback);


        return v;
    }

    @Override
    public long getId() {
        return 0;
    }
}

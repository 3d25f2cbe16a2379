/*
 * Builds a row for one related video: it picks a show or movie layout, fills in a rating or
 * availability line, the title, a watch-progress play icon and a 16:9 image, and opens the video
 * player on tap. Non-movie items on a phone use the show layout. Movies, and every item when not
 * on a phone, use the movie layout with its "available until" line.
 */
package com.selvotra.apps.phone.player;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.util.RestUtil;

public class RelatedItem implements ListItemInterface {

    /**
     * Video whose fields drive every part of the row.
     */
    VideoData item;

    public RelatedItem(VideoData item) {
        this.item = item;
    }

    @Override
    public View getView(Context context, View convertView) {

        View view;
        // Inflate the view with or without the "Available Until" block based on this item's VideoData
        if ((item.getType() != VideoData.TYPE_MOVIE) && TENApp.isPhone()) {
            view = View.inflate(context, R.layout.v2_item_related_show, null);

            if (TENApp.isPhone()) {
                TextView ratingView = (TextView) view.findViewById(R.id.grid_item_rating);
                // The rating appears only when it is non-null and non-empty; a layout without the
                // rating view skips it.
                if (item.getTvRating() != null && !item.getTvRating().equals("") && ratingView != null) {
                    ratingView.setText(item.getTvRating());
                    ratingView.setVisibility(View.VISIBLE);
                } else if (ratingView != null) {
                    ratingView.setVisibility(View.GONE);
                }
            }

        } else {
            view = View.inflate(context, R.layout.v2_item_related_movie, null);

            TextView expires = (TextView) view.findViewById(R.id.available_until_item);
            // The availability line is made visible only when there is text; otherwise it keeps
            // the layout's default visibility.
            if (item.getAvailableUntil() != null && !item.getAvailableUntil().isEmpty()) {
                expires.setText(item.getAvailableUntil());
                expires.setVisibility(View.VISIBLE);
            }
        }

        // Get the card title textView
        TextView titleView = (TextView) view.findViewById(R.id.grid_item_title);

        // Load the title text
        String title = item.getTitle();
        // Episodes get a prefix: title "Pilot" in season 1, episode 2 becomes the
        // getSeasonEpisode(1, 2) result plus ": Pilot". Extras are reworded by getExtrasTitle, and
        // other types keep the raw title.
        if (item.getType() == VideoData.TYPE_EPISODE) {
            title = UtilityFunctions.getSeasonEpisode(item.getSeason(), item.getEpisode()) + ": " + title;
        } else if (item.getType() == VideoData.TYPE_EXTRA) {
            title = RestUtil.getExtrasTitle(title);
        }
        titleView.setText(title);

        // Set the watch progress
        float percentage = TENApp.getUserManager().getPercentageViewed(item.getId());
        // Progress comes from the user manager, keyed by video id, and is set even when the icon
        // is hidden below.
        PlayProgressView playProgressView = (PlayProgressView) view.findViewById(R.id.play_icon_parent);
        playProgressView.setProgress(percentage);

        // Show the play button only for playable items
        if (item.isPlayable()) {
            playProgressView.setVisibility(View.VISIBLE);
        } else {
            playProgressView.setVisibility(View.GONE);
        }

        // Load the image
        ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_image);
        // The image is loaded at a 16:9 width-to-height ratio, about 1.78.
        ViewUtil.loadImage(imageView, item.getImage(), 16d / 9d);

        // Setup the on click listener
        view.setOnClickListener(new View.OnClickListener() {
            // A tap anywhere on the row hands this video to the main activity's player launcher.
            @Override
            public void onClick(View v) {
                // Launch the video player
                MainViewActivity.launchVideoPlayer(v.getContext(),item);
            }
        });

        return view;
    }

    @Override
    public long getId()
    {
        // Every related item returns the same id, 0.
        return 0;
    }
}

/*
 * Binds one schedule entry to a row showing the image, show and episode titles, air time, TV
 * rating, an on-now marker and a progress play icon; a tap launches the player. The text depends
 * on whether the entry has a show name, whether its season and episode numbers are valid, its type
 * code, and whether the device is a phone. Tablets join the season-episode text and the title on
 * one line. Before opening the player, the tap copies the chosen image URL into the entry's
 * VideoData.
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
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

/**
 * View for a single schedule entry
 */
public class ScheduleEpisode extends FrontPageItems.GridItem implements ListItemInterface {
    ImplSchedule.ImplScheduleItem item;
    /**
     * Holds View.VISIBLE or View.INVISIBLE for the on-now marker, fixed at construction; INVISIBLE
     * still keeps the marker's space in the row.
     */
    int onNow;

    public ScheduleEpisode(ImplSchedule.ImplScheduleItem scheduleDataItem) {
        this(scheduleDataItem, false);
    }

    public ScheduleEpisode(ImplSchedule.ImplScheduleItem scheduleDataItem, boolean isOnNow) {
        item = scheduleDataItem;
        onNow = isOnNow ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public View getView(Context context, View recycledView) {

        if (recycledView == null) {
            recycledView = LayoutInflater.from(context).inflate(R.layout.v2_item_schedule_episode, null);
        }


        View playIcon = recycledView.findViewById(R.id.play_icon_parent);
        if(!item.isPlayable()) {
            playIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            // Progress is looked up by the entry's title id.
            float percentWatched = TENApp.getUserManager().getPercentageViewed(item.getTitleId());
            PlayProgressView playProgress = (PlayProgressView)playIcon;
            playProgress.setProgress(percentWatched);
        }

        ImageView image = (ImageView)recycledView.findViewById(R.id.image);
        String url;
        // Falls back to the show's small 16:9 image when the entry itself has none.
        if(AsyncHelper.getSmall16x9(item.getImages())==null) {
            url = AsyncHelper.getSmall16x9(item.getShowImages());
        } else
            url = AsyncHelper.getSmall16x9(item.getImages());

        ViewUtil.loadImage(image, url, 16d/9d);

        TextView season = (TextView)recycledView.findViewById(R.id.show_season_episode);
        TextView title = (TextView)recycledView.findViewById(R.id.show_title);
        TextView time = (TextView)recycledView.findViewById(R.id.show_time);
        TextView rating = (TextView)recycledView.findViewById(R.id.schedule_rating);
        String titleString = "";
        String seasonString = "";
        String tempNew;
        // An entry with an empty show name uses its own title as the main line and has no second
        // line. Otherwise the show name leads and the title goes on the second line. getShowName
        // must not return null here.
        if (item.getShowName().equals("")){
            tempNew = item.getTitle();
        }
        else {
            tempNew = item.getShowName();
            titleString = item.getTitle();

        }
        // Season-episode text is only built when both numbers are positive; season 2 with episode
        // 0, for example, leaves it empty.
        if (item.getEpisodeNum() > 0 && item.getSeasonNum() > 0){
            seasonString =  UtilityFunctions.getSeasonEpisode(item.getSeasonNum(), item.getEpisodeNum());
            // On tablets the title follows the season and episode after a colon

            if (!TENApp.isPhone()) {
                seasonString = seasonString + ": ";
            }
        }
        // Type 4 clears the season text and always shows the show name over the title, overriding
        // the choices above.
        if (item.getType() == 4){

            seasonString = "";
            titleString = item.getTitle();
            tempNew = item.getShowName();
        }

        // Movies and streams hide the rating
        if (item.getType() == 1 ||
                item.getType() == 4){
            rating.setVisibility(View.GONE);
        }

        // The second line appears only when there is a title. On phones it holds just the
        // season-episode text; on tablets it holds that text, a colon and the title. A phone entry
        // with a title but no valid numbers shows an empty but visible line.
        if (titleString != null && !titleString.equals("")) {

            if (!TENApp.isPhone()) {
                // on tablets we can fit the season episode and title on the same line
                seasonString = seasonString + titleString;
            }
            season.setText(seasonString);
            season.setVisibility(View.VISIBLE);
        } else {
            season.setVisibility(View.GONE);
        }

        title.setText(tempNew);
        time.setText(item.getDisplayTime());
        rating.setText(item.getTvRating());
        recycledView.findViewById(R.id.on_now).setVisibility(onNow);

        final String imageUrl = url;
        recycledView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VideoData is fetched at tap time, and its image is replaced with the URL chosen
                // above before the player is launched.
                VideoData data = item.getVideoData();
                data.setImage(imageUrl);
                MainViewActivity.launchVideoPlayer(view.getContext(), data);
            }
        });
        return recycledView;
    }

    @Override
    public long getId() {
        return 0;
    }

}

/*
 * Renders one episode row for a show page, picking the image, title, metadata, description, play
 * state and click behaviour from the episode, with the show as an image fallback. Phones get a
 * compact title with a numeric prefix and the TV rating. Other devices get the plain title, a long
 * season/episode label, an availability line and an air-date line. The play icon's progress comes
 * from the user manager's viewed percentage for the episode id. A tap hands the episode's
 * VideoData, stamped with the row's image URL, to MainViewActivity's video player.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.text.TextUtils;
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
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ShowEpisode implements ListItemInterface {

    ImplEpisode showsDataItem;
    ImplShow show;
    /**
     * On phones, chooses between a season-and-episode prefix and a bare episode-number prefix for
     * the title.
     */
    boolean showSeasonEpisode = true;

    /**
     * Defaults to the season-and-episode title form.
     */
    public ShowEpisode(ImplShow getShow, ImplEpisode videoData) {
        this(getShow, videoData, true);
    }

    public ShowEpisode(ImplShow getShow, ImplEpisode videoData, boolean isShowSeasonEpisode) {
        show = getShow;
        showsDataItem = videoData;
        showSeasonEpisode = isShowSeasonEpisode;
    }


    //convert the part of show information to the view for the list
    @Override
    public View getView(final Context context, View convertView) {
        View root;

        LayoutInflater inflate = LayoutInflater.from(context);
        root = inflate.inflate(R.layout.v2_item_show_episode, null, false);

        ImageView imageView = (ImageView) root.findViewById(R.id.image);
        TextView titleText = (TextView) root.findViewById(R.id.title);
        TextView informationText = (TextView) root.findViewById(R.id.information);
        TextView descriptionText = (TextView) root.findViewById(R.id.description);

        // Falls back to the show's small 16:9 image when the episode has none; the chosen URL is
        // also attached to the video data on click.
        String imageUrl;
        if (AsyncHelper.getSmall16x9(showsDataItem.getImages()) == null)
        {
            imageUrl =  AsyncHelper.getSmall16x9(show.getImages());
        }
        else
        {
            imageUrl =  AsyncHelper.getSmall16x9(showsDataItem.getImages());
        }

        ViewUtil.loadImage(imageView, imageUrl, ViewUtil.RATIO_16x9);

        if (TENApp.isPhone()) {
            // With the flag set, the title is the getSeasonEpisode label, a space and the title;
            // with it cleared, episode 3 titled Pilot becomes "3. Pilot".
            String season_episode_title = (showSeasonEpisode) ?
                UtilityFunctions.getSeasonEpisode(showsDataItem.getSeasonNum(), showsDataItem
                    .getEpisodeNum()) + " " + showsDataItem.getTitle() : showsDataItem
                .getEpisodeNum() + ". " + showsDataItem.getTitle();

            titleText.setText(season_episode_title);

            // A null or empty rating hides the information line instead of leaving a blank gap.
            if (showsDataItem.getTvRating() == null || showsDataItem.getTvRating().equals("")) {
                informationText.setVisibility(View.GONE);
            } else {
                informationText.setText(showsDataItem.getTvRating());
                informationText.setVisibility(View.VISIBLE);
            }

        } else {
            titleText.setText(showsDataItem.getTitle());
            informationText.setText(UtilityFunctions.getSeasonEpisodeLong(showsDataItem
                .getSeasonNum(), showsDataItem.getEpisodeNum()));
            informationText.setVisibility(View.VISIBLE);

            TextView descriptionTopText = (TextView) root.findViewById(R.id.expires);

            // TextUtils.isEmpty treats null and "" alike, so the expires line is hidden in both
            // cases.
            if (!TextUtils.isEmpty(showsDataItem.getAvailableOn()) ) {
                descriptionTopText.setVisibility(View.VISIBLE);
                descriptionTopText.setText(showsDataItem.getAvailableOn());
            } else {
                descriptionTopText.setVisibility(View.GONE);
            }

            // The air-date line is touched only when a date string exists; otherwise the view
            // keeps the visibility the layout gives it.
            if (showsDataItem.getAirDate() != null && !showsDataItem.getAirDate().equals("")) {
                TextView airDateText = (TextView) root.findViewById(R.id.originally_aired);
                String descriptor = "Originally Aired On: ";
                DateTime dt;
                try {
                    // Air dates parse as yyyy-MM-dd, and a date after the start of today switches
                    // the label to "Airs: ". If parsing throws, the label stays "Originally Aired
                    // On: ", still followed by the raw string.
                    dt = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(showsDataItem.getAirDate());
                    if (dt.isAfter(new DateTime().withTimeAtStartOfDay())) {
                        descriptor = "Airs: ";
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                airDateText.setText(descriptor + showsDataItem.getAirDate());
                airDateText.setVisibility(View.VISIBLE);
            }
        }

        // Any non-null description is shown, including the literal string "null"; a null
        // description leaves the layout's text.
        if(showsDataItem.getDescription() != null && !showsDataItem.getDescription().equalsIgnoreCase("null")) {
            descriptionText.setText(showsDataItem.getDescription());
        }else if(showsDataItem.getDescription() != null){
            descriptionText.setText(showsDataItem.getDescription());
        }

        View playIcon = root.findViewById(R.id.play_icon_parent);

        // Non-playable episodes get a grey title and no play icon; playable ones show the icon
        // with the viewed percentage for this episode id.
        if(!showsDataItem.isPlayable()){
            titleText.setTextColor(context.getResources().getColor(R.color.brand_color_grey_four));
            playIcon.setVisibility(View.GONE);
        }else{
            titleText.setTextColor(TENApp.getInstance().getResources().getColor(R.color.color_text));
            playIcon.setVisibility(View.VISIBLE);
            float value = TENApp.getUserManager().getPercentageViewed(showsDataItem.getId());
            ((PlayProgressView) playIcon).setProgress(value);
        }

        // On phones a row stays clickable even when the episode is not playable; on other devices
        // non-playable rows have their listener cleared.
        if(showsDataItem.isPlayable() || TENApp.isPhone()){
            // Copied into a final local so the anonymous listener can capture it.
            final String s = imageUrl;
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the VideoData at click time, sets the image shown in this row on it,
                    // then starts playback.
                    VideoData data = showsDataItem.getVideoData();
                    data.setImage(s);
                    MainViewActivity.launchVideoPlayer(v.getContext(), data);
                }
            });
        }else{
            root.setOnClickListener(null);
        }

        return root;
    }

    @Override
    public long getId() {
        return 0;
    }

}

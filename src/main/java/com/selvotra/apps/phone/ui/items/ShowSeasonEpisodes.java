/*
 * A season header row for an expandable list. It shows "Season N", an "N Episode(s) Available"
 * line when the count is positive, and an expander icon whose selected state mirrors the flag set
 * through setExpanded. The view is rebuilt on every getView, so setVideoCount and setExpanded take
 * effect on the next call.
 */
package com.selvotra.apps.phone.ui.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.apps.phone.adapter.ExpandableAdapterGeneric;
import com.selvotra.apps.phone.network.R;

/**
 * Episodes for the season in an expandable list
 */

public class ShowSeasonEpisodes implements ExpandableAdapterGeneric.ExpandableInterface ,ListItemInterface {

    private int season;
    private int count;
    boolean expanded = false;

    public ShowSeasonEpisodes(int mseason, int mcount){
        season = mseason;
        count =  mcount;
    }


    @Override
    public View getView(Context context, View convertView) {
       View v = LayoutInflater.from(context).inflate(R.layout.v2_item_show_season_episodes, null);

        ((TextView) v.findViewById(R.id.season_title)).setText("Season " + season);
        // A count of 1 gives "1 Episode Available" and 3 gives "3 Episodes Available"; zero or a
        // negative count leaves that line as the layout defines it.
        if(count >0) {
            v.findViewById(R.id.season_videos_available).setVisibility(View.VISIBLE);
            String episodeWord = (count>1)?"Episodes":"Episode";

            ((TextView) v.findViewById(R.id.season_videos_available)).setText(count + " " + episodeWord + " Available");
        }

        ImageView expander = (ImageView) v.findViewById(R.id.season_expand);
        // The expander's selected state tracks the expanded flag.
        expander.setSelected(expanded);

        return v;
    }

    public void setVideoCount(int videocount){
        count = videocount;
    }




    @Override
    public long getId() {
        return 0;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        expanded = isExpanded;

    }
}

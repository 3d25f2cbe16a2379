/*
 * Plays a sports video and shows only its title in the info panel. On attach it logs a show-player
 * analytics event with the player title when video data exists. On view creation it replaces the
 * info list with one VideoDetail row built from that same data.
 */
package com.selvotra.apps.phone.deprecated;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.v2.Extra;

public class PlaySportsMobileFragment extends PlayVideoMobileFragment {

    private static final String TAG = "PlayExtraFragment";

    VideoDetail detail;

    private Extra extra;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (mData != null) {
            AnalyticsHelper.showPlayer(mData.getPlayerTitle());
        }
    }

    /**
     * Hook up the views
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared first, so recreating the view still leaves exactly one row.
        infoItems.clear();
        detail = new VideoDetail(mData);
        infoItems.add(detail);

        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Curate the Extra Info into a list
     */
    private static class VideoDetail implements ListItemInterface {

        /**
         * Source of the title line; when null, getView returns the inflated layout unfilled, and
         * each getView call inflates a fresh layout.
         */
        VideoData data;
        View view;
        public VideoDetail(VideoData data){
            this.data = data;
        }

        public View getView(Context context, View container) {

            view = LayoutInflater.from(context).inflate(R.layout.v2_part_video_detail_info_layout, null);

            if(data != null) {
                TextView title = (TextView) view.findViewById(R.id.video_detail_title);
                title.setText(data.getTitle());
            }


            return view;
        }

        public long getId() {
            return 0;
        }
    }
}

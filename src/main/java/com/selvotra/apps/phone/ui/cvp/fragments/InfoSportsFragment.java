/*
 * Shows the info tab for a video with no network request. onViewCreated swaps the base class's
 * loading placeholder for one detail item built from the VideoData argument, and that item shows
 * only the title. This class calls neither getSocial nor getUpNext, so the social and related
 * lists are not filled from here.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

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

public class InfoSportsFragment extends InfoFragment {

    private static final String TAG = "PlayExtraFragment";

    private Extra extra;
    VideoDetail detail;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Logs a player view under the video's player title.
        AnalyticsHelper.showPlayer(data.getPlayerTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Removes the LoadingView the base class added, then adds the detail in its place.
        infoItems.clear();
        detail = new VideoDetail(data);
        infoItems.add(detail);
        infoAdapter.notifyDataSetChanged();
    }

    private static class VideoDetail implements ListItemInterface {

        VideoData data;
        View view;
        public VideoDetail(VideoData data) {
            this.data = data;
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public View getView(Context context, View parent) {

            // Inflates a new view on every call. Of the detail layout's fields, only the title is
            // filled.
            view = LayoutInflater.from(context).inflate(R.layout.v2_part_video_detail_info_layout, null);

            // With no data, the empty layout is returned.
            if(data != null) {
                TextView title = (TextView)view.findViewById(R.id.video_detail_title);
                title.setText(data.getTitle());
            }

            return view;
        }
    }

}

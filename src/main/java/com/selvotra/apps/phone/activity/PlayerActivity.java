package com.selvotra.apps.phone.activity;

import android.os.Bundle;

import com.selvotra.apps.phone.network.R;

/**
 * The video player screen that {@link MainViewActivity#launchVideoPlayer} starts with the video (extra
 * "video_parcel") and the player mode (extra "fullscreen"). It hosts the player fragment and the video's info
 * panels of ui.cvp.fragments in its frame_holder.
 */
public class PlayerActivity extends BaseAnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_player);
    }
}

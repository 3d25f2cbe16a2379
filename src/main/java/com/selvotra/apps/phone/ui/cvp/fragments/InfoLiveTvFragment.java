/*
 * Shows live TV info for the east or west feed. The currently airing schedule item fills the info
 * list and is refreshed every 30 seconds while the fragment is resumed, and the current items of
 * both feeds are fetched to build the up-next entries. onAttach picks the feed from the video id,
 * onResume starts the polling and the up-next requests, and onPause clears the active flag that
 * ends the polling chain. One VideoDetail is created in onViewCreated and updated in place by each
 * schedule result. The tab header is hidden, so only the info list is shown.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule.ImplScheduleItem;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InfoLiveTvFragment extends InfoFragment {

    private static final String TAG = "PlayLiveTvFragment";
    VideoDetail detail;
    /**
     * Feed name passed to the schedule request: "west" when the video id equals the west live id,
     * otherwise "east".
     */
    String turnerTime;
    boolean isWest = false;
    /**
     * Cleared in onPause. The runnable already posted still fires once, but it sees false and
     * posts no further fetch, so polling stops.
     */
    boolean active = true;
    /**
     * Current items of each feed as built by getData. The up-next list is passed on only once both
     * are non-null.
     */
    VideoData east;
    VideoData west;
    AppIndexApiUtil.ApiActor mActor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // super.onAttach has already read data from the arguments. Only live videos set the feed
        // name and log analytics here.
        if(data.getType() == VideoData.TYPE_LIVE) {
            int easternLivetvId = getResources().getInteger(R.integer.live_tv_east);
            int westernLivetvId = getResources().getInteger(R.integer.live_tv_west);

            // Any id other than the west one is treated as east, but the analytics calls below
            // fire only on an exact match with either id.
            isWest = data.getId() == westernLivetvId;
            turnerTime = isWest ? "west" : "east";

            // analytics
            if(data.getId() == easternLivetvId) {
                AnalyticsHelper.playLiveTv(false);
            } else if(data.getId() == westernLivetvId) {
                AnalyticsHelper.playLiveTv(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Ends the app-index session if an actor was set.
        if(mActor != null) {
            mActor.end(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the fetch-and-repost chain. The first repost runs 30 seconds later, so active is
        // already true by then.
        getCurrentData();
        active = true;

        // Both feeds are requested again on every resume.
        getUpNext();
    }

    @Override
    public void onPause() {
        super.onPause();

        active = false;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Hides the info, related and social tabs, so the list stays on the info adapter selected
        // by the base class.
        viewHeader.setVisibility(View.GONE);

        // Starts with no item, so its view is the bare layout. The LoadingView added by the base
        // class stays in the list until the first schedule result replaces it.
        detail = new VideoDetail(null);
    }

    /**
     * Makes the REST api call to get the current livetv data based on a timer.
     */
    private void getCurrentData() {
        // Fetches now and posts the next fetch 30 seconds later on the thread that called it. Each
        // call posts exactly one runnable, which forms a chain.
        TENApp.getApiManager().getRestApi().getScheduleDays(0, 1, turnerTime, liveCallback);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // make sure the fragment hasn't been stopped
                if(active) {
                    // Logs each repeat fetch under TAG.
                    Log.i(TAG,"Updating the current item on the schedule");
                    getCurrentData();
                }
            }
        }, TimeUnit.SECONDS.toMillis(30));
    }

    /**
     * callback for getting current livetv data form the REST api
     */
    private AsyncCallback<List<? extends ImplSchedule>, VolleyError> liveCallback = new AsyncCallback<List<? extends ImplSchedule>, VolleyError>() {

        @Override
        public void start() {

        }

        @Override
        public void success(List<? extends ImplSchedule> result) {

            // Results arriving after the fragment has left its activity are dropped.
            if(getActivity() != null) {
                if(result.size() > 0) {
                    // Removes the loading placeholder or the previous detail.
                    infoItems.clear();
                    ImplSchedule schedule = result.get(0);
                    // Searches the first returned schedule day for the item airing now on this
                    // feed. The position indexes that day's item list.
                    int position = RestUtil.getPositionForSchedule(schedule, turnerTime);
                    ImplScheduleItem current = (ImplScheduleItem) schedule.getScheduleItems().get(position);
                    // update the contents of the VideoDetail instance
                    detail.updateDetail(current);
                    // The same detail object is added back each time, so the adapter rebuilds its
                    // view from the new item.
                    infoItems.clear();
                    infoItems.add(detail);
                }
                // Notified even for an empty result, which leaves whatever was shown before.
                infoAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failure(VolleyError error) {

        }

        @Override
        public void complete() {

        }
    };

    @Override
    protected void getUpNext() {
        // Overrides the base behavior of this method.
        // The livetv fragment gets both east and west data.

        TENApp.getApiManager().getRestApi().getLiveTVEast(new AsyncCallback<List<ImplScheduleItem>, VolleyError>() {

            @Override
            public void start() {
            }

            @Override
            public void success(List<ImplScheduleItem> result) {
                if(getActivity()!=null) {
                    if(result.size()>0){
                        // The first item of the list is taken as the one airing now. The false
                        // flag builds the east entry.
                        east = getData(result.get(0),false);

                        // Only the call that finds both feeds set passes the list on.
                        checkDone();
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {

            }

            @Override
            public void complete() {

            }
        });

        TENApp.getApiManager().getRestApi().getLiveTVWest(new AsyncCallback<List<ImplScheduleItem>, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(List<ImplScheduleItem> result) {
                if(getActivity()!=null) {
                    if(result.size()>0){
                        // Builds the west entry from the first item.
                        west = getData(result.get(0),true);

                        checkDone();
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {

            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Builds a playable, auth-required live VideoData for one feed from its schedule item, for use
     * in the up-next list.
     */
    private VideoData getData(@NonNull ImplScheduleItem item, boolean west) {
        String photoUrl = "";

        if (item!=null) {
            // Prefers the item's own small 16:9 image and falls back to the show's image when
            // there is none. The URL stays empty when no item is given.
            if (AsyncHelper.getSmall16x9(item.getImages()) == null) {
                photoUrl = AsyncHelper.getSmall16x9(item.getShowImages());
            } else {
                photoUrl = AsyncHelper.getSmall16x9(item.getImages());
            }
        }

        VideoData data = new VideoData();
        // Uses the same resource ids that onAttach compares against, so this entry is recognized
        // as east or west when it is opened.
        data.setId(west ? TENApp.getInstance().getResources().getInteger(R.integer.live_tv_west) : TENApp.getInstance().getResources().getInteger(R.integer.live_tv_east));
        data.setImage(photoUrl);
        data.setSimulcast(true);
        data.setRequiresAuth(true);
        data.setPlayable(true);
        data.setType(VideoData.TYPE_LIVE);
        data.setPlayerTitle(west ? TENApp.getInstance().getString(R.string.v2_live_tv_title_west) : TENApp.getInstance().getString(R.string.v2_live_tv_title_east));

        // Fetch Title
        if(item.getType()==2) {
            // Items of type 2 use the show name. Every other type uses the item title.
            data.setTitle(item.getShowName());
        }else if(item.getType()==1) {
            data.setTitle(item.getTitle());
        }else{
            data.setTitle(item.getTitle());
        }

        data.setIsWest(west);

        return data;
    }

    private void checkDone() {

        // Runs after each feed's success. The fields keep their values across resumes, so later
        // successes build and pass the east-then-west list again.
        if(east != null && west != null) {
            List<VideoData> data = new ArrayList<>();
            data.add(east);
            data.add(west);
            // For a live video, setRecommended hides the up-next title instead of filling the
            // related list.
            setRecommended(data);
        }
    }

    /**
     * Represents an info view on the liv tv info tab.
     */
    private static class VideoDetail implements ListItemInterface {

        View view;
        ImplScheduleItem mItem;

        /**
         * The item may be null, in which case getView returns the empty layout.
         */
        public VideoDetail(ImplScheduleItem item) {
            mItem = item;
        }

        public void updateDetail(ImplScheduleItem item) {
            // Replaces the item only. The view picks it up the next time getView runs.
            mItem = item;
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public View getView(Context context, View parent) {

            // Inflates a new view on every call, with no parent and no reuse.
            view = LayoutInflater.from(context).inflate(R.layout.v2_part_video_detail_info_layout, null);
            if(mItem != null) {
                TextView title = (TextView)view.findViewById(R.id.video_detail_title);
                title.setText(mItem.getTitle());

                // The season and episode line appears only when both numbers are positive.
                if(mItem.getSeasonNum() > 0 && mItem.getEpisodeNum() > 0) {
                    TextView seasonPlus = (TextView)view.findViewById(R.id.video_detail_season_and_episode);
                    seasonPlus.setVisibility(View.VISIBLE);
                    seasonPlus.setText(UtilityFunctions.getSeasonEpisodeLong(mItem.getSeasonNum(), mItem.getEpisodeNum()));
                }

                TextView episode_time = (TextView)view.findViewById(R.id.video_detail_duration);
                if(mItem.getDuration() > 0) {
                    // Converts seconds to whole minutes by integer division. For example, 1,790
                    // seconds gives 29 minutes.
                    int duration = mItem.getDuration() / 60;
                    episode_time.setText(duration + " minutes");
                    episode_time.setVisibility(View.VISIBLE);
                }
                TextView episode_aired_on = (TextView)view.findViewById(R.id.video_detail_aired_on);
                // The string starts empty, so the text is just the rating when one is present.
                String tvAgeRatingString = "";
                if(mItem.getTvRating() != null && !mItem.getTvRating().equals("")) {
                    String seperator = "\n\n";
                    if(tvAgeRatingString.equals("")) {
                        seperator = "";
                    }
                    tvAgeRatingString = tvAgeRatingString + seperator + mItem.getTvRating();
                }
                episode_aired_on.setText(tvAgeRatingString);
                // The rating row stays hidden when there is no rating.
                if(!tvAgeRatingString.equals("")) {
                    episode_aired_on.setVisibility(View.VISIBLE);
                }
                TextView description = (TextView)view.findViewById(R.id.video_detail_description);
                description.setText(mItem.getDescription());
                description.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}

/*
 * Plays a live TV channel and keeps its info panel on the schedule entry now airing. On attach it
 * works out from the video id whether this is the east or west feed, stores that as turnerTime and
 * logs the matching analytics event. While the fragment is resumed, getCurrentData requests the
 * schedule for that feed every 30 seconds, and liveCallback puts the current item into the single
 * VideoDetail row. getUpNext fetches both feeds, and checkDone offers east and west as the
 * recommended pair once both have arrived. The active flag is set in onResume and cleared in
 * onPause, and it decides whether the polling chain continues.
 */
package com.selvotra.apps.phone.deprecated;

import android.app.Activity;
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
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayLiveTvMobileFragment extends PlayVideoMobileFragment {

    private static final String TAG = "PlayLiveTvFragment";

    /**
     * Feed key, "west" or "east", sent with the schedule request and given to
     * RestUtil.getPositionForSchedule; it stays null when the video is not TYPE_LIVE.
     */
    String turnerTime;

    /**
     * Created once in onViewCreated and updated in place by each schedule response, so the info
     * list keeps the same row object across refreshes.
     */
    VideoDetail detail;
    /**
     * Built by getData from the first up-next item of each feed. They are not cleared here, so
     * after the first pair each later success publishes the pair again with the newest value for
     * its side.
     */
    VideoData east, west;
    /**
     * True only when the video id equals the live_tv_west resource; any other id, and any non-live
     * video, counts as east.
     */
    boolean isWest = false;
    /**
     * Read by the delayed Runnable in getCurrentData: the 30 second re-poll reschedules itself
     * only while this is true.
     */
    boolean active = true;

    /**
     * Ended in onDetach when it is non-null.
     */
    AppIndexApiUtil.ApiActor mActor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 5 is the live TV video type
        if (mData.getType() == VideoData.TYPE_LIVE) {
            // Both channel ids come from integer resources; an id that matches neither still plays
            // but logs no live TV analytics event.
            final int liveEast = getResources().getInteger(R.integer.live_tv_east);
            final int liveWest = getResources().getInteger(R.integer.live_tv_west);
            isWest = (mData.getId() == liveWest);
            // Example: with an id equal to live_tv_west, isWest is true, turnerTime is "west" and
            // playLiveTv(true) is logged.
            turnerTime = isWest ? "west" : "east";

            if (mData.getId() == liveEast) {
                AnalyticsHelper.playLiveTv(false);
            } else if (mData.getId() == liveWest) {
                AnalyticsHelper.playLiveTv(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mActor != null)
            mActor.end(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first schedule request goes out immediately; active is already true again by the
        // time the 30 second recheck reads it.
        getCurrentData();
        active = true;

        // Requests both feeds' next items on every resume, so the recommendations are rebuilt when
        // the user returns.
        getUpNext();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops at the next 30 second tick, but a request already sent still completes,
        // and its callback updates the list if an activity is still attached.
        active = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Live playback has no header; the info list shows only the schedule row.
        viewHeader.setVisibility(View.GONE);
        // Starts with no item, so getView returns an unfilled layout until the first schedule
        // response arrives.
        detail = new VideoDetail(null);

        // The live TV control is hidden only when both the player and its control exist.
        if (player != null && player.getPlayerControl() != null) {
            player.getPlayerControl().hideLiveTv();
        }
    }

    /**
     * Each run sends one schedule request for turnerTime and posts another run 30 seconds later on
     * a Handler for the calling thread's looper. The runs form a chain that ends when active is
     * false at the moment the delayed Runnable fires. Request failures don't stop the chain,
     * because the next run is posted whatever the callback does.
     */
    private void getCurrentData() {
        TENApp.getApiManager().getRestApi().getScheduleDays(0, 1, turnerTime, liveCallback);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active){
                    Log.i(TAG, "Updating the current item on the schedule");
                    getCurrentData();
                }
            }
        }, 30000);
    }

    /**
     * Callback for the current schedule item.
     */
    private AsyncCallback<List<? extends ImplSchedule>, VolleyError> liveCallback = new AsyncCallback<List<? extends ImplSchedule>, VolleyError>() {

        @Override
        public void start() {

        }

        // Runs only while an activity is attached. The first returned schedule is used,
        // RestUtil.getPositionForSchedule picks the index of the current item for the feed, and
        // that item replaces the one held by the shared VideoDetail. An empty result leaves
        // infoItems as it was but still notifies the adapter.
        @Override
        public void success(List<? extends ImplSchedule> result) {
            if(getActivity() != null) {
                if (result.size() > 0) {

                    infoItems.clear();

                    ImplSchedule schedule = result.get(0);
                    int position = RestUtil.getPositionForSchedule(schedule, turnerTime);
                    ImplSchedule.ImplScheduleItem item = schedule.getScheduleItems().get(position);
                    detail.updateDetail(item);

                    // Clearing again just before the add keeps exactly one row in the list.
                    infoItems.clear();
                    infoItems.add(detail);
                }

                infoAdapter.notifyDataSetChanged();
            }
        }

        // Failures are ignored; the next 30 second tick sends a fresh request.
        @Override
        public void failure(VolleyError error) {

        }

        @Override
        public void complete() {

        }
    };

    /**
     * Get the up next items for the queue
     */
    @Override
    protected void getUpNext() {
        // The east and west requests run independently, and whichever succeeds second completes
        // the pair in checkDone. A failure or an empty list leaves that side null, so no
        // recommendations are set until a later getUpNext fills it.
        TENApp.getApiManager().getRestApi().getLiveTVEast(new AsyncCallback<List<ImplSchedule.ImplScheduleItem>, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(List<ImplSchedule.ImplScheduleItem> result) {
                if(getActivity() != null) {
                    if (result.size() > 0) {
                        east = getData(result.get(0), false);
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

        TENApp.getApiManager().getRestApi().getLiveTVWest(new AsyncCallback<List<ImplSchedule.ImplScheduleItem>, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(List<ImplSchedule.ImplScheduleItem> result) {
                if(getActivity() != null) {
                    if (result.size() > 0) {
                        west = getData(result.get(0), true);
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
     * Builds a playable, auth-required, simulcast live VideoData for one feed. The id and player
     * title come from the east or west resources, and the title is taken from the schedule item.
     */
    private VideoData getData(@NonNull ImplSchedule.ImplScheduleItem item, boolean isWest) {

        String url = "";
        if(item != null) {
            // Uses the item's own small 16x9 image and falls back to the show's images when the
            // item has none; url stays empty only if item is null.
            if(AsyncHelper.getSmall16x9(item.getImages()) == null) {
                url = AsyncHelper.getSmall16x9(item.getShowImages());
            } else {
                url = AsyncHelper.getSmall16x9(item.getImages());
            }
        }

        VideoData data = new VideoData();
        data.setId(isWest ? TENApp.getInstance().getResources().getInteger(R.integer.live_tv_west) : TENApp.getInstance().getResources().getInteger(R.integer.live_tv_east));
        data.setImage(url);
        data.setSimulcast(true);
        data.setRequiresAuth(true);
        data.setPlayable(true);
        data.setType(VideoData.TYPE_LIVE);
        data.setPlayerTitle(isWest ? TENApp.getInstance().getString(R.string.v2_live_tv_title_west) : TENApp.getInstance().getString(R.string.v2_live_tv_title_east));
        // Type 2 takes the show name; type 1 and every other type take the item title.
        if(item.getType() == 2) {
            data.setTitle(item.getShowName());
        } else if(item.getType() == 1) {
            data.setTitle(item.getTitle());
        } else {
            data.setTitle(item.getTitle());
        }
        data.setIsWest(isWest);

        return data;
    }

    /**
     * Publishes a two-entry list, east first and then west, only once both callbacks have set
     * their side.
     */
    private void checkDone() {
        if(east != null && west != null) {
            List<VideoData> data = new ArrayList<>();
            data.add(east);
            data.add(west);
            setRecommended(data);
        }
    }


    /**
     * Info row for the schedule item now airing. updateDetail swaps the item without creating a
     * new row, and getView reads whatever item is current at that moment.
     */
    private static class VideoDetail implements ListItemInterface {

        ImplSchedule.ImplScheduleItem mItem;

        View view;

        public VideoDetail(ImplSchedule.ImplScheduleItem item){
            mItem = item;
        }

        public void updateDetail(ImplSchedule.ImplScheduleItem item) {
            mItem = item;
        }

        public View getView(Context context, View container) {

            // Inflates a new layout on every call and never reuses container; with no item the
            // layout comes back with its default contents.
            view = LayoutInflater.from(context).inflate(R.layout.v2_part_video_detail_info_layout, null);
            if(mItem != null) {
                TextView title = (TextView) view.findViewById(R.id.video_detail_title);
                title.setText(mItem.getTitle());

                // The season and episode line appears only when both numbers are positive.
                if (mItem.getSeasonNum() > 0 && mItem.getEpisodeNum() > 0) {
                    TextView seasonPlus = (TextView)view.findViewById(R.id.video_detail_season_and_episode);
                    seasonPlus.setVisibility(View.VISIBLE);
                    seasonPlus.setText(UtilityFunctions.getSeasonEpisodeLong(mItem.getSeasonNum(), mItem.getEpisodeNum()));
                }

                TextView episode_time = (TextView) view.findViewById(R.id.video_detail_duration);
                if (mItem.getDuration() > 0) {
                    // Integer division by 60, so a duration of 1799 shows "29 minutes"; zero or
                    // less leaves the view at its layout default.
                    int minutes = mItem.getDuration() / 60;
                    episode_time.setText(minutes + " minutes");
                    episode_time.setVisibility(View.VISIBLE);
                }

                // Show if TV rating is available
                TextView episode_aired_on = (TextView) view.findViewById(R.id.video_detail_aired_on);
                // airedOn is still empty when checked, so joinString is dropped and the text is
                // the rating alone; with no rating the text is empty and the view keeps its
                // default visibility.
                String airedOn = "";
                if (mItem.getTvRating() != null && !mItem.getTvRating().equals("")) {
                    String joinString = "\n\n";
                    if (airedOn.equals("")) {
                        joinString = "";
                    }
                    airedOn = airedOn + joinString + mItem.getTvRating();
                }
                episode_aired_on.setText(airedOn);
                if (!airedOn.equals("")) {
                    episode_aired_on.setVisibility(View.VISIBLE);
                }

                TextView description = (TextView) view.findViewById(R.id.video_detail_description);
                description.setText(mItem.getDescription());
                description.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * Every row reports id 0.
         */
        public long getId() {
            return 0;
        }
    }
}

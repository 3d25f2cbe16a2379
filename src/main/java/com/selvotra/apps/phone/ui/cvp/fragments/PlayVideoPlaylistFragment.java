/*
 * Base for fragments that show what can be played after the current video; subclasses implement
 * setRecommended. onCreate reads the item from "video_data" and throws if it is absent. After the
 * view is created, a non-live item gets an up-next list from the REST API, which is passed
 * straight to setRecommended. A live item instead starts separate East and West schedule requests
 * and turns the first entry of each into a live VideoData. checkDone hands over both entries once
 * both are set, whichever response arrives last. All failures are ignored, so if either live feed
 * fails or comes back empty, setRecommended is not called.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayVideoPlaylistFragment extends Fragment {
    private static final String TAG = "PlayVideoPlaylist";
    /**
     * mData is the current item; east and west are set by the live responses and read only in
     * checkDone. They are never cleared, so on a recreated view one live response already
     * completes the pair, matched with the other feed's earlier value.
     */
    VideoData mData,east,west;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Fragment created.");
        setHasOptionsMenu(false);
        if(getArguments()!=null) {
            mData = getArguments().getParcelable("video_data");
        }
        if(mData == null){
            // Fails at creation rather than later inside the callbacks that dereference mData.
            throw new NullPointerException();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getUpNext();
    }

    private void getUpNext(){
        if(mData.getType() != VideoData.TYPE_LIVE) {// not live TV
            TENApp.getApiManager().getRestApi().getUpNext(mData, new AsyncCallback<List<VideoData>, VolleyError>() {
                @Override
                public void start() {

                }

                @Override
                public void success(List<VideoData> result) {
                    Log.i(TAG, "Up next received.");
                    // The list is passed on as is, with no check that the fragment is still
                    // attached, unlike the live callbacks.
                    setRecommended(result);
                }

                @Override
                public void failure(VolleyError error) {

                }

                @Override
                public void complete() {

                }
            });
        }else{
            getUpNextLiveTv();
        }
    }

    private void getUpNextLiveTv(){
        TENApp.getApiManager().getRestApi().getLiveTVEast(new AsyncCallback<List<ImplSchedule.ImplScheduleItem>, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(List<ImplSchedule.ImplScheduleItem> result) {
                Log.i(TAG,"East received.");
                // A detached fragment or an empty schedule leaves east null, so checkDone never
                // completes the pair.
                if(getActivity()!=null && result.size() > 0){
                    east = getData(result.get(0),false);
                    checkDone();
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
                Log.i(TAG,"West received.");
                if(getActivity()!=null && result.size() > 0){
                    west = getData(result.get(0),true);
                    checkDone();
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
     * Builds a playable, auth-required simulcast item for one channel from a schedule entry. The
     * image is the entry's own small 16:9 image, or else the show's.
     */
    private VideoData getData(@NonNull ImplSchedule.ImplScheduleItem item, boolean isWest){

        String url = "";
        if(item != null){
            if((AsyncHelper.getSmall16x9(item.getImages())) == null){
                url =  AsyncHelper.getSmall16x9(item.getShowImages());
            }else{
                url =  AsyncHelper.getSmall16x9(item.getImages());
            }

        }

        VideoData data = new VideoData();
        // The channel id comes from an integer resource; PlayVideoUpNextFragment compares the
        // current item's id with the same resources to decide which slot is on now.
        data.setId(isWest ? TENApp.getInstance().getResources().getInteger(R.integer.live_tv_west) : TENApp.getInstance().getResources().getInteger(R.integer.live_tv_east));
        data.setImage(url);
        data.setSimulcast(true);
        data.setRequiresAuth(true);
        data.setPlayable(true);
        data.setType(VideoData.TYPE_LIVE);
        data.setPlayerTitle(isWest ? TENApp.getInstance().getString(R.string.v2_live_tv_title_west) : TENApp.getInstance().getString(R.string.v2_live_tv_title_east));
        if(item.getType() == 2){ // episode: titled with the show name
            data.setTitle(item.getShowName());
        }else if(item.getType() == 1){
            data.setTitle(item.getTitle());
        }else{
            data.setTitle(item.getTitle());
        }
        data.setIsWest(isWest);

        return data;
    }

    private void checkDone(){
        // The list order is fixed as east then west, whatever the arrival order, so subclasses can
        // treat index 0 as East and index 1 as West.
        if(east!=null && west != null){
            List<VideoData> data = new ArrayList<VideoData>();
            data.add(east);
            data.add(west);
            setRecommended(data);
        }
    }

    /**
     * Receives either the up-next list or the two-item live list ordered [east, west].
     */
    abstract public void setRecommended(List<VideoData> videos);
}

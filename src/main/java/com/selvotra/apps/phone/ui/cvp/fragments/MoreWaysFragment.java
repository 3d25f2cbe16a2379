/*
 * Shows a grid of "more ways" entries for an episode inside a bare FrameLayout built in code. The
 * VideoData given to newInstance is read from the arguments on attach. Once the view exists, an
 * episode-type item triggers a request for the episode. If the episode has no entries, a second
 * request fetches its show and uses the show's entries instead. Both callbacks add to the same
 * root layout, and only after checking that the fragment still has an activity.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.ui.MoreWaysGridView;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;

import java.util.ArrayList;

public class MoreWaysFragment extends Fragment {

    private static final String TAG = "MoreWaysFragment";
    FrameLayout root;
    VideoData data;
    private boolean loaded =false;
    /**
     * Counts failed episode requests for this instance; it is never reset.
     */
    int attempts=0;

    /**
     * Stores the item under "video_data", the same key onAttach reads; with any other key, data
     * would be null and onViewCreated would throw on data.getType().
     */
    public static MoreWaysFragment newInstance(VideoData videoData){
        MoreWaysFragment fragment = new MoreWaysFragment();
        Bundle args = new Bundle();
        args.putParcelable("video_data", videoData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Relies on arguments set by newInstance; a fragment built without them has no Bundle here
        // and this line throws.
        data = getArguments().getParcelable("video_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh container each time the view is built; the callbacks add the grid to it as a
        // child.
        root = new FrameLayout(getActivity());
        loaded = false;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loaded is set only after a successful episode response and is cleared with each new
        // container, so a recreated view with the same instance loads its grid again.
        if(!loaded){
            // Only episode items load anything; for any other type the container stays empty.
            if(data.getType() == VideoData.TYPE_EPISODE){// episode
                getEpisode();
            }
        }
    }

    // Loads the episode's "more ways" entries, falling back to the show's
    private void getEpisode(){
        TENApp.getApiManager().getRestApi().getEpisode(data.getId(),new AsyncCallback<ImplEpisode, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(ImplEpisode result) {
                // A response can arrive after the fragment is detached; getActivity() is then
                // null, nothing is added and loaded stays false.
                if(getActivity()!=null) {
                    loaded=true;
                    ArrayList<? extends ImplMoreWays> ways = result.getMoreWays();
                    if (ways != null && ways.size() > 0) {
                        // The grid's view is built against root and appended to it, so the episode
                        // path adds one grid per successful response.
                        root.addView(new MoreWaysGridView(ways, 2).getView(getActivity(), root));
                    }else{
                        // A null or empty episode list falls through to the show's list.
                        getShow(result);
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {
                // Failure only bumps the counter; no retry is started and the container stays
                // empty.
                attempts++;
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Follows the episode's show-detail endpoint; if the show also has no entries, nothing is
     * added.
     */
    private void getShow(ImplEpisode episode){
        TENApp.getApiManager().getRestApi().getShowByEndpoint(episode.getShowDetailEndpoint(),new AsyncCallback<ImplShow, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(ImplShow result) {
                if(getActivity()!=null) {
                    ArrayList<? extends ImplMoreWays> ways = result.getMoreWays();
                    if (ways != null && ways.size() > 0) {
                        root.addView(new MoreWaysGridView(ways, 2).getView(getActivity(), root));
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {
                // Show failures are only printed, leaving the container empty.
                error.printStackTrace();
            }

            @Override
            public void complete() {

            }
        });
    }
}

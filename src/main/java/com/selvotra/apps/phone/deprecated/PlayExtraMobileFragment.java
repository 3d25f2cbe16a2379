/*
 * Loads one extra by id and player title, then shows it as a single detail item with name, runtime
 * and description in the inherited info list. Up-next items are requested at the same time as the
 * extra. When the item is playable, the show is looked up by player title to register an app-index
 * deep link, fetch the social feed and add its header. Only connection errors are retried, up to a
 * total of ten; other errors are ignored. The deep-link actor is ended in onDetach.
 */
package com.selvotra.apps.phone.deprecated;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.player.ArkTanHeader;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

public class PlayExtraMobileFragment extends PlayVideoMobileFragment{

    private static final String TAG = "PlayExtraFragment";

    VideoDetail detail;

    /**
     * Started after the show lookup succeeds and ended in onDetach; null until then.
     */
    AppIndexApiUtil.ApiActor mActor;


    /**
     * Set only on a successful load, so a recreated view does not reload.
     */
    boolean loaded = false;
    public ImplExtra extra;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsHelper.showPlayer(mData.getPlayerTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mActor != null)
            mActor.end(getActivity());

    }

    /**
     * Shared by every getExtra retry for the life of the fragment and never reset.
     */
    int attempts = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loaded) {

            getExtra();
            // Unlike the episode screen, up-next is requested at once rather than after a
            // successful load.
            getUpNext();

        }
    }
    private void getExtra(){
        TENApp.getApiManager().getRestApi().getExtra(mData.getId(), mData.getPlayerTitle(), new AsyncCallback<ImplExtra, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(ImplExtra implExtra) {
                // A response that arrives after detach is dropped, and loaded stays false so the
                // next onViewCreated reloads.
                if (getActivity() != null) {
                    infoItems.clear();
                    loaded = true;
                    extra = implExtra;
                    detail = new VideoDetail(extra);
                    infoItems.add(detail);
                    infoAdapter.notifyDataSetChanged();
                    // The show lookup, which also registers the deep link, runs only for playable
                    // items.
                    if (mData.isPlayable()) {
                        getShow();
                    }
                }
            }

            @Override
            public void failure(VolleyError error) {
                // Errors other than connection errors stop here with no retry and no message.
                if (error instanceof NoConnectionError) {
                    attempts++;
                    // The count rises only on connection errors; the tenth one ends the retries
                    // with the no-internet alert.
                    if (attempts < 10) {
                        getExtra();
                    } else {
                        AlertUtil.showNoInternetAlert(getActivity());
                    }
                }
            }

            @Override
            public void complete() {

            }
        });
    }


    /**
     * A static detail item with no ad, rebuilt from a new inflated view on every getView call.
     */
    private static class VideoDetail implements ListItemInterface {

        View view;
        ImplExtra extra;
        public VideoDetail(ImplExtra extra){
            this.extra=extra;
        }

        @Override
        public View getView(Context parentContext, View container) {
            LayoutInflater inflater = LayoutInflater.from(parentContext);
            view = inflater.inflate(R.layout.v2_part_video_detail_info_layout, null);

            if (extra != null) {
                TextView title = (TextView) view.findViewById(R.id.video_detail_title);
                title.setText(extra.getName());

                //extras can have durations
                if (extra.getDuration() > 0) {
                    int minutes = extra.getDuration() / 60;
                    TextView episode_time = (TextView) view.findViewById(R.id.video_detail_duration);
                    // Integer division truncates: 150 gives "2 minutes" and 30 gives "0 minute".
                    episode_time.setText("" + minutes + (minutes>0? " minutes" : " minute"));
                    episode_time.setVisibility(View.VISIBLE);
                }

                //more extra details
                TextView description = (TextView)view.findViewById(R.id.video_detail_description);
                description.setVisibility(View.VISIBLE);
                description.setText(extra.getDescription());
            }

            return view;
        }

        @Override
        public long getId() {
            // Every detail item reports the same id, 0.
            return 0;
        }
    }

    /**
     * The show is found by name because only the player title is known here. The success callback
     * reads extra, so this runs only after the extra has loaded.
     */
    private void getShow() {

        if(getActivity() != null) {
            TENApp.getApiManager().getRestApi().getShowByName(mData.getPlayerTitle(), new AsyncCallback<ImplShow, VolleyError>() {
                @Override
                public void start() {

                }

                @Override
                public void success(ImplShow show) {
                    if(getActivity() != null) {

                        Uri webUri = Uri.parse(getString(R.string.base_url) + show.getInfoUrl());
                        // The index title joins property name, player title and extra name, and
                        // the web URI is the base URL plus the show's info path.
                        mActor = AppIndexApiUtil.registerShowExtraDeepLink(TENApp.getInstance().getString(R.string.property_name) + " - " + mData.getPlayerTitle() + " - " + extra.getName(),show.getId(),extra.getId(),webUri);
                        if (mActor != null)
                            mActor.start(getActivity());


                        // Requests the social feed for the show's tag and queues the social
                        // header. A failed lookup is ignored.
                        getSocial(AsyncHelper.getArcTanSocialTag(show.getSocialTags()));
                        socialItems.add(new ArkTanHeader(show, mData));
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



    }
}

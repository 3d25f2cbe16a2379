/*
 * Shows a movie's info tab. The movie record is requested by id, and the result replaces the
 * loading placeholder with a detail item and registers an app-index deep link that is ended on
 * detach. Failures are counted across calls: a connection error retries at once, any other error
 * shows a dialog that finishes the activity, and the tenth failure shows the no-internet alert
 * instead. Up-next videos come from the base class request, which starts together with the movie
 * request.
 */
package com.selvotra.apps.phone.ui.cvp.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;

public class InfoMovieFragment extends InfoFragment {

    private static final String TAG = "PlayMovieFragment";
    
    private ImplMovie movie;
    /**
     * Set on success. It stops a recreated view from fetching again, while the retained infoItems
     * still hold the detail.
     */
    private boolean loaded;
    VideoDetail detail;
    AppIndexApiUtil.ApiActor mActor;
    /**
     * Counts every failure of getMovie and is never reset.
     */
    int attempts = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //Analytics
        AnalyticsHelper.moviePlayer(data.getPlayerTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(mActor != null) {
            mActor.end(getActivity());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The first view creation fetches both the movie and the up-next videos.
        if(!loaded) {
            getMovie();
            getUpNext();
        }
    }

    private void getMovie() {
        TENApp.getApiManager().getRestApi().getMovie(data.getId(), new AsyncCallback<ImplMovie, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(ImplMovie result) {
                if(getActivity() != null) {
                    // Removes the base class's loading placeholder.
                    infoItems.clear();
                    loaded = true;

                    // The site base URL joined with the movie's info path gives the deep-link
                    // target.
                    String weburl = getString(R.string.base_url) + result.getInfoUrl();
                    Uri url = Uri.parse(weburl);

                    String p_name = TENApp.getInstance().getString(R.string.property_name);
                    // The deep-link title takes the form "<property name> - Movies - <movie
                    // title>".
                    mActor = AppIndexApiUtil.registerMovieDeepLink(p_name + " - Movies - " + result.getTitle(), result.getId(), url);
                    if(mActor != null) {
                        // The app-index session starts only if registration returned an actor.
                        mActor.start(getActivity());
                    }
                    movie = result;
                    detail = new VideoDetail(movie, data);
                    infoItems.add(detail);
                    infoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(VolleyError error) {
                // Incremented before the detach check, so failures after detach still count.
                attempts++;
                if (getActivity() == null) {
                    return;
                }
                // For example, with repeated NoConnectionErrors, failures 1 to 9 retry and the
                // tenth shows the alert without making another request.
                if (attempts >= 10) {
                    AlertUtil.showNoInternetAlert(getActivity());
                } else {
                    if(error instanceof NoConnectionError) {
                        // Retries with no delay.
                        getMovie();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(data.getPlayerTitle())
                                .setMessage("Unable to load more information about this movie.")
                                .setPositiveButton(android.R.string.ok, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (getActivity() != null) {
                                            // Closes the player once the user dismisses the error
                                            // dialog.
                                            getActivity().finish();
                                        }
                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void complete() {

            }
        });
    }
    
    /**
     * Represents the information for a single movie
     */
    private static class VideoDetail implements ListItemInterface {
        View rootView;
        ImplMovie movie;
        VideoData data;
        /**
         * Keeps the loaded movie and the fragment's VideoData.
         */
        public VideoDetail(ImplMovie movie, VideoData data) {
            this.movie = movie;
            this.data = data;
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public View getView(Context context, View parent) {
            // Inflates a new view on every call.
            rootView = LayoutInflater.from(context).inflate(R.layout.v2_part_video_detail_info_layout, null);
            TextView title = (TextView)rootView.findViewById(R.id.video_detail_title);
            title.setText(movie.getTitle());

            TextView duration = (TextView)rootView.findViewById(R.id.video_detail_duration);
            if(movie.getDuration() > 0) {
                int length = movie.getDuration();
                // Seconds to whole minutes. For example, 5,400 seconds gives 90 minutes.
                int totalTime = length / 60;
                duration.setText(totalTime + " minutes");
                duration.setVisibility(View.VISIBLE);
            }

            TextView originalAirDate = (TextView)rootView.findViewById(R.id.video_detail_aired_on);
            // The air date row appears only when a non-empty date string is present.
            if (movie.getAirDate() != null && movie.getAirDate().length() > 0) {
                originalAirDate.setText("Originally Aired On: " + UtilityFunctions.getReadableDateString(movie.getAirDate()));
                originalAirDate.setVisibility(View.VISIBLE);
            }

            TextView availableOn = (TextView)rootView.findViewById(R.id.video_detail_available);
            // Expiry is compared in milliseconds against now. A future expiry shows the verbose
            // expiry text, while an expiry in the past or a zero value hides the row.
            if (movie.getExpDate() > System.currentTimeMillis()) {
                String expires  = UtilityFunctions.getVerboseExpireDateForMs(movie.getExpDate());
                availableOn.setText(expires);
                availableOn.setVisibility(View.VISIBLE);
            } else if(movie.getExpDate() > System.currentTimeMillis()){
                String available  = "Available " + UtilityFunctions.getExpireDateForMs(movie.getAirDate());
                availableOn.setText(available);
                availableOn.setVisibility(View.VISIBLE);
            } else {
                availableOn.setVisibility(View.GONE);
            }

            TextView description = (TextView)rootView.findViewById(R.id.video_detail_description);
            description.setText(movie.getDescription());
            description.setVisibility(View.VISIBLE);

            return rootView;
        }
    }
}

/*
 * Plays a movie and fills its info panel from a separate movie-details request. The first time the
 * view is created it loads the details and the up-next items. A successful load sets loaded,
 * registers and starts an app-index deep link for the movie, and shows one VideoDetail row.
 * Failures are counted in attempts: connection errors retry at once, other errors show a dialog
 * that closes the activity, and the tenth failure shows the no-internet alert instead.
 */
package com.selvotra.apps.phone.deprecated;

import android.app.Activity;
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

public class PlayMovieMobileFragment extends PlayVideoMobileFragment {

    private static final String TAG = "PlayMovieFragment";

    /**
     * Holds the current info row, replaced on each successful load.
     */
    VideoDetail detail;
    /**
     * Created and started only after a successful load; ended in onDetach when present.
     */
    AppIndexApiUtil.ApiActor mActor;

    private ImplMovie movie;

    /**
     * Set on the first successful load, so a view recreated while this fragment instance lives
     * does not fetch again.
     */
    private boolean loaded;

    /**
     * Counts failures across the whole retry chain; this class only increments it, so the limit of
     * 10 spans the fragment's lifetime.
     */
    int attempts = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Logs the movie player screen using the title passed in mData.
        AnalyticsHelper.moviePlayer(mData.getPlayerTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mActor != null)
            mActor.end(getActivity());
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

        if (!loaded) {
            getMovie();
            getUpNext();
        }
    }

    /**
     * Load the movie details and show them in the info list
     */
    private void getMovie() {

        TENApp.getApiManager().getRestApi().getMovie(mData.getId(), new AsyncCallback<ImplMovie, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(final ImplMovie result) {
                if(getActivity() != null) {
                    infoItems.clear();
                    // Updates are skipped when no activity is attached, so a late response after
                    // detach leaves loaded false.
                    loaded = true;

                    // Register the movie
                    Uri webUri = Uri.parse(getString(R.string.base_url) + result.getInfoUrl());
                    // The deep link uses the base_url resource plus the movie's info path, and a
                    // label built from property_name, " - Movies - " and the movie title.
                    mActor = AppIndexApiUtil.registerMovieDeepLink(TENApp.getInstance().getString(R.string.property_name) + " - Movies - " + result.getTitle(), result.getId(), webUri);
                    if (mActor != null) {
                        mActor.start(getActivity());
                    }

                    movie = result;
                    detail = new VideoDetail(movie, mData);

                    infoItems.add(detail);
                    infoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(VolleyError error) {
                // Example: nine NoConnectionError failures cause nine immediate retries; the tenth
                // failure of any kind shows the no-internet alert and stops retrying.
                attempts++;
                if(attempts >= 10) {
                    AlertUtil.showNoInternetAlert(getActivity());
                } else if(error instanceof NoConnectionError) {
                    getMovie();
                } else if (getActivity() != null) {
                    // Any other error before the limit shows a dialog titled with the player
                    // title, and dismissing it finishes the host activity, so no retry follows.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(mData.getPlayerTitle())
                            .setMessage("Unable to load more information about this movie.")
                            .setPositiveButton(android.R.string.ok, null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (getActivity() != null) getActivity().finish();
                                }
                            }).show();
                }
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Curate the Movie Info into a list
     */
    private static class VideoDetail implements ListItemInterface {

        /**
         * Loaded movie whose fields fill every line of the row; the row is only built in
         * getMovie's success callback, so this is set by then.
         */
        ImplMovie movie;
        VideoData data;
        View rootView;
        public VideoDetail(ImplMovie movie, VideoData data){
            this.movie = movie;
            this.data = data;
        }

        public View getView(Context context, View container) {

            rootView = LayoutInflater.from(context).inflate(R.layout.v2_part_video_detail_info_layout, null);

            TextView title = (TextView) rootView.findViewById(R.id.video_detail_title);
            title.setText(movie.getTitle());

            TextView duration = (TextView) rootView.findViewById(R.id.video_detail_duration);
            if(movie.getDuration() > 0) {
                int length = movie.getDuration();
                // Integer division by 60, so 5430 shows "90 minutes"; zero or less keeps the view
                // at its layout default.
                int totalTime = length/60;
                duration.setText(totalTime+" minutes");
                duration.setVisibility(View.VISIBLE);
            }

            TextView originalAirDate = (TextView) rootView.findViewById(R.id.video_detail_aired_on);
            // The air-date line appears only for a non-empty date, formatted by
            // UtilityFunctions.getReadableDateString.
            if(movie.getAirDate() != null && movie.getAirDate().length() > 0) {
                originalAirDate.setText("Originally Aired On: "+ UtilityFunctions.getReadableDateString(movie.getAirDate()));
                originalAirDate.setVisibility(View.VISIBLE);
            }

            TextView availableOn = (TextView) rootView.findViewById(R.id.video_detail_available);
            // The expiry is compared in milliseconds against the current time; a future expiry
            // shows the verbose expiry text, otherwise the line is hidden.
            if(movie.getExpDate() > System.currentTimeMillis()) {
                String expires = UtilityFunctions.getVerboseExpireDateForMs(movie.getExpDate());
                availableOn.setText(expires);
                availableOn.setVisibility(View.VISIBLE);
            } else if(movie.getExpDate() > System.currentTimeMillis()) {
                String available = "Available "+ UtilityFunctions.getExpireDateForMs(movie.getAirDate());
                availableOn.setText(available);
                availableOn.setVisibility(View.VISIBLE);
            } else {
                availableOn.setVisibility(View.GONE);
            }

            TextView description = (TextView) rootView.findViewById(R.id.video_detail_description);
            description.setText(movie.getDescription());
            description.setVisibility(View.VISIBLE);

            return rootView;
        }

        /**
         * Every row reports id 0.
         */
        public long getId() {
            return 0;
        }
    }
}

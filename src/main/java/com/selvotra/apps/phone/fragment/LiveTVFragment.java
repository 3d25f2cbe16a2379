/*
 * Shows what is on now and next on the east and west live feeds, side by side, with each side
 * filled by its own asynchronous schedule request. onAttach records an analytics event and
 * registers a live-TV deep link. onCreateView starts that link's actor and finds every panel view,
 * and onDetach ends it. Each onResume sets the toolbar, picks two ribbon backgrounds from a random
 * offset, and calls setWestOnNowBar and setEastOnNowBar. Those methods fill the panels only when
 * their callbacks succeed: the first schedule entry is the live show and the second is the up-next
 * entry.
 */
package com.selvotra.apps.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.interfaces.MainViewInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.selvotra.apps.phone.util.BackgroundUtil;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.List;
import java.util.Random;

public class LiveTVFragment extends Fragment {
    /**
     * Created in onAttach, started in onCreateView and ended in onDetach; the null checks keep
     * both calls from running when registration returned nothing.
     */
    AppIndexApiUtil.ApiActor mActor;
    LinearLayout layoutLive;
    LinearLayout layoutEast, layoutWest;
    ImageView previewEast, previewWest, mBackgroundWest, mBackgroundEast;
    TextView titleEast, titleWest, franchiseTitleEast, franchiseTitleWest, contentTitleEast,
            contentTitleWest, tvRatingEast, tvRatingWest, liveNextTitleEast, liveNextTitleWest,
            liveNextRatingEast, liveNextRatingWest;
    View upNextWest, upNextEast, rootView;
    /**
     * Reloaded on every onResume; the list may be empty, and each use checks its size first.
     */
    List<Integer> mBackgrounds;
    Context context;
    /**
     * Random offset into mBackgrounds, redrawn on each resume when the list is non-empty; only the
     * two entries after it are displayed, never the entry at the offset itself.
     */
    private int mBackgroundStart = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsHelper.liveTv();

        // The deep-link target is the base_url string with "/livetv" appended, labelled with the
        // property name plus " - Watch Live".
        Uri webUrl = Uri.parse(getString(R.string.base_url) + "/livetv");
        mActor = AppIndexApiUtil.registerLiveTvDeepLink(TENApp.getInstance().getString(R.string.property_name) + " - Watch Live", webUrl);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the actor started in onCreateView; getActivity() is read after super.onDetach()
        // returns.
        if (mActor != null)
            mActor.end(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActor != null)
            mActor.start(getActivity());

        context = getActivity();
        rootView = inflater.inflate(R.layout.v2_fragment_live_tv, container, false);

        layoutLive = (LinearLayout) rootView.findViewById(R.id.layout_live);
        // Both panels inflate the same child ids, so every lookup below is scoped to its own panel
        // layout; a lookup from rootView would return only the first match in the tree.
        layoutEast = (LinearLayout) rootView.findViewById(R.id.layout_east);
        layoutWest = (LinearLayout) rootView.findViewById(R.id.layout_west);

        previewEast = (ImageView) layoutEast.findViewById(R.id.live_screenshot);
        previewWest = (ImageView) layoutWest.findViewById(R.id.live_screenshot);

        titleEast = (TextView) layoutEast.findViewById(R.id.live_title);
        titleWest = (TextView) layoutWest.findViewById(R.id.live_title);

        franchiseTitleEast = (TextView) layoutEast.findViewById(R.id.live_franchise_title);
        franchiseTitleWest = (TextView) layoutWest.findViewById(R.id.live_franchise_title);

        contentTitleEast = (TextView) layoutEast.findViewById(R.id.live_content_title);
        contentTitleWest = (TextView) layoutWest.findViewById(R.id.live_content_title);

        tvRatingEast = (TextView) layoutEast.findViewById(R.id.live_tv_rating);
        tvRatingWest = (TextView) layoutWest.findViewById(R.id.live_tv_rating);

        liveNextTitleEast = (TextView) layoutEast.findViewById(R.id.live_next_title);
        liveNextTitleWest = (TextView) layoutWest.findViewById(R.id.live_next_title);

        liveNextRatingEast = (TextView) layoutEast.findViewById(R.id.live_next_rating);
        liveNextRatingWest = (TextView) layoutWest.findViewById(R.id.live_next_rating);

        upNextEast = layoutEast.findViewById(R.id.up_next);
        upNextWest = layoutWest.findViewById(R.id.up_next);

        mBackgroundEast = (ImageView) layoutEast.findViewById(R.id.live_background);
        mBackgroundWest = (ImageView) layoutWest.findViewById(R.id.live_background);

        View playIconEast = layoutEast.findViewById(R.id.play_icon_parent);
        View playIconWest = layoutWest.findViewById(R.id.play_icon_parent);
        // The play-icon parent is null-checked, so a panel layout without it still inflates and
        // displays normally.
        if (playIconEast != null)
            playIconEast.setVisibility(View.VISIBLE);
        if (playIconWest != null)
            playIconWest.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is only configured when the host activity implements MainViewInterface, with
        // the live-TV menu title and type value 2.
        if (context instanceof MainViewInterface) ToolbarUtil.setToolBarType(
                ((MainViewInterface) context).getToolbar(), getString(R.string.v2_menu_live_tv),
                2);

        mBackgrounds = BackgroundUtil.getRibbonBackgrounds(TENApp.getInstance());
        // Random.nextInt(0) would throw IllegalArgumentException, so an empty list keeps the
        // previous offset and the background loads further down are skipped.
        if (mBackgrounds.size() != 0) {
            mBackgroundStart = new Random().nextInt(mBackgrounds.size());
        }
        titleEast.setText(getString(R.string.v2_live_tv_title_east));
        titleWest.setText(getString(R.string.v2_live_tv_title_west));

        // Both requests are asynchronous and each callback touches only its own side's views, so
        // the order in which they finish does not matter.
        setWestOnNowBar();
        setEastOnNowBar();

        if (mBackgrounds.size() != 0) {
            // Example: with 5 backgrounds and offset 3, west gets index 4 and east gets (3+2)%5 =
            // 0. With a single background, both sides get index 0.
            int westerly = (mBackgroundStart + 1) % mBackgrounds.size();
            int easterly = (mBackgroundStart + 2) % mBackgrounds.size();
            // dontAnimate and IMMEDIATE priority make the background appear at once, without a
            // fade.
            Glide.with(getContext()).load(mBackgrounds.get(westerly)).dontAnimate().priority(Priority.IMMEDIATE).into(mBackgroundWest);
            Glide.with(getContext()).load(mBackgrounds.get(easterly)).dontAnimate().priority(Priority.IMMEDIATE).into(mBackgroundEast);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests the west schedule; on success, entry 0 fills the on-now panel and entry 1, if
     * present, fills the up-next row.
     */
    private void setWestOnNowBar() {
        TENApp.getApiManager().getRestApi().getLiveTVWest(new AsyncCallback<List<ImplSchedule.ImplScheduleItem>, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(List<ImplSchedule.ImplScheduleItem> result) {
                // An empty result list leaves the west panel as it was, with no text and no click
                // listeners set by this call.
                if (result.size() > 0) {
                    final ImplSchedule.ImplScheduleItem item = result.get(0);
                    String title = "";
                    String subtitle = "";
                    // Example: season 2, episode 3 puts the show name in the franchise line and
                    // the season/episode text plus ": " plus the title in the content line. If
                    // either number is 0, the franchise line is cleared to "" and only the title
                    // is shown.
                    if (item.getEpisodeNum() > 0 && item.getSeasonNum() > 0) {
                        title = item.getShowName();
                        subtitle = UtilityFunctions.getSeasonEpisodeLong(item.getSeasonNum(), item.getEpisodeNum()) + ": " + item.getTitle();
                    } else {
                        subtitle = item.getTitle();
                    }

                    franchiseTitleWest.setText(title);
                    contentTitleWest.setText(subtitle);
                    tvRatingWest.setText(item.getTvRating());
                    // Takes the small 16:9 image from the item's own images and falls back to the
                    // show's images only when that lookup returns null.
                    String imageUrl = ((AsyncHelper.getSmall16x9(item.getImages())) == null) ? AsyncHelper.getSmall16x9(item.getShowImages()) : AsyncHelper.getSmall16x9(item.getImages());
                    ViewUtil.loadImage(previewWest, imageUrl, ViewUtil.RATIO_16x9);

                    // The listener captures this item, so a later refresh replaces the listener
                    // rather than changing what an old one plays; true selects the west feed.
                    previewWest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainViewActivity.launchLiveTvPlayer(v.getContext(), true, item);
                        }
                    });
                }

                if (result.size() > 1) {
                    final ImplSchedule.ImplScheduleItem item = result.get(1);

                    String title = item.getTitle();
                    // Type 2 entries are labelled with the show name; every other type uses the
                    // item title.
                    if (item.getType() == 2)
                        title = item.getShowName();

                    liveNextRatingWest.setText(item.getTvRating());
                    // The up-next line is the item's display time, a space, then the chosen title.
                    liveNextTitleWest.setText(item.getDisplayTime() + " " + title);

                    upNextWest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the preview, the up-next row opens the ordinary video player
                            // with the entry's video data, not the live player.
                            MainViewActivity.launchVideoPlayer(v.getContext(), item.getVideoData());
                        }
                    });
                }
            }

            // Failures are ignored, so the panel keeps whatever it showed before this request.
            @Override
            public void failure(VolleyError error) {

            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Mirrors setWestOnNowBar for the east panel views, passing false to the live player to select
     * the east feed.
     */
    private void setEastOnNowBar() {
        TENApp.getApiManager().getRestApi().getLiveTVEast(new AsyncCallback<List<ImplSchedule.ImplScheduleItem>, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(List<ImplSchedule.ImplScheduleItem> result) {
                if (result.size() > 0) {
                    final ImplSchedule.ImplScheduleItem item = result.get(0);
                    String title = "";
                    String subtitle = "";
                    if (item.getEpisodeNum() > 0 && item.getSeasonNum() > 0) {
                        title = item.getShowName();
                        subtitle = UtilityFunctions.getSeasonEpisodeLong(item.getSeasonNum(), item.getEpisodeNum()) + ": " + item.getTitle();
                    } else {
                        subtitle = item.getTitle();
                    }

                    franchiseTitleEast.setText(title);
                    contentTitleEast.setText(subtitle);
                    tvRatingEast.setText(item.getTvRating());

                    String imageUrl = ((AsyncHelper.getSmall16x9(item.getImages())) == null) ? AsyncHelper.getSmall16x9(item.getShowImages()) : AsyncHelper.getSmall16x9(item.getImages());
                    ViewUtil.loadImage(previewEast, imageUrl, ViewUtil.RATIO_16x9);

                    previewEast.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainViewActivity.launchLiveTvPlayer(v.getContext(), false, item);
                        }
                    });
                }

                if (result.size() > 1) {
                    final ImplSchedule.ImplScheduleItem item = result.get(1);

                    String title = item.getTitle();
                    if (item.getType() == 2)
                        title = item.getShowName();

                    liveNextRatingEast.setText(item.getTvRating());
                    liveNextTitleEast.setText(item.getDisplayTime() + " " + title);

                    upNextEast.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainViewActivity.launchVideoPlayer(v.getContext(), item.getVideoData());
                        }
                    });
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

/*
 * Phone layout for live TV: one preview and a detail list, with a toggle between the east and west
 * feeds. onViewCreated wires both toggle tabs to a shared click listener and attaches an adapter
 * over infoItems. Each onResume refreshes the toolbar and requests both schedules. Each success
 * stores the first entry and writes its title into the tab. The east success then clicks the east
 * tab programmatically, so east is selected by default once its data arrives. A tab click swaps
 * the highlighted tab, rebuilds the one-item detail list, loads the preview image and sets the
 * preview to open the live player for that feed.
 */
package com.selvotra.apps.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.adapter.AdapterGeneric;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.interfaces.MainViewInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveTVPhoneFragment extends ListFragment {
    AppIndexApiUtil.ApiActor mActor;
    /**
     * The tab view handled by the last click. Clicking the same tab again is ignored; only a click
     * on the other tab rebuilds the detail.
     */
    View current = null;
    View toggle, toggleEast, toggleWest;
    ImageView preview;
    VideoData data;
    Context context;
    /**
     * First schedule entry of each feed, or null until that feed's request succeeds;
     * tabClickListener reads these to build the detail and the player launch.
     */
    ImplSchedule.ImplScheduleItem resultWest, resultEast;

    /**
     * Backing list of infoAdapter. It is cleared on each tab change and then holds at most one
     * VideoDetail.
     */
    protected List<ListItemInterface> infoItems = new ArrayList<ListItemInterface>();
    AdapterGeneric infoAdapter;

    View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsHelper.liveTv();

        Uri webUrl = Uri.parse(getString(R.string.base_url) + "/livetv");
        mActor = AppIndexApiUtil.registerLiveTvDeepLink(TENApp.getInstance().getString(R.string.property_name) + " - Watch Live", webUrl);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mActor != null)
            mActor.end(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The deep-link actor from onAttach is started here and ended in onDetach.
        if (mActor != null)
            mActor.start(getActivity());

        context = getActivity();
        // A retained instance survives configuration changes, so resultEast, resultWest and
        // current carry over while the views are inflated and found again.
        setRetainInstance(true);

        rootView = inflater.inflate(R.layout.v2_fragment_live_tv, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // These lookups use rootView, which onCreateView has just assigned, so they must run after
        // it.
        preview = (ImageView) rootView.findViewById(R.id.preview);

        toggle = rootView.findViewById(R.id.live_tv_toggle);
        toggleEast = toggle.findViewById(R.id.east_timezone_wrapper);
        toggleWest = toggle.findViewById(R.id.west_timezone_wrapper);

        // Both tabs share one listener, which tells them apart by comparing the clicked view with
        // toggleWest.
        toggleEast.setOnClickListener(tabClickListener);
        toggleWest.setOnClickListener(tabClickListener);

        TextView subHeadingEast = (TextView) toggleEast.findViewById(R.id.subheading);
        TextView subHeadingWest = (TextView) toggleWest.findViewById(R.id.subheading);

        subHeadingEast.setText(R.string.v2_live_tv_title_east);
        subHeadingWest.setText(R.string.v2_live_tv_title_west);

        // The adapter wraps infoItems itself, so each change to that list is followed by
        // notifyDataSetChanged.
        infoAdapter = new AdapterGeneric(infoItems);
        setListAdapter(infoAdapter);

        getListView().setBackgroundResource(R.color.background_app);

        View playIcon = v.findViewById(R.id.play_icon_parent);
        if (playIcon != null)
            playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context instanceof MainViewInterface) ToolbarUtil.setToolBarType(
                ((MainViewInterface) context).getToolbar(), getString(R.string.v2_menu_live_tv),
                2);

        // East is requested first, and only its success auto-selects a tab; the west result waits
        // until the user taps the west tab.
        setEastOnNowBar();
        setWestOnNowBar();
    }

    private void setWestOnNowBar() {
        TENApp.getApiManager().getRestApi().getLiveTVWest(new AsyncCallback<List<ImplSchedule.ImplScheduleItem>, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(List<ImplSchedule.ImplScheduleItem> result) {
                if (result.size() > 0) {
                    resultWest = result.get(0);
                    // Type 1 entries are headed by their title and all others by the show name,
                    // the same rule VideoDetail uses for its main title.
                    String title = (result.get(0).getType() == 1) ? result.get(0).getTitle() : result.get(0).getShowName();
                    TextView heading = (TextView) toggleWest.findViewById(R.id.heading);
                    heading.setText(title);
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

    private void setEastOnNowBar() {
        TENApp.getApiManager().getRestApi().getLiveTVEast(new AsyncCallback<List<ImplSchedule.ImplScheduleItem>, VolleyError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(List<ImplSchedule.ImplScheduleItem> result) {
                if (result.size() > 0) {
                    resultEast = result.get(0);

                    String title = (result.get(0).getType() == 1) ? result.get(0).getTitle() : result.get(0).getShowName();
                    TextView heading = (TextView) toggleEast.findViewById(R.id.heading);
                    heading.setText(title);
                    // performClick runs tabClickListener with toggleEast, which selects east and
                    // fills the detail list and preview from resultEast.
                    toggleEast.performClick();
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

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (current != v) {
                try {
                    current = v;
                    // The list is cleared before the item is chosen, so when no data has arrived
                    // the list is shown empty rather than keeping the previous feed's detail.
                    infoItems.clear();

                    final boolean isWest = (v == toggleWest);
                    final ImplSchedule.ImplScheduleItem selectedItem = (isWest) ? resultWest : resultEast;

                    // Data for this tab has not arrived yet; a toast says so, and notifying the
                    // adapter shows the now-empty list.
                    if (selectedItem == null) {
                        Toast.makeText(context, "Item not available at this time.", Toast.LENGTH_SHORT).show();
                        infoAdapter.notifyDataSetChanged();
                    } else {
                        if (isWest) {
                            setActive(toggleEast, false);
                            setActive(toggleWest, true);

                            infoItems.add(new VideoDetail(resultWest));
                        } else {
                            setActive(toggleEast, true);
                            setActive(toggleWest, false);

                            infoItems.add(new VideoDetail(resultEast));
                        }

                        // The small 16:9 image from the item's own images is preferred, falling
                        // back to the show's images only when that lookup returns null.
                        String imageUrl = (AsyncHelper.getSmall16x9(selectedItem.getImages()) == null) ? AsyncHelper.getSmall16x9(selectedItem.getShowImages()) : AsyncHelper.getSmall16x9(selectedItem.getImages());

                        infoAdapter.notifyDataSetChanged();

                        ViewUtil.loadImage(preview, imageUrl, ViewUtil.RATIO_16x9);

                        // The preview's listener is replaced on every tab change. It launches the
                        // live player with the captured feed flag and item, so it always matches
                        // the highlighted tab.
                        LiveTVPhoneFragment.this.preview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainViewActivity.launchLiveTvPlayer(v.getContext(), isWest, selectedItem);
                            }
                        });
                    }
                } catch (NullPointerException e) {
                    // Null-pointer and illegal-state exceptions are logged to Crashlytics and
                    // swallowed; current has already changed, so the tab stays as the clicked one
                    // even if the rebuild stopped partway.
                    Crashlytics.getInstance().core.logException(e);
                } catch (IllegalStateException e) {
                    Crashlytics.getInstance().core.logException(e);
                }
            }
        }
    };

    /**
     * Single list row that shows the full details of one schedule entry. It is built from the
     * stored item each time the adapter asks for a view.
     */
    private static class VideoDetail implements ListItemInterface {

        ImplSchedule.ImplScheduleItem item;

        public VideoDetail(ImplSchedule.ImplScheduleItem _item) {
            item = _item;
        }

        @Override
        public View getView(Context context, View containerView) {
            // A fresh row is inflated on every call with no parent; containerView is never reused.
            View view = LayoutInflater.from(context).inflate(R.layout.v2_live_tv_detail_fragment, null);
            if (item != null) {
                TextView title = (TextView) view.findViewById(R.id.video_detail_title);
                TextView showTitle = (TextView) view.findViewById(R.id.video_detail_show_title);
                TextView tvRating = (TextView) view.findViewById(R.id.video_detail_tv_rating);
                TextView seasonAndEpisode = (TextView) view.findViewById(R.id.video_detail_season_and_episode);
                TextView description = (TextView) view.findViewById(R.id.video_detail_description);

                // Type 1 shows only the title. Other types show the show name as the main title
                // when it is non-empty, and the item title as the secondary line.
                if (item.getType() == 1) {
                    title.setText(item.getTitle());
                    showTitle.setVisibility(View.GONE);
                } else {
                    if (item.getShowName() != null && !item.getShowName().isEmpty()) {
                        title.setText(item.getShowName());
                        title.setVisibility(View.VISIBLE);
                    }

                    showTitle.setText(item.getTitle());
                    showTitle.setVisibility(View.VISIBLE);
                }

                // The season/episode line appears only when both numbers are above 0; otherwise it
                // is hidden.
                if (item.getEpisodeNum() > 0 && item.getSeasonNum() > 0) {
                    seasonAndEpisode.setVisibility(View.VISIBLE);
                    seasonAndEpisode.setText(UtilityFunctions.getSeasonEpisodeLong(item.getSeasonNum(), item.getEpisodeNum()));
                } else {
                    seasonAndEpisode.setVisibility(View.GONE);
                }

                // The rating is shown only when it is non-null. A null rating leaves the view's
                // visibility as the layout defines it.
                if (item.getTvRating() != null) {
                    tvRating.setText(item.getTvRating());
                    tvRating.setVisibility(View.VISIBLE);
                }

                if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                    description.setText(item.getDescription());
                }
            }

            return view;
        }

        @Override
        public long getId() {
            // Every row returns the same id, 0.
            return 0;
        }
    }

    /**
     * Styles one tab as active or inactive by setting its background and the colours of its
     * on-now, subheading and heading texts. Callers set one tab active and the other inactive
     * together.
     */
    private void setActive(View menuOption, boolean active) {
        int color = (active) ? R.color.live_tv_toggle : R.color.brand_color_grey_four;
        int textColor = (active) ? R.color.white : R.color.brand_color_grey_four;
        int background = (active) ? R.color.background_app : R.color.background_info;

        // getResources() needs an attached activity, so styling is skipped when the fragment is
        // detached, for example when a late callback triggers a click.
        if (getActivity() != null) {
            menuOption.setBackgroundResource(background);
            TextView onNow = (TextView) menuOption.findViewById(R.id.on_now);
            onNow.setTextColor(getResources().getColor(color));

            TextView subHeading = (TextView) menuOption.findViewById(R.id.subheading);
            subHeading.setTextColor(getResources().getColor(textColor));
            TextView heading = (TextView) menuOption.findViewById(R.id.heading);
            heading.setTextColor(getResources().getColor(textColor));
        }
    }
}

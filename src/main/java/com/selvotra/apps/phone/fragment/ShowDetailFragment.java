/*
 * Shows one TV show's detail screen: a header with image, description, rating and time slot, a bar
 * of four tabs, and an expandable list whose adapter changes with the chosen tab. onViewCreated
 * inflates the header and tab bar and starts one request for the show by endpoint; when the
 * request completes, setDataAndViews fills the header and builds the about, cast, extra and
 * episode lists from the result. Phones get season groups that expand to their episodes, while
 * other devices get a season spinner that filters a flat episode list. A scroll listener fades and
 * moves the header and pins the tab bar to the top as the list scrolls.
 */
package com.selvotra.apps.phone.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.adapter.ExpandableAdapterGeneric;
import com.selvotra.apps.phone.ads.AdManager;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.MoreWaysGridView;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.ui.items.LoadingView;
import com.selvotra.apps.phone.ui.items.SectionTitle;
import com.selvotra.apps.phone.ui.items.ShowCast;
import com.selvotra.apps.phone.ui.items.ShowDescription;
import com.selvotra.apps.phone.ui.items.ShowEpisode;
import com.selvotra.apps.phone.ui.items.ShowExtra;
import com.selvotra.apps.phone.ui.items.ShowSeasonEpisodes;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplCast;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShow;
import com.valdano.android.vectorform.rest.data.v2.Cast;
import com.valdano.android.vectorform.rest.data.v2.Favorite;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShowDetailFragment extends Fragment {
    public static final String ARG_SHOW_ID = "item_id";
    public static final String TAG = "FragmentShowDetail";
    /**
     * Share of the list's scroll distance given back to the header as downward translation, so the
     * header scrolls at 70% of the list's speed.
     */
    public static final double PARALLAX_SPEED = 0.3;
    /**
     * Fraction of the header's height the list must scroll before the header's alpha reaches zero.
     */
    public static final double FADE_AT = 0.55;
    /**
     * Label that onItemSelected and SeasonAdapter treat as the "all seasons" choice;
     * getKeyForSpinnerItem cannot parse it, so callers test for it first.
     */
    private static final String mAllSeasons = "All Seasons";
    Bundle mBundle;
    FrameLayout rootView;
    ImageView headerImage;
    ImageView star;
    TextView headerDescription;
    TextView headerRating;
    TextView headerTimeSlot;
    ExpandableListView listView;
    /**
     * Season numbers from episodeMap in descending order, newest first, set by prepareEpisodeMap
     * and read by prepareEpisodesPhone to order the season groups.
     */
    List<Integer> keys;
    Context context;
    ExpandableAdapterGeneric aboutAdapter;
    ExpandableAdapterGeneric castAdapter;
    ExpandableAdapterGeneric episodeAdapter;
    ExpandableAdapterGeneric extraAdapter;
    ExpandableAdapterGeneric watchAdapter;
    List<ListItemInterface> episodeList = new ArrayList<>();
    List<ListItemInterface> watchList = new ArrayList<>();
    List<ListItemInterface> aboutList = new ArrayList<>();
    List<ListItemInterface> extraList = new ArrayList<>();
    List<ListItemInterface> castList = new ArrayList<>();
    /**
     * Season number to that season's episodes, in the order the seasons first appear in the show's
     * episode list.
     */
    LinkedHashMap<Integer, List<ImplEpisode>> episodeMap = new LinkedHashMap<>();
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Top of the first child on the previous call, so repeated callbacks at the same offset do
        // no work.
        private int lastTop = -1;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only while the header row (child 0) is on screen does its offset drive the effects;
            // once it scrolls away, the else branch pins the tab bar at the top.
            if (firstVisibleItem == 0) {
                View v = listView.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();

                if (top == lastTop) {
                    return;
                }

                lastTop = top;

                // top is zero or negative once scrolled, so parallax is positive; at top = -100 it
                // is (int)(-30) * -1 = 30, pushing the header down 30 pixels against the 100-pixel
                // scroll.
                int parallax = (int) (top * PARALLAX_SPEED) * -1;
                //Set an alpha on the header
                header.setAlpha(getAlpha(top));
                //Parallax the background
                header.setTranslationY(parallax);
                //Pin the buttons
                int paddingBottom = information.getHeight();
                int hHeight = header.getHeight();
                // Bottom padding on the header reserves room for the tab bar, which sits in
                // rootView above the list, so the bar covers that padding instead of the header's
                // content.
                if (header.getPaddingBottom() != paddingBottom) {

                    int paddingLeft = header.getPaddingLeft();
                    int paddingRight = header.getPaddingRight();
                    int paddingTop = header.getPaddingTop();
                    int oldPaddingBottom = header.getPaddingBottom();

                    header.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    // getHeight still returns the height from before the new padding until the
                    // next layout, so the padding change is added by hand to keep this frame's
                    // math right.
                    hHeight += (paddingBottom - oldPaddingBottom);
                }

                paddingBottom = header.getPaddingBottom();

                // Places the tab bar at the header's bottom edge minus the reserved padding,
                // clamped at 0 so it sticks to the top; with hHeight 500, padding 100 and top
                // -150, y is 250, and at top -450 it would be -50, which clamps to 0.
                int y = Math.max(hHeight + top - paddingBottom, 0);
                information.setTranslationY(y);
            } else {
                if (information.getTranslationY() != 0) {
                    information.setTranslationY(0);
                }
            }
        }

        // Alpha falls linearly from 1 with scroll distance; with a 400-pixel header the fade ends
        // at 220 pixels, so a top of -100 gives 1 - 100/220, about 0.55.
        private float getAlpha(int scroll) {
            scroll *= -1;
            double at = scroll;
            double goneAt = header.getHeight() * FADE_AT;
            return ((float) ((at / goneAt))) * -1 + 1;
        }
    };
    private ImplShow showItem;
    private ArrayAdapter<String> dataAdapter;
    private Spinner spinner;
    private List<String> spinnerItemList;
    private TextView episodesButton;
    private TextView extrasButton;
    private TextView castButton;
    private TextView aboutButton;
    View header;
    View information;
    private LinearLayout adView;
    private View loading;
    AppIndexApiUtil.ApiActor mActor;

    /**
     * Last favorite state read from the favorites manager for this show's title.
     */
    boolean favorited = false;


    /**
     * Handles all four tabs: it resets each one to the unselected look and hides the season
     * spinner, then shows the adapter for the clicked tab and marks that tab selected.
     * setDataAndViews also calls it directly to pick the first tab.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            setTabResourceAndColor(episodesButton, false);
            setTabResourceAndColor(castButton, false);
            setTabResourceAndColor(aboutButton, false);
            setTabResourceAndColor(extrasButton, false);
            spinner.setVisibility(View.GONE);
            if (v == episodesButton) {
                spinner.setVisibility(View.VISIBLE);
                listView.setAdapter(episodeAdapter);
                // On phones, mDefaultSeason is the group position of the newest season with a
                // playable episode; expanding it after a 300 ms delay on the main thread lets the
                // list take the new adapter first.
                if (TENApp.isPhone() && mDefaultSeason > -1) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.expandGroup(mDefaultSeason);
                        }
                    }, 300);
                }
            } else if (v == castButton) {
                listView.setAdapter(castAdapter);
            } else if (v == aboutButton) {
                listView.setAdapter(aboutAdapter);
            } else if (v == extrasButton) {
                listView.setAdapter(extraAdapter);
            }
            setTabResourceAndColor(v, true);

        }
    };

    public ShowDetailFragment() {
    }

    /**
     * Ends the app-indexing actor started in the request's success callback, if one was
     * registered.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mActor != null) {
            mActor.end(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.v2_fragment_shows_detail, container, false);
        // The list uses the platform list id; loading is the spinner shown while the show request
        // runs.
        listView = (ExpandableListView) rootView.findViewById(android.R.id.list);
        loading = rootView.findViewById(R.id.loading);
        return rootView;

    }

    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mBundle = getArguments();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Header is inflated against listView because it becomes a list header view; information
        // goes against rootView because it is added there as an overlay on the list.
        header = inflater.inflate(R.layout.v2_part_show_detail_header, listView, false);
        information = inflater.inflate(R.layout.v2_part_show_detail_information, rootView, false);
        // The scroll listener is attached from the layout callback on information, and onScroll
        // reads information.getHeight for the pinning math.
        ViewUtil.setLayoutCallback(information, new ViewUtil.LayoutCallback() {
            @Override
            public void onLayout(View view) {
                listView.setOnScrollListener(scrollListener);
            }
        });

        headerImage = (ImageView) header.findViewById(R.id.show_header_image);
        star = (ImageView) header.findViewById(R.id.star);
        headerDescription = (TextView) header.findViewById(R.id.show_header_description);
        headerRating = (TextView) header.findViewById(R.id.show_header_rating);
        headerTimeSlot = (TextView) header.findViewById(R.id.show_header_time_slot);
        adView = (LinearLayout) header.findViewById(R.id.adView);

        episodesButton = (TextView) information.findViewById(R.id.button_episodes);
        extrasButton = (TextView) information.findViewById(R.id.button_extras);
        castButton = (TextView) information.findViewById(R.id.button_cast);
        aboutButton = (TextView) information.findViewById(R.id.button_about);
        episodesButton.setOnClickListener(buttonListener);
        extrasButton.setOnClickListener(buttonListener);
        castButton.setOnClickListener(buttonListener);
        aboutButton.setOnClickListener(buttonListener);

        // The five adapters share the list fields declared above, so clearing or filling those
        // lists and calling notifyDataSetChanged updates the adapter. None of them has child rows
        // at first.
        episodeAdapter = new ExpandableAdapterGeneric(episodeList, new HashMap<ListItemInterface, List<ListItemInterface>>());
        extraAdapter = new ExpandableAdapterGeneric(extraList, new HashMap<ListItemInterface, List<ListItemInterface>>());
        castAdapter = new ExpandableAdapterGeneric(castList, new HashMap<ListItemInterface, List<ListItemInterface>>());
        aboutAdapter = new ExpandableAdapterGeneric(aboutList, new HashMap<ListItemInterface, List<ListItemInterface>>());
        watchAdapter = new ExpandableAdapterGeneric(watchList, new HashMap<ListItemInterface, List<ListItemInterface>>());


        // The arguments must carry "page_title", used in the error message, and "show_endpoint",
        // used for the request.
        final String title = mBundle.getString("page_title");
        final String endpoint = mBundle.getString("show_endpoint");


        TENApp.getApiManager().getRestApi().getShowByEndpoint(endpoint, new AsyncCallback<ImplShow, VolleyError>() {
            // A single placeholder row, added in start and removed by identity in complete.
            LoadingView loadingView = new LoadingView();

            @Override
            public void start() {
                episodeList.add(loadingView);
                episodeAdapter.notifyDataSetChanged();
                information.setVisibility(View.GONE);
                header.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void success(ImplShow result) {
                // The result is applied only while the fragment is attached to an activity;
                // otherwise showItem stays null and complete skips setDataAndViews.
                if (getActivity() != null) {
                    Uri uri = Uri.parse(getString(R.string.base_url) + result.getInfoUrl());

                    // The deep link title joins the app's property name and the show title; the
                    // URI joins the base URL string resource and the show's info URL path.
                    mActor = AppIndexApiUtil.registerShowDeepLink(
                            TENApp.getInstance().getString(R.string.property_name) + " - " + result.getTitle(),
                            result.getId(),
                            uri);
                    if (mActor != null) {
                        mActor.start(getActivity());
                    }
                    Animation animation = AnimationUtils.loadAnimation(TENApp.getInstance(), R.anim.fade_in);
                    rootView.startAnimation(animation);
                    showItem = result;

                    information.setVisibility(View.VISIBLE);
                    header.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(VolleyError error) {
                AlertUtil.showGenericError(getActivity(), "Unable to load information for " + title + " at this time.");
                error.printStackTrace();
            }

            @Override
            public void complete() {
                // Clearing the adapter first lets addHeaderView run, since ListView on older
                // platform versions rejects a header view added after an adapter is set.
                listView.setAdapter((ExpandableListAdapter) null);
                episodeList.remove(loadingView);
                listView.addHeaderView(header, null, false);
                // information is added to rootView here, so it appears only once per load, after
                // the header is in the list.
                rootView.addView(information);
                listView.setAdapter(episodeAdapter);
                episodeAdapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);

                // showItem is set only by success, so a failed request or one that finished after
                // detach leaves just the emptied list.
                if (showItem != null) {
                    setDataAndViews();
                }
            }
        });
    }

    /**
     * Refreshes every list on return to the screen, for example after a favorite or playback
     * change elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        episodeAdapter.notifyDataSetChanged();
        extraAdapter.notifyDataSetChanged();
        castAdapter.notifyDataSetChanged();
        aboutAdapter.notifyDataSetChanged();
        watchAdapter.notifyDataSetChanged();
    }

    /**
     * Groups episodes by season number while keeping first-seen order in the LinkedHashMap. keys
     * holds the same seasons sorted in descending order, newest first, for the phone layout.
     */
    private void prepareEpisodeMap() {
        for (ImplEpisode episode : showItem.getEpisodes()) {
            if (!episodeMap.containsKey(episode.getSeasonNum())) {
                episodeMap.put(episode.getSeasonNum(), new ArrayList<ImplEpisode>());
            }
            episodeMap.get(episode.getSeasonNum()).add(episode);
        }

        Set<Integer> seasons = episodeMap.keySet();

        keys = new ArrayList<>();
        keys.addAll(seasons);
        Collections.sort(keys);
        Collections.reverse(keys);

        // The spinner is built from episodeMap here, so the map must be filled before this call.
        setSeasonsSpinner();
    }

    /**
     * Season 0 stands for all seasons in prepareEpisodes(int).
     */
    private void prepareEpisodes() {
        prepareEpisodes(0);
    }

    /**
     * Builds the flat episode list for one season, or for every season when season is 0. watchList
     * always gets every playable episode, whatever the filter. For season 2, episodeList holds
     * only episodes whose season number is 2, followed by the more-ways item if the show has one.
     */
    private void prepareEpisodes(int season) {
        episodeList.clear();
        watchList.clear();
        episodeMap = new LinkedHashMap<>();

        for (ImplEpisode episode : showItem.getEpisodes()) {
            if (episode.isPlayable()) {
                watchList.add(new ShowEpisode(showItem, episode, true));
            }
            if (episode.getSeasonNum() != season && season != 0) {
                continue;
            }
            episodeList.add(new ShowEpisode(showItem, episode));
        }

        watchList.addAll(getMoreWaysToWatch());
        episodeList.addAll(getMoreWaysToWatch());
        watchAdapter.notifyDataSetChanged();
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new episode adapter whose groups are seasons, newest first, and whose children are
     * all of that season's episodes. Playable episodes are also added to episodeList as watchable
     * rows. It reads the field episodeMap through this.episodeMap because a local map of the same
     * name holds the group children.
     */
    private void prepareEpisodesPhone() {
        episodeList.clear();
        watchList.clear();

        List<ListItemInterface> seasonList = new ArrayList<>();
        HashMap<ListItemInterface, List<ListItemInterface>> episodeMap = new HashMap<>();
        episodeAdapter = new ExpandableAdapterGeneric(seasonList, episodeMap);

        // With no episodes, the fresh empty adapter stays in episodeAdapter and the episodes tab
        // container is not made visible.
        if (showItem.getEpisodes().size() == 0) {
            // if there is no episode let's not worry about this stuff at all
            return;
        } else {

            // Shows the tab's container and adds 1 to the weight sum of the container's parent, so
            // the extra tab gets an equal share of the bar.
            if (episodesButton.getParent().getParent() instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) (episodesButton.getParent()).getParent();
                ((View) episodesButton.getParent()).setVisibility(View.VISIBLE);
                parent.setWeightSum(parent.getWeightSum() + 1.0f);
            }

        }

        for (int x = 0; x < keys.size(); x++) {
            Integer i = keys.get(x);
            List<ImplEpisode> episodesList = this.episodeMap.get(i);

            // A season group starts with a video count of 0; the real playable count is set once
            // the loop below has counted it.
            ShowSeasonEpisodes season = new ShowSeasonEpisodes(i, 0);
            seasonList.add(season);

            if (episodeMap.get(season) == null) {
                episodeMap.put(season, new ArrayList<ListItemInterface>());
            }
            int count = 0;

            for (int ii = 0; ii < episodesList.size(); ii++) {
                ShowEpisode e = new ShowEpisode(showItem, episodesList.get(ii));
                if (episodesList.get(ii).isPlayable()) {
                    this.episodeList.add(new ShowEpisode(showItem, episodesList.get(ii), true));
                    count++;
                }

                episodeMap.get(season).add(e);
            }

            season.setVideoCount(count);
            // Keeps the first index that has a playable episode; keys run newest first, so for
            // seasons [3, 2, 1] where only season 2 has playable episodes, mDefaultSeason becomes
            // 1, the group position of season 2.
            if (count > 0 && mDefaultSeason == -1) {
                mDefaultSeason = x;
            }
        }

        // The more-ways item is added as a last group after the seasons.
        seasonList.addAll(getMoreWaysToWatch());
        watchAdapter.notifyDataSetChanged();
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty list when the show has no more-ways data, otherwise one grid item that is
     * given 1 on phones and 3 on other devices.
     */
    private List<ListItemInterface> getMoreWaysToWatch() {

        List<ListItemInterface> items = new ArrayList<>();

        ArrayList<? extends ImplMoreWays> ways = showItem.getMoreWays();
        if (ways != null) {
            items.add(new MoreWaysGridView(ways, TENApp.isPhone() ? 1 : 3));
        }

        return items;
    }

    private void prepareExtras() {
        extraList.clear();
        ArrayList<? extends ImplExtra> extras = showItem.getWatchExtras();
        // With no extras the extras tab is hidden; otherwise its container is shown and given its
        // share of the bar's weight.
        if (extras.size() == 0) {
            extrasButton.setVisibility(View.GONE);
        } else {
            if (extrasButton.getParent().getParent() instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) (extrasButton.getParent()).getParent();
                ((View) extrasButton.getParent()).setVisibility(View.VISIBLE);
                parent.setWeightSum(parent.getWeightSum() + 1.0f);
            }
            for (int ii = 0; ii < extras.size(); ii++) {
                ImplExtra extra = extras.get(ii);
                extraList.add(new ShowExtra(showItem, extra));
                // Each extra is stamped with the show's id and title after its row is created.
                extra.setShowId(showItem.getId());
                extra.setShowName(showItem.getTitle());
            }

            extraAdapter.notifyDataSetChanged();
        }
    }

    private void prepareCastTablet() {
        castList.clear();
        // Each entry must be a concrete Cast, since the rows cast to it.
        ArrayList<? extends ImplCast> cast = showItem.getCast();
        if (cast.size() == 0) {
            castButton.setVisibility(View.GONE);
        } else {
            // group the cast in pairs, one row per pair
            for (int ii = 0; ii < cast.size(); ii += 2) {
                // With five members this yields rows (0,1), (2,3) and a single-member row for 4.
                if (ii + 2 <= cast.size()) {
                    Cast[] array = {(Cast) cast.get(ii), (Cast) cast.get(ii + 1)};
                    castList.add(new ShowCast(array));
                } else {
                    Cast[] array = {(Cast) cast.get(ii)};
                    castList.add(new ShowCast(array));
                }
            }
            castAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Favorites are keyed by show title. The click handler reads the state again before toggling,
     * so a change made elsewhere is respected, and then sets the star to the opposite of what it
     * read.
     */
    private void prepareFavorites() {
        favorited = TENApp.getFavoritesManager().isFavorited(showItem.getTitle());
        star.setActivated(favorited);
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorited = TENApp.getFavoritesManager().isFavorited(showItem.getTitle());
                if (favorited) {
                    TENApp.getFavoritesManager().removeFavorite(showItem.getTitle());
                } else {
                    // A new favorite stores the title, the small 16:9 image URL and the show id;
                    // both flags passed to it are false.
                    String url = AsyncHelper.getSmall16x9(showItem.getImages());
                    Favorite favorite = new Favorite(showItem.getTitle(), url, showItem.getId(), false, false);
                    TENApp.getFavoritesManager().addFavorite(favorite);
                }
                star.setActivated(favorited ? false : true);
            }
        });
    }

    /**
     * The about list holds the description, a "Cast" heading and one CastPhone row per cast
     * member, in the show's order.
     */
    private void prepareAbout() {
        aboutList.clear();
        aboutList.add(new ShowDescription(showItem));
        aboutList.add(new SectionTitle("Cast"));
        for (ImplCast cast : showItem.getCast()) {
            aboutList.add(new CastPhone(cast));
        }

        aboutAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the header and then every tab list from showItem, which must be non-null.
     * prepareEpisodeMap runs first because both the phone grouping and the spinner read episodeMap
     * and keys.
     */
    private void setDataAndViews() {
        Glide.with(headerImage.getContext())
                .load(AsyncHelper.getLarge16x9(showItem.getImages()))
                .fitCenter()
                .into(headerImage);
        headerDescription.setText(showItem.getDescription());

        // Rating and time slot are hidden when they are null or empty.
        if (showItem.getTvRating() != null && !showItem.getTvRating().equals("")) {
            headerRating.setText(showItem.getTvRating());
        } else {
            headerRating.setVisibility(View.GONE);
        }

        if (showItem.getGeneralTuneIn() != null && !showItem.getGeneralTuneIn().equals("")) {
            headerTimeSlot.setText(showItem.getGeneralTuneIn());
        } else {
            headerTimeSlot.setVisibility(View.GONE);
        }

        prepareEpisodeMap();
        prepareExtras();
        // Phones use the season-group episode layout and show cast under About; other devices also
        // get the paired cast rows and the flat episode list.
        if (TENApp.isPhone()) {
            prepareEpisodesPhone();
        } else {
            prepareCastTablet();
            prepareEpisodes();
        }
        prepareAbout();
        prepareFavorites();


        // prepareEpisodesPhone replaces episodeAdapter with a new instance, so the list is pointed
        // at whichever instance is current.
        listView.setAdapter(episodeAdapter);

        // The opening tab is episodes if the show has any, else extras, else about; the episodes
        // tab is hidden in the last two cases.
        if (showItem.getTotalNumEpisodes() > 0) {
            buttonListener.onClick(episodesButton);
        } else if (showItem.getWatchExtras().size() > 0) {
            buttonListener.onClick(extrasButton);
            episodesButton.setVisibility(View.GONE);
        } else {
            buttonListener.onClick(aboutButton);
            episodesButton.setVisibility(View.GONE);
        }

        if (adView != null) {
            // The show's ad tag is passed as both tag arguments for the sponsor logo ad.
            PublisherAdView ad = AdManager.getSponsorLogoAdView(TENApp.getInstance(), showItem.getAdTag(), showItem.getAdTag());
            ViewUtil.showAd(adView, ad, false);
        }

    }

    /**
     * An About row for one cast member, filling only the left image, name and character slots of
     * the cast row layout.
     */
    private static class CastPhone implements ListItemInterface {
        ImplCast cast;

        public CastPhone(ImplCast cast) {
            this.cast = cast;
        }

        @Override
        public View getView(Context context, View container) {
            // A new row is inflated on every call; container is not reused.
            View view = View.inflate(context, R.layout.v2_item_show_cast, null);
            ImageView leftImage = (ImageView) view.findViewById(R.id.show_cast_image_left);
            Glide.with(leftImage.getContext())
                    .load(AsyncHelper.getImageUrl(cast.getImages(), "200x200"))
                    .fitCenter()
                    .into(leftImage);

            TextView leftName = (TextView) view.findViewById(R.id.show_cast_actor_name_left);
            TextView leftCharacter = (TextView) view.findViewById(R.id.show_cast_character_name_left);
            leftName.setText(cast.getName());
            leftCharacter.setText("as " + cast.getCharacterName());


            return view;
        }

        @Override
        public long getId() {
            return 0;
        }
    }

    /**
     * Spinner adapter for "Season N" labels. It caches the number of playable episodes per season
     * when it is built, so later changes to the episodes do not update the counts.
     */
    private static class SeasonAdapter extends ArrayAdapter<String> {
        List<String> objects;
        HashMap<Integer, Integer> counts = new HashMap<>();
        Map<Integer, List<ImplEpisode>> map;

        public SeasonAdapter(Context context, int spinnerItem, List<String> seasons, Map<Integer, List<ImplEpisode>> map) {
            super(context, spinnerItem, seasons);
            objects = seasons;
            this.map = map;
            // cache the counts locally for easy retrieval
            for (Integer i : map.keySet()) {
                int count = 0;
                List<ImplEpisode> episodes = map.get(i);
                for (ImplEpisode episode : episodes) {
                    if (episode.isPlayable()) {
                        count++;
                    }
                }
                counts.put(i, count);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows its arrow only when there is more than one season; with one
            // season it drops the arrow, as in the drop-down rows.
            return getCustomView(position, convertView, parent, (map.size() > 1 ? false : true));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent, true);
        }

        private View getCustomView(int position, View convertView, ViewGroup parent, boolean dropDownView) {
            View view = convertView;

            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.v2_item_show_spinner, null);
            }

            String label = objects.get(position);
            // Rows may be recycled, so the count starts hidden and is shown again only when this
            // season has playable episodes.
            view.findViewById(R.id.count).setVisibility(View.INVISIBLE); // assume no count at first, so we don't encounter in scrolls

            if (!label.equals(mAllSeasons)) {
                // The season is parsed back from the label, so labels must keep the "Season N"
                // form; the count text reads "1 Episode Available" or "3 Episodes Available".
                int which = getKeyForSpinnerItem(label);
                int count = counts.get(which);
                if (count > 0) {
                    view.findViewById(R.id.count).setVisibility(View.VISIBLE);
                    String s = (count > 1) ? "Episodes" : "Episode";
                    ((TextView) view.findViewById(R.id.count)).setText(count + " " + s + " Available");
                }
            }


            if (dropDownView) {
                view.findViewById(R.id.arrow).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            }

            ((TextView) view.findViewById(R.id.season)).setText(label);
            return view;
        }
    }

    /**
     * Builds the spinner's labels and listener before its adapter, then selects a starting season.
     * If building the adapter throws, the error is logged and no season is selected.
     */
    private void setSeasonsSpinner() {
        spinner = (Spinner) information.findViewById(R.id.seasons_spinner);
        spinnerItemList = new ArrayList<>();
        setSpinnerItems();
        setSpinnerListener(spinner);

        try {
            dataAdapter = new SeasonAdapter(getActivity(), R.layout.v2_item_show_spinner, spinnerItemList, episodeMap);
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // If possible, load the latest season with a playable episode.
        try {
            // Positions follow the spinner order, so the seasons are sorted ascending as in
            // setSpinnerItems. The scan goes backwards from the highest season to the first one
            // with a playable episode, and defaults to the last entry if none is playable.
            int position = episodeMap.size() - 1; // start with the count of seasons, aka the latest season
            Object[] keys = episodeMap.keySet().toArray();
            Arrays.sort(keys);
            boolean found = false;
            for (int i = keys.length - 1; i >= 0; i--) { // iterate backwards through seasons
                List<ImplEpisode> episodes = episodeMap.get(keys[i]);
                for (ImplEpisode episode : episodes) { // iterate through episodes looking for one isPlayable
                    if (episode.isPlayable()) {
                        position = i;          // if we find a playable one, put its season at given season position
                        found = true;
                        break;
                    }
                }

                if (found) {  // if we found a playable ep, stop looking for other ones
                    break;
                }
            }
            // With seasons {1, 2, 3}, where season 3 has no playable episode and season 2 has one,
            // position ends at 1, which is "Season 2"; selecting it fires the listener, which
            // filters the episode list.
            spinner.setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels are "Season " plus the number, in ascending season order, which is the order
     * setSeasonsSpinner's position scan assumes.
     */
    private void setSpinnerItems() {
        spinnerItemList.clear();
        String seasonPrefix = "Season ";
        String label;
        Set<Integer> seasons = episodeMap.keySet();
        List<Integer> keys = new ArrayList<>();
        keys.addAll(seasons);

        Collections.sort(keys);

        for (Integer key : keys) {
            label = new StringBuilder(seasonPrefix).append(key.toString()).toString();
            spinnerItemList.add(label);
        }

        // On the first call dataAdapter is still null, and the new adapter reads the filled list
        // when it is built.
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
        // With fewer than two seasons there is nothing to choose, so the spinner is disabled.
        if (episodeMap.size() < 2) {
            spinner.setEnabled(false);
        }
    }

    private void setSpinnerListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // The listener is attached before the adapter exists, so selections are ignored
                // until dataAdapter is set.
                if (dataAdapter != null) {
                    // The season is read from the selected row's label text, not from pos.
                    String selectionText = ((TextView) view.findViewById(R.id.season)).getText().toString();
                    if (selectionText.equalsIgnoreCase(mAllSeasons)) {
                        prepareEpisodes();
                    } else {
                        int key = getKeyForSpinnerItem(selectionText);
                        prepareEpisodes(key);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Strips the "Season " prefix and parses the rest, so "Season 12" gives 12; any other label
     * form throws NumberFormatException.
     */
    private static int getKeyForSpinnerItem(String text) {
        String seasonPrefix = "Season ";
        String item;

        item = text.substring(seasonPrefix.length(), text.length());
        return Integer.parseInt(item);
    }

    /**
     * Group position of the season to expand on phones; -1 until prepareEpisodesPhone finds a
     * season with a playable episode, and it is not reset afterwards.
     */
    private int mDefaultSeason = -1;

    /**
     * Text color changes only for TextViews, but every view gets the enabled or disabled underline
     * background.
     */
    private void setTabResourceAndColor(View v, boolean enable) {
        int color;

        if (v instanceof TextView) {
            color = enable ?
                    context.getResources().getColor(R.color.color_text) :
                    context.getResources().getColor(R.color.brand_color_grey_four);
            ((TextView) v).setTextColor(color);
        }
        v.setBackgroundResource(enable ? R.drawable.v2_tab_underscore_enabled : R.drawable.v2_tab_underscore_disabled);

    }
}

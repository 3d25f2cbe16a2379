/*
 * Runs a video page on phones and tablets. It sizes a 16:9 player next to an info panel, shows
 * three tabbed lists (info, social, related) on one ListView by swapping adapters, and fills up to
 * two up-next slots. onCreate asks the user manager for the user, and when that call completes it
 * loads the video, or only a preview if the content is not playable. onViewCreated binds the views
 * and adapters and registers a layout callback; that callback measures the root view, sizes the
 * player and applies the "fullscreen" argument. Social and up-next data arrive through REST
 * callbacks that append to the item lists and notify their adapters. On tablets the page switches
 * between a large player, which hides the info panel and locks the scroller, and a small player,
 * which restores both.
 */
package com.selvotra.apps.phone.deprecated;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.activity.MainViewActivity;
import com.selvotra.apps.phone.adapter.AdapterGeneric;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.player.LoadMore;
import com.selvotra.apps.phone.player.RelatedItem;
import com.selvotra.apps.phone.ui.cvp.CvpPlayerView;
import com.selvotra.apps.phone.ui.items.ContentFailedToLoad;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.ui.items.LoadingView;
import com.selvotra.apps.phone.ui.items.arktan.ArktanEntry;
import com.selvotra.apps.phone.ui.views.PlayProgressView;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.vectorform.gigya.ProfileError;
import com.valdano.android.vectorform.gigya.User;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplArktanFeed;
import com.valdano.android.vectorform.rest.data.v2.ArktanFeed;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited player, rootView, mData, arguments, mIsLoaded and smallDimensions fields, and
 * the FULLSCREEN_* modes, from PlayVideoFragment.
 */
public abstract class PlayVideoMobileFragment extends PlayVideoFragment {

    /**
     * Tab headers inside viewHeader. The social and related tabs' parent views are made visible,
     * and the header's weight sum is raised, only when content for them arrives.
     */
    View infoButton, socialButton, relatedButton;
    ListView list;
    LinearLayout viewHeader;
    View upNext;
    View infoWrapper;

    AdapterGeneric infoAdapter;
    AdapterGeneric socialAdapter;
    AdapterGeneric relatedAdapter;

    /**
     * Set to true by setLargePlayer and to false by setSmallPlayer, so it only changes on tablets.
     */
    boolean fullscreen = false;
    /**
     * Action bar height in px. It is read from a dimension resource only when the host is an
     * AppCompatActivity; otherwise it stays 0 and nothing is subtracted or added.
     */
    int actionBarHeight;
    /**
     * Space below the action bar in px, measured in the layout callback. For example, a 1080x1920
     * root with a 168px bar gives (1080, 1752).
     */
    Point p;
    /**
     * Mode read from the "fullscreen" argument. FULLSCREEN_ALWAYS also stops setSmallPlayer from
     * restoring the small layout.
     */
    int fullscreenType;

    /**
     * Backing lists for the three adapters. Items are added here, and then the matching adapter's
     * notifyDataSetChanged is called.
     */
    protected List<ListItemInterface> infoItems = new ArrayList<ListItemInterface>();
    protected List<ListItemInterface> socialItems = new ArrayList<ListItemInterface>();
    protected List<ListItemInterface> relatedItems = new ArrayList<ListItemInterface>();
    /**
     * Last playing state captured by handleFocus.
     */
    boolean isPlaying = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // complete() runs whether or not the user was found, so userLoaded, and with it video
        // loading, always follows the request.
        TENApp.getUserManager().getUser(new AsyncCallback<User, ProfileError>() {

            @Override
            public void start() {

            }

            @Override
            public void success(User result) {
            }

            @Override
            public void failure(ProfileError error) {
            }

            @Override
            public void complete() {
                userLoaded();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView, which every later view lookup in this class searches.
        rootView = inflater.inflate(R.layout.v2_fragment_play_video, container,
                false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        viewHeader = (LinearLayout) rootView.findViewById(R.id.play_episode_button_wrapper);
        infoWrapper = rootView.findViewById(R.id.info_wrapper);
        upNext = rootView.findViewById(R.id.up_next_wrapper);
        // Hidden until setRecommended has a slot to show. The null check covers layouts without
        // this view.
        if (upNext != null) {
            upNext.setVisibility(View.GONE);
        }
        list = (ListView) rootView.findViewById(R.id.list);
        infoButton = viewHeader.findViewById(R.id.play_episode_info);
        relatedButton = viewHeader.findViewById(R.id.play_episode_related);
        socialButton = viewHeader.findViewById(R.id.play_episode_social);

        infoButton.setOnClickListener(tabListener);
        relatedButton.setOnClickListener(tabListener);
        socialButton.setOnClickListener(tabListener);

        // Registers the layout callback that sizes the player once the root view has real
        // dimensions.
        preparePage();

        // Until info items exist, the Info tab shows a single loading row.
        if (infoItems.isEmpty()) {
            infoItems.add(new LoadingView());
        }
        infoAdapter = new AdapterGeneric(infoItems);

        socialAdapter = new AdapterGeneric(socialItems);
        relatedAdapter = new AdapterGeneric(relatedItems);

        // The adapters are built before showInfo so the list gets a non-null adapter.
        super.onViewCreated(view, bundle);
        showInfo();
    }

    @Override
    public void onStop() {
        // The inner player is stopped before the fragment's own onStop runs.
        if (player != null && player.getPlayer() != null) {
            player.getPlayer().onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from the analytics helper singleton.
        TvePickerAnalyticsHelper.getInstance().setAnalyticsListener(null);
        if (player != null) {
            player.killPlayer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null && player.getPlayer() != null) {
            player.getPlayer().onSaveInstanceState();
        }
    }

    @Override
    public void preparePlayOnClick() {
        // The preview is shown for all content; only playable content also gets a tap handler that
        // requests authentication.
        player.showPreview(mData);
        if (mData.isPlayable()) {
            player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TENApp.getAuthenticationManager().getAuthentication();
                }
            });
        }
    }

    private void preparePage() {
        ViewUtil.setLayoutCallback(rootView, new ViewUtil.LayoutCallback() {
            @Override
            public void onLayout(View view) {
                // Only an AppCompatActivity host reserves the action bar height; for other hosts
                // the height keeps its previous value.
                if (getActivity() instanceof AppCompatActivity) {
                    actionBarHeight = (int) getResources().getDimension(R.dimen.height_action_bar);
                }
                p = new Point(rootView.getWidth(), rootView.getHeight());
                p.y -= actionBarHeight;

                // The small layout is computed first so that smallDimensions is set before
                // setSmallPlayer reads its width, and before any switch to the large player.
                setSmallPlayerDimens();
                setSmallPlayer();

                if (arguments != null) {
                    // A missing key defaults to FULLSCREEN_NORMAL, which leaves the small player
                    // in place.
                    fullscreenType = arguments.getInt("fullscreen", FULLSCREEN_NORMAL);
                    player.setFullScreenBehavior(fullscreenType);
                    if (fullscreenType == FULLSCREEN_START || fullscreenType == FULLSCREEN_ALWAYS) {
                        setLargePlayer();
                        player.maximizePlayer();
                    }
                }
                // Acts like a tap on Info, so that tab's highlight and adapter are selected after
                // layout.
                tabListener.onClick(infoButton);
            }
        }, true);
    }

    /**
     * Playable content goes through loadVideo. Other content shows only a preview, with the tab
     * header and up-next hidden; this branch needs viewHeader to have been bound in onViewCreated.
     */
    private void userLoaded() {
        if (mData!= null) {
            if (mData.isPlayable()) {
                loadVideo(arguments);
            } else {
                viewHeader.setVisibility(View.GONE);
                player.showPreview(mData);
                if (upNext != null) {
                    upNext.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Passes window focus to the player and records whether the inner player was playing at that
     * moment.
     */
    public void handleFocus(boolean hasFocus) {
        if (player != null) {
            player.setFocus(hasFocus);
            if (player.getPlayer() != null) {
                isPlaying = player.getPlayer().isPlaying();
            }
        }
    }

    /**
     * Computes the small-player and info-panel sizes from p. It does nothing while the fragment is
     * detached.
     */
    private void setSmallPlayerDimens() {
        if (getActivity() != null) {

            // If the layout callback has not measured yet, falls back to the full root size, with
            // the action bar included.
            if (p == null) {
                p = new Point(rootView.getWidth(), rootView.getHeight());
            }

            // Bus events that tell the player view to show its UI, with ResizeVideo set to false.
            TENApp.getBus().post(new CvpPlayerView.ShowUi(true));
            TENApp.getBus().post(new CvpPlayerView.ResizeVideo(false));

            int playerMargin = 0;
            int infoMargin = (int) getResources().getDimension(R.dimen.margin_hor_activity);

            if(TENApp.isPhone()) {
                // Phone: the player takes the full width at 16:9, and the info panel gets the
                // height left over. For p = (1080, 1752), the player is about 607 px tall and the
                // info panel about 1145 px.
                int width = p.x;
                // 16:9 player
                int height = ViewUtil.getRatioHeight(width, ViewUtil.RATIO_16x9);

                int infoWidth = p.x;
                int infoHeight = p.y - height;
                setPhonePlayerDimens(width, height, infoWidth, infoHeight);

            } else {
                // Tablet: the info panel takes 35% of the width. For p.x = 1280 this gives 448 px,
                // and the video gets the rest.
                int infoWidth = (int) (p.x * 0.35);

                int infoHeight = p.y - infoMargin;

                int infoWidthDp = UtilityFunctions.pxToDp(TENApp.getInstance(), infoWidth);
                // Enforces a minimum panel width of 300dp. At a density where 448 px is under
                // 300dp, the panel is widened to 300dp and the video shrinks to match.
                if (infoWidthDp < 300) {
                    infoWidth = UtilityFunctions.dpToPx(TENApp.getInstance(), 300);
                }
                int videoWidth = p.x - infoWidth;

                // In OldPlayVideoActivity the player is pushed down by the action bar height; in
                // other hosts setInfoWrapperSize grows the info panel by that height instead.
                if (getActivity() instanceof OldPlayVideoActivity) {
                    // The player is pushed down by the bar height only for this host.
                    playerMargin = actionBarHeight;
                }

                int videoHeight = ViewUtil.getRatioHeight(videoWidth, ViewUtil.RATIO_16x9);

                // Sizes the info panel, then the player; the player's left and top placement come
                // only from its layout params and topMargin.
                setInfoWrapperSize(infoWidth, infoHeight);
                setCVPDimens(videoWidth, videoHeight, infoMargin, playerMargin);
            }
        }
    }

    /**
     * In OldPlayVideoActivity the player is pushed below the action bar. Elsewhere, the bar height
     * that preparePage subtracted from p.y is handed back to the info panel instead.
     */
    private void setPhonePlayerDimens(int pWidth, int pHeight, int iWidth, int iHeight) {
        int playerMargin = 0;
        FrameLayout.LayoutParams pPlayerParams = ((FrameLayout.LayoutParams) player.getLayoutParams());
        FrameLayout.LayoutParams pIWrapperParams = ((FrameLayout.LayoutParams) infoWrapper.getLayoutParams());

        if (getActivity() instanceof OldPlayVideoActivity) {
            playerMargin = actionBarHeight;
        } else {
            iHeight += actionBarHeight;
        }

        pPlayerParams.topMargin = playerMargin;
        pPlayerParams.width = pWidth;
        pPlayerParams.height = pHeight;

        pIWrapperParams.width = iWidth;
        pIWrapperParams.height = iHeight;

        player.setLayoutParams(pPlayerParams);
        infoWrapper.setLayoutParams(pIWrapperParams);
        // Keeps the player's small layout params; setSmallPlayer later reads their width to size
        // the scroller.
        smallDimensions = pPlayerParams;
    }

    /**
     * Changes the wrapper's existing layout params in place, adding the action bar height back for
     * hosts other than OldPlayVideoActivity.
     */
    private void setInfoWrapperSize(int infoWidth, int infoHeight) {
        int infoHeightMod = infoHeight;

        if (!(getActivity() instanceof OldPlayVideoActivity)) {
            infoHeightMod += actionBarHeight;
        }
        FrameLayout.LayoutParams infoWrapperLayoutParams = (FrameLayout.LayoutParams) infoWrapper.getLayoutParams();

        infoWrapperLayoutParams.width = infoWidth;
        infoWrapperLayoutParams.height = infoHeightMod;
    }

    /**
     * actionBarMargin becomes the player's top margin: the bar height in OldPlayVideoActivity, and
     * 0 elsewhere.
     */
    private void setCVPDimens(int videoWidth, int videoHeight, int moreInfoMargin, int actionBarMargin) {
        FrameLayout.LayoutParams playerLayoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();

        playerLayoutParams.height = videoHeight;
        playerLayoutParams.width = videoWidth;
        playerLayoutParams.topMargin = actionBarMargin;

        player.setLayoutParams(playerLayoutParams);
        smallDimensions = playerLayoutParams;
    }


    /**
     * Selected tabs get the normal text colour and the enabled underscore; the others get grey
     * text and the disabled underscore. Views that are not a TextView only get the background.
     */
    private void setTabResourceAndColor(View v, boolean isSelected) {
        if (v instanceof TextView) {
            int selectedColor = isSelected ? TENApp.getInstance().getResources().getColor(R.color.color_text) : TENApp.getInstance().getResources().getColor(R.color.brand_color_grey_four);
            ((TextView) v).setTextColor(selectedColor);
        }
        int colorId = isSelected ? R.drawable.v2_tab_underscore_enabled : R.drawable.v2_tab_underscore_disabled;

        v.setBackgroundResource(colorId);
    }

    /**
     * Clears the highlight from all three tabs first, so that only the clicked one ends up
     * highlighted.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTabResourceAndColor(infoButton, false);
            setTabResourceAndColor(relatedButton, false);
            setTabResourceAndColor(socialButton, false);
            if (v == infoButton) {
                showInfo();
            } else if (v == relatedButton) {
                showRelated();
            } else if (v == socialButton) {
                showSocial();
            }
            setTabResourceAndColor(v, true);
        }
    };

    /**
     * All three tabs share one ListView; switching tabs only swaps its adapter.
     */
    private void showInfo() {
        if (list != null) {
            list.setAdapter(infoAdapter);
        }
    }

    private void showRelated() {
        if (list != null) {
            list.setAdapter(relatedAdapter);
        }
    }

    private void showSocial() {
        if (list != null) {
            list.setAdapter(socialAdapter);
        }
    }



    /**
     * mIsLoaded makes this run once per fragment. Content that needs no auth goes straight to
     * loadPlayer with no provider or token; otherwise an auth check is started.
     */
    protected void loadVideo(Bundle arguments) {
        if (!mIsLoaded) {
            mIsLoaded = true;
            Log.i("InfoFragment", "Load Video called");
            if (!mData.isRequiresAuth()) {
                loadPlayer(mData, null, null);
            } else {
                // The arguments are kept on the fragment so they are still available after the
                // auth check.
                this.arguments = arguments;
                TENApp.getAuthenticationManager().checkAuthentication();
            }
        }
    }


    @Override
    public void loadPlayer(VideoData data, String providerId, String token) {
        // Episodes and movies that need no auth get the literal string "(null)" as the token
        // instead of a Java null.
        if ((data.getType() == VideoData.TYPE_EPISODE || data.getType() == VideoData.TYPE_MOVIE) && !data.isRequiresAuth())
            token = "(null)";
        playVideoIfReady(data, providerId,
                token);
    }



    /**
     * Start timestamp for the social feed. Nothing here reassigns it, so every request passes 0.
     */
    private long lastTimestamp = 0;
    private String socialFeed;
    protected void getSocial(String feed) {
        if (getActivity() != null) {
            // A null feed adds a failed-to-load row instead of making a request.
            if (feed == null) {
                socialItems.add(new ContentFailedToLoad());
            } else {
                String ark = getString(R.string.base_url);
                // Builds the URL from the base_url string resource, a slash and the feed path.
                socialFeed = ark + "/" + feed;

                getSocialFrom(socialFeed, lastTimestamp);
            }
        }
    }

    /**
     * One shared callback for every social request. loadingView and loadMore are single instances,
     * so the rows removed in start and complete are the same objects that were added.
     */
    private AsyncCallback<ImplArktanFeed, VolleyError> socialCallback = new AsyncCallback<ImplArktanFeed, VolleyError>() {
        LoadingView loadingView = new LoadingView();
        LoadMore loadMore = new LoadMore();

        @Override
        public void start() {
            socialItems.add(loadingView);
            // Any load-more row is dropped while a request is running.
            socialItems.remove(loadMore);
            socialAdapter.notifyDataSetChanged();
        }

        @Override
        public void success(ImplArktanFeed result) {
            if (result.getEntries() != null) {
                for (ArktanFeed.Entry entry : result.getEntries()) {
                    socialItems.add(new ArktanEntry(entry));
                }
                if (result.getHasMoreReplies()) {
                }
                socialAdapter.notifyDataSetChanged();
                ((View) socialButton.getParent()).setVisibility(View.VISIBLE);
                viewHeader.setWeightSum(viewHeader.getWeightSum() + 1);

            }
        }

        @Override
        public void failure(VolleyError error) {
        }
        @Override
        public void complete() {
            socialItems.remove(loadingView);
            socialAdapter.notifyDataSetChanged();
        }
    };

    private void getSocialFrom(String feed, long timestamp) {
        TENApp.getApiManager().getRestApi().getArkTanFeed(feed, timestamp, socialCallback);
    }

    protected void getUpNext() {
        // Only a successful response is used; a failure leaves the up-next slots and related list
        // unchanged.
        TENApp.getApiManager().getRestApi().getUpNext(mData, new AsyncCallback<List<VideoData>, VolleyError>() {

            @Override
            public void start() {

            }

            @Override
            public void success(List<VideoData> result) {
                setRecommended(result);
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
     * Non-live content fills the related tab; live content hides the up-next title instead. The
     * first result is always handed to the player as its next item.
     */
    protected void setRecommended(List<VideoData> result) {
        if (mData.getType() != VideoData.TYPE_LIVE) {
            setRelated(result);
        } else {
            View view = rootView.findViewById(R.id.up_next_title);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        if (result.size() > 0) {
            player.setUpNext(result.get(0));
            // Slot 1 is only filled on tablets, for playable content, and when the layout has an
            // up-next view.
            if (!TENApp.isPhone() && mData.isPlayable() && upNext != null) {
                upNext.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.up_next_1).setVisibility(View.VISIBLE);
                TextView playerTitle = (TextView) rootView.findViewById(R.id.up_next_1_player_title);
                TextView title = (TextView) rootView.findViewById(R.id.up_next_1_item_title);
                final ImageView image = (ImageView) rootView.findViewById(R.id.up_next_1_image);

                final VideoData data = result.get(0);

                // The image loads once the slot is laid out, so its size is known when the image
                // is fitted at 16:9.
                ViewUtil.setLayoutCallback(rootView.findViewById(R.id.up_next_1), new ViewUtil.LayoutCallback() {
                    @Override
                    public void onLayout(View view) {
                        ViewUtil.loadImage(image, data.getImage(), ViewUtil.RATIO_16x9);
                    }
                });

                // The ring shows how much of that video the user has already watched.
                float percent = TENApp.getUserManager().getPercentageViewed(result.get(0).getId());
                PlayProgressView playRing = (PlayProgressView) rootView.findViewById(R.id.up_next_1).findViewById(R.id.play_icon_parent);
                playRing.setVisibility(View.VISIBLE);
                playRing.setProgress(percent);

                String defaultTitle = data.getTitle();
                // Titles: episodes get a season/episode prefix followed by ": " and the title;
                // extras use the REST helper's extras title; live items use the plain title. Any
                // other type hides the title view.
                if (data.getType() == VideoData.TYPE_EPISODE) {
                    defaultTitle = UtilityFunctions.getSeasonEpisode(data.getSeason(), data.getEpisode()) + ": " + data.getTitle();
                } else if (data.getType() == VideoData.TYPE_EXTRA) {
                    defaultTitle = RestUtil.getExtrasTitle(data.getTitle());
                } else if (data.getType() == VideoData.TYPE_LIVE) {
                    defaultTitle = data.getTitle();
                    // When the current item is the live_tv_east channel, an "on now" marker
                    // replaces the progress ring.
                    if (mData.getId() == TENApp.getInstance().getResources().getInteger(R.integer.live_tv_east)) {
                        rootView.findViewById(R.id.up_next_on_now_1).setVisibility(View.VISIBLE);
                        playRing.setVisibility(View.GONE);
                    }
                } else {
                    title.setVisibility(View.GONE);
                }
                playerTitle.setText(result.get(0).getPlayerTitle());
                title.setText(defaultTitle);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainViewActivity.launchVideoPlayer(v.getContext(), data);
                    }
                });

            } else {
                // Returning here skips slot 2, so slot 2 is filled only when slot 1 was.
                return;
            }
        } else if (upNext != null) {
            // No results: the up-next section is hidden.
            upNext.setVisibility(View.GONE);
        }

        // Slot 2 follows the same rules as slot 1, using the second result.
        if (result.size() > 1) {

            rootView.findViewById(R.id.up_next_2).setVisibility(View.VISIBLE);
            TextView playerTitle = (TextView) rootView.findViewById(R.id.up_next_2_player_title);
            TextView title = (TextView) rootView.findViewById(R.id.up_next_2_item_title);
            final ImageView image = (ImageView) rootView.findViewById(R.id.up_next_2_image);
            final VideoData data = result.get(1);

            ViewUtil.setLayoutCallback(rootView.findViewById(R.id.up_next_2), new ViewUtil.LayoutCallback() {
                @Override
                public void onLayout(View view) {
                    ViewUtil.loadImage(image, data.getImage(), ViewUtil.RATIO_16x9);
                }
            });

            float percent = TENApp.getUserManager().getPercentageViewed(result.get(1).getId());
            PlayProgressView playRing = (PlayProgressView) rootView.findViewById(R.id.up_next_2).findViewById(R.id.play_icon_parent);
            playRing.setVisibility(View.VISIBLE);
            playRing.setProgress(percent);

            String defaultTitle = data.getTitle();
            if (data.getType() == VideoData.TYPE_EPISODE) {
                defaultTitle = UtilityFunctions.getSeasonEpisode(data.getSeason(), data.getEpisode()) + ": " + data.getTitle();
            } else if (data.getType() == VideoData.TYPE_EXTRA) {
                defaultTitle = RestUtil.getExtrasTitle(data.getTitle());
            } else if (data.getType() == VideoData.TYPE_LIVE) {
                defaultTitle = data.getTitle();
                // Unlike slot 1, slot 2 compares against the live_tv_west channel.
                if (mData.getId() == TENApp.getInstance().getResources().getInteger(R.integer.live_tv_west)) {
                    rootView.findViewById(R.id.up_next_on_now_2).setVisibility(View.VISIBLE);
                    playRing.setVisibility(View.GONE);
                }
            } else {
                title.setVisibility(View.GONE);
            }
            playerTitle.setText(result.get(1).getPlayerTitle());
            title.setText(defaultTitle);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainViewActivity.launchVideoPlayer(v.getContext(), data);
                }
            });
        }

    }

    /**
     * Appends rather than replaces, so the count checked below includes items from earlier calls.
     * Each call with items adds 1 more to the header's weight sum.
     */
    protected void setRelated(List<VideoData> result) {
        for (VideoData item : result) {
            relatedItems.add(new RelatedItem(item));
        }
        relatedAdapter.notifyDataSetChanged();
        if (relatedItems.size() > 0 ) {
            ((View) relatedButton.getParent()).setVisibility(View.VISIBLE);
            viewHeader.setWeightSum(viewHeader.getWeightSum() + 1);
        }
    }

    public void setLargePlayer() {
        // Tablet only, and only while attached to an activity.
        if (!TENApp.isPhone() && getActivity() != null) {
            fullscreen = true;
            LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info_wrapper);
            // Hides the info panel and stretches both sides to fill the fragment.
            info.setVisibility(View.GONE);
            final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.left_side_scroller);
            FrameLayout.LayoutParams sParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            scrollView.setLayoutParams(sParams);
            scrollView.setPadding(0, 0, 0, 0);
            scrollView.setBottom(0);
            LinearLayout rightWrapper = (LinearLayout) rootView.findViewById(R.id.right_section_linear_wrapper);
            FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rightWrapper.setLayoutParams(rParams);
            // Posted so the scroll happens after the new layout params are applied.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollView.getBottom());
                    scrollView.setVerticalScrollBarEnabled(false);
                    scrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Consumes every touch, so the scroller cannot be moved while the
                            // player is large.
                            return true;
                        }
                    });
                }
            });

            if (upNext != null) {
                upNext.setVisibility(View.GONE);
            }
        }
    }

    public void setSmallPlayer() {
        // FULLSCREEN_ALWAYS keeps the large player; phones never change layout here.
        if (!TENApp.isPhone() && getActivity() != null && fullscreenType != FULLSCREEN_ALWAYS) {
            fullscreen = false;
            LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info_wrapper);
            info.setVisibility(View.VISIBLE);
            final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.left_side_scroller);
            if (scrollView != null) {
                // Restores the scroller to the small player's width. This needs smallDimensions,
                // which setSmallPlayerDimens sets just before this call in the layout callback.
                FrameLayout.LayoutParams objectPlayerParams = new FrameLayout.LayoutParams(smallDimensions.width, ViewGroup.LayoutParams.MATCH_PARENT);
                scrollView.setLayoutParams(objectPlayerParams);
                scrollView.setPadding(0, 0, 0, 0);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getTop());
                        scrollView.setVerticalScrollBarEnabled(true);
                        scrollView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Returns false so touches reach the scroller again.
                                return false;
                            }
                        });
                    }
                });
                if (upNext != null) {
                    // Up-next is shown again only if related items have been loaded.
                    if (relatedItems.size() > 0) {
                        upNext.setVisibility(View.VISIBLE);
                    }
                    upNext.requestLayout();
                }
            }
        }
    }
}

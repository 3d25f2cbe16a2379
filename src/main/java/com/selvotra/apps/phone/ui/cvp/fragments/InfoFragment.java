package com.selvotra.apps.phone.ui.cvp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.adapter.AdapterGeneric;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.player.LoadMore;
import com.selvotra.apps.phone.player.RelatedItem;
import com.selvotra.apps.phone.ui.items.ContentFailedToLoad;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.ui.items.LoadingView;
import com.selvotra.apps.phone.ui.items.arktan.ArktanEntry;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplArktanFeed;
import com.valdano.android.vectorform.rest.data.v2.ArktanFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the video info panel: one ListView whose adapter is switched between three item lists
 * (info, related, social) by the header tabs. Subclasses fill the lists, and each adapter wraps
 * its list directly, so adding to a list followed by notifyDataSetChanged is what refreshes the
 * screen.
 */
public abstract class InfoFragment extends Fragment {

    // view switching buttons
    View infoButton;
    View relatedButton;
    View socialButton;

    // view containers
    LinearLayout viewHeader;
    View infoWrapper;
    ListView list;

    // adapters
    AdapterGeneric infoAdapter;
    AdapterGeneric relatedAdapter;
    AdapterGeneric socialAdapter;

    // generic data
    protected List<ListItemInterface> infoItems = new ArrayList<>();
    protected List<ListItemInterface> socialItems = new ArrayList<>();
    protected List<ListItemInterface> relatedItems = new ArrayList<>();
    protected VideoData data;

    private String socialFeed;
    private long lastTimestamp = 0;
    View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must carry a "video_data" parcelable; subclasses read data in their own
        // onAttach right after this call, so it has to be set before they run.
        data = getArguments().getParcelable("video_data");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.part_video_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Views are looked up from rootView, which onCreateView set; a layout without these ids
        // would throw here.
        viewHeader = (LinearLayout)rootView.findViewById(R.id.info_header);
        infoWrapper = rootView.findViewById(R.id.info_wrapper);
        list = (ListView)rootView.findViewById(R.id.list);

        infoButton = viewHeader.findViewById(R.id.play_episode_info);
        relatedButton = viewHeader.findViewById(R.id.play_episode_related);
        socialButton = viewHeader.findViewById(R.id.play_episode_social);

        infoButton.setOnClickListener(tabListener);
        relatedButton.setOnClickListener(tabListener);
        socialButton.setOnClickListener(tabListener);

        // add loading indicator until parsing is complete
        if(infoItems.isEmpty()) {
            infoItems.add(new LoadingView());
        }

        // Adapters are created here, after the lists exist; any callback that calls
        // notifyDataSetChanged before onViewCreated would hit a null adapter.
        infoAdapter = new AdapterGeneric(infoItems);
        socialAdapter = new AdapterGeneric(socialItems);
        relatedAdapter = new AdapterGeneric(relatedItems);
        // Runs the tab listener directly so the info tab starts with the enabled style; showInfo
        // on the next line then sets the info adapter a second time.
        tabListener.onClick(infoButton);
        showInfo();
    }

    /**
     * listener for all the tabs in the header
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // All three tabs are reset to disabled first, so only the tapped one ends up enabled.
            setTabResourceAndColor(infoButton,false);
            setTabResourceAndColor(relatedButton,false);
            setTabResourceAndColor(socialButton,false);

            if(v == infoButton) {
                showInfo();
            } else if(v == relatedButton) {
                showRelated();
            } else if(v == socialButton) {
                showSocial();
            }

            setTabResourceAndColor(v,true);
        }
    };
    
    private void setTabResourceAndColor(View v, boolean enabled) {

        if(v instanceof TextView) {
            // Only TextView tabs get a text color; every tab gets the underline background.
            int color = enabled ? TENApp.getInstance().getResources().getColor(R.color.color_text) : TENApp.getInstance().getResources().getColor(R.color.brand_color_grey_four);
            ((TextView)v).setTextColor(color);
        }

        v.setBackgroundResource(enabled ? R.drawable.v2_tab_underscore_enabled : R.drawable.v2_tab_underscore_disabled);
    }


    // the list view can be null if the fragment's view was not created

    private void showInfo() {
        if(list != null) {
            list.setAdapter(infoAdapter);
        }
    }

    private void showRelated() {
        if(list != null) {
            list.setAdapter(relatedAdapter);
        }
    }

    private void showSocial() {
        if(list != null) {
            list.setAdapter(socialAdapter);
        }
    }

    /**
     * Make the REST api get social call to populate the social tab.
     * @param feedCode The feedCode that allows us to get social info.
     */
    protected void getSocial(String feedCode) {
        // getString needs an attached activity; when detached the request is skipped and nothing
        // is added.
        if(getActivity() != null) {
            if (feedCode == null) {
                // without a feed code we add a single list item that
                // says the contents could not be loaded.
                socialItems.add(new ContentFailedToLoad());
            } else {
                // The feed URL is base_url + "/" + feedCode, and the first request uses timestamp
                // 0.
                socialFeed = getString(R.string.base_url) + "/" + feedCode;
                getSocialFrom(socialFeed, 0);
            }
        }
    }

    /**
     * Make the REST api get social call for the specified feedCode and timestamp.
     * @param feedCode The feedCode that allows us to get social info.
     */
    private void getSocialFrom(String feedCode, long timestamp) {
        TENApp.getApiManager().getRestApi().getArkTanFeed(feedCode, timestamp, socialCallback);
    }

    /**
     * Callback executed after getSocial is complete.
     */
    private AsyncCallback<ImplArktanFeed, VolleyError> socialCallback = new AsyncCallback<ImplArktanFeed, VolleyError>() {

        // The same loading and load-more instances are reused on every request, so remove() drops
        // exactly the rows this callback added.
        LoadingView loadingView = new LoadingView();
        LoadMore loadMore = new LoadMore();

        @Override
        public void start() {
            // shows the loading item at the bottom of the social list
            socialItems.add(loadingView);
            // remove the load more button
            socialItems.remove(loadMore);
            // Needs socialAdapter from onViewCreated; a request started before that would fail
            // here.
            socialAdapter.notifyDataSetChanged();
        }

        @Override
        public void success(ImplArktanFeed result) {
            // data was successfully parsed from json
            if(result.getEntries() != null) {
                // add all entries to the list
                for(ArktanFeed.Entry entry : result.getEntries()) {
                    // Entries are appended and never cleared, so each successful call adds to the
                    // existing social list.
                    socialItems.add(new ArktanEntry(entry));
                }

                // more replies are not loaded here
                if(result.getHasMoreReplies()) {
                }

                // let the adapter know the data has changed
                socialAdapter.notifyDataSetChanged();
                // show the social button tab in teh top nav
                // the parent of the button is the view that needs to be changed
                ((View)socialButton.getParent()).setVisibility(View.VISIBLE);
                // up the weight on the parent list so teh social button is more the size
                // of the others
                viewHeader.setWeightSum(viewHeader.getWeightSum() + 1);
            }
        }

        @Override
        public void failure(VolleyError error) {
        }

        @Override
        public void complete() {
            // always call this method so the loadingView item is remove from the list on completion
            socialItems.remove(loadingView);
            // The loading row is removed even after a failure, because complete runs in both
            // cases.
            socialAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Makes Rest call to get upNext for the VideoData in this fragment.
     */
    protected void getUpNext() {
        // Results only reach setRecommended on success; failures leave the related tab empty.
        TENApp.getApiManager().getRestApi().getUpNext(data, new AsyncCallback<List<VideoData>, VolleyError>() {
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
     * sets the up next items on the related tab
     * @param result Any list of videos to use in the related tab
     */
    protected void setRecommended(List<VideoData> result) {

        // only shows related if if the video type needs it to display
        if(data.getType() != VideoData.TYPE_LIVE) {
            // Type 5 is the live TV type that InfoLiveTvFragment checks; for it the related list
            // is not filled and only the up-next title is hidden.
            setRelated(result);
        } else {
            // for live tv this element won't display
            View title = rootView.findViewById(R.id.up_next_title);
            if(title != null) {
                title.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * sets items in the related list
     * @param result A list of video data that contains related videos
     */
    protected void setRelated(List<VideoData> result)
    {
        // display the a related item for each video data object
        for(VideoData item : result) {
            // wrap the video data in a related item
            relatedItems.add(new RelatedItem(item));
        }

        // indicate the data set has changed
        relatedAdapter.notifyDataSetChanged();

        // we need to increase the size of the weight of header in linear layout so the buttons
        // are the right width
        if(relatedItems.size() > 0) {
            ((View)relatedButton.getParent()).setVisibility(View.VISIBLE);
            // Each call that leaves related items adds 1 to the weight sum, even if the tab was
            // already shown, so repeated calls keep widening the header total.
            viewHeader.setWeightSum(viewHeader.getWeightSum() + 1);
        }
    }
}

/*
 * Lists shows in a RecyclerView, fetched through the app's REST API when the view is created, and
 * registers a shows deep link for app indexing. The deep-link actor is created in onAttach,
 * started in onCreateView and ended in onDetach, with a null check before starting and ending it.
 * The fetch callback toggles a loading view and fills the shows list on success, and complete
 * installs a ShowsListAdapter over that list. onResume then refreshes the toolbar title and
 * notifies the adapter.
 */
package com.selvotra.apps.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.adapter.ShowsListAdapter;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.interfaces.MainViewInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.AppIndexApiUtil;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplShowFeat;

import java.util.ArrayList;
import java.util.List;

public class ShowsFragment extends Fragment {
    /**
     * Cleared and refilled in place on each successful fetch, and the adapter is built over this
     * same list object.
     */
    private List<ImplShowFeat> shows = new ArrayList<ImplShowFeat>();
    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    Context context;

    View rootView;
    AppIndexApiUtil.ApiActor mActor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        AnalyticsHelper.shows();

        // The web URI is the base_url string plus "/shows", and the deep-link title is the
        // property name followed by " - Shows".
        Uri webUri = Uri.parse(getString(R.string.base_url) + "/shows");
        mActor = AppIndexApiUtil.registerShowsDeepLink(TENApp.getInstance().getString(R.string.property_name) + " - Shows", webUri);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (mActor != null) {
            mActor.end(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActor != null) {
            mActor.start(getActivity());
        }
        rootView = inflater.inflate(R.layout.v2_fragment_recyclerview, container, false);
        context = getActivity();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // A new request is made each time the view is created. The callback's start shows the
        // loading view, which complete hides again.
        TENApp.getApiManager().getRestApi().getShows(
                new AsyncCallback<List<ImplShowFeat>, VolleyError>() {

                    @Override
                    public void start() {
                        rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void success(List<ImplShowFeat> result) {
                        // A null or empty result is routed to failure, so the user sees the same
                        // alert as for a network error and the current list is left unchanged.
                        if(result == null || result.size() == 0) {
                            failure(new VolleyError("Unable to load shows."));
                            return;
                        }
                        shows.clear();
                        shows.addAll(result);
                        // Only the successful path fades the list in.
                        Animation fadeInAnimation = AnimationUtils.loadAnimation(TENApp.getInstance(), R.anim.fade_in);
                        recyclerView.startAnimation(fadeInAnimation);
                    }

                    @Override
                    public void failure(VolleyError error) {
                        AlertUtil.showGenericError(getActivity(), "Unable to load shows at this time.");
                    }

                    @Override
                    public void complete() {
                        rootView.findViewById(R.id.loading).setVisibility(View.GONE);
                        // Builds a fresh adapter over shows whenever complete runs, so it reflects
                        // whatever the list holds at that point, which can be empty.
                        mAdapter = new ShowsListAdapter(shows);
                        recyclerView.setAdapter(mAdapter);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar title is only set when the hosting activity implements MainViewInterface.
        if (context instanceof MainViewInterface) {
            ToolbarUtil.setToolBarType(((MainViewInterface) context).getToolbar(), getString(R.string.v2_menu_shows), ToolbarUtil.TOOLBAR_MAIN_PAGES);
        }
        // mAdapter stays null until the first fetch completes, so a resume before then skips the
        // refresh.
        if (mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}

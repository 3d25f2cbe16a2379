/*
 * Shows the featured feed as a vertical list. The fragment owns one list, which the adapter reads.
 * onCreateView binds the adapter to that list, and onViewCreated fetches the feed, replaces the
 * list's contents and notifies the adapter. A page view is tracked on attach, and the toolbar is
 * set to the landing style on each resume.
 */
package com.selvotra.apps.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.adapter.FeaturedAdapter;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.interfaces.MainViewInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.headerfooterrecyclerview.RecyclerViewHeaderFooterAdapter;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplFeatured;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed: the featured sections (single, triple, teaser and ad rows) of the featured feed.
 */
public class HomeFragment extends Fragment {
    /**
     * The adapter holds this same list, so it is only changed in place and never reassigned.
     */
    private final List<ImplFeatured> featured = new ArrayList<>();
    RecyclerView recyclerView;
    Context context;
    View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsHelper.home();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v2_fragment_recyclerview, container, false);
        context = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The featured adapter is wrapped in the header/footer adapter; getAdapter later returns
        // this wrapper, and that is what success notifies.
        recyclerView.setAdapter(new RecyclerViewHeaderFooterAdapter(new FeaturedAdapter(featured)));
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The fetch starts after onCreateView, so rootView and recyclerView are set before any
        // callback uses them.
        TENApp.getApiManager().getRestApi().getFeatured(new AsyncCallback<List<ImplFeatured>, VolleyError>() {
            @Override
            public void start() {
                // start shows the spinner and complete hides it again.
                rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }

            @Override
            public void success(List<ImplFeatured> result) {
                // Clearing first makes a reload replace the feed instead of appending to it.
                featured.clear();
                featured.addAll(result);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void failure(VolleyError error) {
                AlertUtil.showGenericError(getActivity(), "Unable to load the featured shows at this time.");
            }

            @Override
            public void complete() {
                rootView.findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is set only when the host offers one through MainViewInterface; other hosts
        // are left alone.
        if (context instanceof MainViewInterface) {
            ToolbarUtil.setToolBarType(((MainViewInterface) context).getToolbar(), getString(R.string.v2_menu_home),
                    ToolbarUtil.TOOLBAR_LANDING);
        }
    }
}

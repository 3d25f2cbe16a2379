/*
 * Shows the schedule as a single vertical RecyclerView list, using schedule state inherited from
 * ScheduleBaseFragment (filteredDays, allDays, turnerTime). onCreateView builds the list with a
 * provisional adapter. showSchedule later swaps in an adapter whose flag says whether the current
 * item of the first filtered day is the same object as that of the first unfiltered day.
 */
package com.selvotra.apps.phone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvotra.apps.phone.adapter.ScheduleListAdapter;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.util.RestUtil;

public class ScheduleGridTabletFragment extends ScheduleBaseFragment {

    View rootView;
    RecyclerView recyclerView;
    ScheduleListAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsHelper.schedule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.v2_fragment_schedule, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The second argument starts as true here, and showSchedule replaces this adapter with one
        // built from the computed match flag.
        mAdapter = new ScheduleListAdapter(filteredDays, true, turnerTime);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Records in the inherited showingGrid flag that this list layout is the active one.
        showingGrid = true;

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    protected void showSchedule() {
        int index=RestUtil.getPositionForSchedule(filteredDays.get(0), turnerTime);
        int allIndex=RestUtil.getPositionForSchedule(allDays.get(0), turnerTime);
        boolean match = false;
        try {
            // Compares by reference, so the result is true only when both positions hold the very
            // same item object. An out-of-range index or an empty item list throws, and the catch
            // turns that into false.
            match = filteredDays.get(0).getScheduleItems().get(index)==allDays.get(0).getScheduleItems().get(allIndex);
        }
        catch (Exception e) {
            e.printStackTrace();
            match = false;
        }

        mAdapter = new ScheduleListAdapter(filteredDays, match, turnerTime);
        recyclerView.setAdapter(mAdapter);
    }

}

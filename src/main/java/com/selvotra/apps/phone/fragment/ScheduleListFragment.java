/*
 * Shows the schedule as swipeable day pages under a tab strip, one page per day. showSchedule,
 * overriding the base class hook, builds a ScheduleListPager sized by totalDays and titled from
 * days, then binds the tabs to the pager. Each page is a ShowListFragment that reads its day index
 * from its arguments and picks that day from the shared static filteredDays list. After a short
 * delay, each page scrolls so the item chosen for the current time sits near the top.
 */
package com.selvotra.apps.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.adapter.ScheduleTextAdapter;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.RestUtil;

public class ScheduleListFragment extends ScheduleBaseFragment {

    ViewPager schedulePager;
    View rootView;
    ScheduleListPager adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AnalyticsHelper.scheduleList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.v2_fragment_schedule_list, container, false);
        schedulePager = (ViewPager) rootView.findViewById(R.id.pager_schedule);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void showSchedule() {
        adapter = new ScheduleListPager(getChildFragmentManager(), totalDays, days);
        schedulePager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // Tab text is 17dp on phones and 25dp otherwise, converted to pixels before it is passed
        // to the strip.
        tabs.setTextSize(TENApp.isPhone() ? UtilityFunctions.dpToPx(getActivity().getApplication(), 17) : UtilityFunctions.dpToPx(getActivity().getApplication(), 25));
        // The pager gets its adapter first because the tab strip needs an adapter on the pager to
        // read page count and titles when it is attached.
        tabs.setViewPager(schedulePager);
    }


    /* //////////////////////////////////
    *
    * Schedule Days list pager
    *
    * ///////////////////////////////// */

    private static class ScheduleListPager extends FragmentPagerAdapter {
        /**
         * Tab titles by position, which must hold at least totalDays entries or getPageTitle
         * throws.
         */
        String[] days;
        int totalDays;

        public ScheduleListPager(FragmentManager fm, int totalDays, String[] days) {
            super(fm);
            this.days = days;
            this.totalDays = totalDays;
        }

        @Override
        public Fragment getItem(int position) {
            ShowListFragment fragment = new ShowListFragment();
            Bundle b = new Bundle();
            // The page position becomes the day index that ShowListFragment reads back under the
            // same key in onViewCreated.
            b.putInt("which", position);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public int getCount() {
            return totalDays;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return days[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

    }




    /*
* ///////////////////////////////
*
* Show List Fragment
*
* //////////////////////////////
*
* */
    public static class ShowListFragment extends Fragment {
        /**
         * This key must match the literal "which" that ScheduleListPager.getItem writes.
         */
        private static final String ARG_WHICH = "which";

        int which;
        View rootView;
        RecyclerView mRecyclerView;
        private LinearLayoutManager mLayoutManager;
        ScheduleTextAdapter mAdapter;
        ImplSchedule schedule;
        Context context;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            context=getActivity();
            rootView = inflater.inflate(R.layout.v2_fragment_recyclerview, container, false);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(mLayoutManager);
            return rootView;
        }

        @Override
        public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            // Without arguments, which keeps its default of 0. An index at or beyond
            // filteredDays.size() leaves the list without an adapter, so the page stays blank.
            if (getArguments() != null) {
                which = getArguments().getInt(ARG_WHICH, 0);
            }
            if (which < filteredDays.size()) {
                schedule = filteredDays.get(which);
                populateView();
            }
        }

        private void populateView() {
            int index;
            // The first page uses the current-time position and later days use the prime-time
            // position, while allIndex always uses the current-time position on the matching
            // unfiltered day.
            if (which==0) {
                index = RestUtil.getPositionForSchedule(schedule, turnerTime);
            }
            else {
                index = RestUtil.getPrimeTimePositionForSchedule(schedule, turnerTime);
            }
            int allIndex = RestUtil.getPositionForSchedule(allDays.get(which), turnerTime);
            boolean match = false;
            try {
                // Reference equality, as in the tablet list, so the result is true only when both
                // lookups return the same object. Out-of-range lookups throw and leave match
                // false.
                match = schedule.getScheduleItems().get(index) == allDays.get(which).getScheduleItems().get(allIndex);
            } catch (Exception e) {
                e.printStackTrace();
                match = false;
            }

            // The last argument is true only when turnerTime equals "west". Calling equals on the
            // literal makes a null turnerTime give false.
            mAdapter = new ScheduleTextAdapter(schedule, index, match, "west".equals(turnerTime));
            mRecyclerView.setAdapter(mAdapter);

            final int i=index;
            // Posting with a 50 ms delay runs the scroll after the adapter has been set and the
            // list has had a chance to lay out. Before layout, the visible-position lookups would
            // return RecyclerView.NO_POSITION.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                // Scroll past the target first so the smooth scroll lands it near the top of the list
                public void run() {
                    // shown is the visible item count minus one, so first 3 and last 10 give 7.
                    int shown = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition();
                    // Clamped to the last item: with i 20, shown 7 and 25 items, max is min(24,
                    // 27) = 24.
                    int max = Math.min(filteredDays.get(which).getScheduleItems().size()-1, i+shown);
                    mRecyclerView.scrollToPosition(max);
                    mAdapter.notifyDataSetChanged();
                    try {
                        // A thrown IllegalArgumentException is reported to Crashlytics instead of
                        // crashing, and the adapter is still notified afterwards.
                        mRecyclerView.smoothScrollToPosition(i);
                    } catch (IllegalArgumentException e) {
                        Crashlytics.getInstance().core.logException(e);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }, 50);
        }
    }

}

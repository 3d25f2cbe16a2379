/*
 * Shows one row per day's schedule, and each row holds a horizontal snapping list of that day's
 * items bound by a fresh ScheduleListItemsAdapter. Position 0 is today: its dates are computed as
 * today plus the position in days, and it scrolls to and marks the item airing now, while later
 * days start at the prime-time slot from RestUtil. SparseArrays keyed by row position cache the
 * day labels and the last horizontal scroll position, so a recycled row comes back where the user
 * left it. Backgrounds rotate through a list starting at a random offset chosen once in the
 * constructor.
 */
package com.selvotra.apps.phone.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.views.snappyrecyclerview.SnappyLinearLayoutManager;
import com.selvotra.apps.phone.ui.views.snappyrecyclerview.SnappyRecyclerView;
import com.selvotra.apps.phone.util.BackgroundUtil;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {
    //Remember the position of the ScrollViews for X position
    private SparseArray<Integer> mPositions = new SparseArray<>();
    /**
     * Filled lazily on the first bind of a position, so the labels keep the date computed then for
     * as long as the adapter lives.
     */
    private SparseArray<String> mDayOfWeek = new SparseArray<>();
    private SparseArray<String> mDayOfMonth = new SparseArray<>();
    /**
     * Offset into mBackgrounds; it stays 0 when no backgrounds exist.
     */
    private int mBackgroundStart = 0;

    private List<ImplSchedule> mSchedules;
    private String mTurnerTime;

    /**
     * Passed to each nested adapter to enable the on-now marker.
     */
    boolean onNowVisible;
    List<Integer> mBackgrounds;

    public ScheduleListAdapter(List<ImplSchedule> schedules, boolean onNowVisible, String turnerTime) {
        mSchedules = schedules;
        mTurnerTime = turnerTime;
        this.onNowVisible = onNowVisible;
        mBackgrounds = BackgroundUtil.getRectBackgrounds(TENApp.getInstance());

        // Random.nextInt throws IllegalArgumentException for a bound of 0, hence the size check.
        if(mBackgrounds.size() > 0) {
            mBackgroundStart = new Random().nextInt(mBackgrounds.size());
        }
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_item_schedule_list, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScheduleViewHolder viewHolder, final int position) {
        ImplSchedule schedule = mSchedules.get(position);

        if(mBackgrounds.size() != 0) {
            // Example: with 4 backgrounds and a start of 3, position 2 gets (3 + 2) % 4 = 1, so
            // consecutive rows get consecutive backgrounds, wrapping around.
            int backgroundPos = (mBackgroundStart + position) % mBackgrounds.size();

            Glide.with(viewHolder.itemView.getContext())
                    .load(mBackgrounds.get(backgroundPos))
                    .priority(Priority.IMMEDIATE)
                    .into(viewHolder.background);
        }

        if(mDayOfMonth.get(position) == null) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls over months and years, so position 3 from January 30 gives
            // February 2.
            calendar.add(Calendar.DAY_OF_MONTH, position);

            // "EEEE" formats the full weekday name in the default locale.
            SimpleDateFormat sdf=new SimpleDateFormat("EEEE");
            String dayWeek = sdf.format(calendar.getTime());
            String dayMonth = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));

            mDayOfMonth.put(position,dayMonth);
            mDayOfWeek.put(position,dayWeek);

        }

        // A new nested adapter is built on every bind; the west flag is true only when mTurnerTime
        // is exactly "west", and a null value gives false.
        ScheduleListItemsAdapter adapter = new ScheduleListItemsAdapter(schedule.getScheduleItems(), onNowVisible, "west".equals(mTurnerTime));

        String dayOfTheMonth = mDayOfMonth.get(position);
        String dayOfTheWeek = mDayOfWeek.get(position);

        if (dayOfTheMonth != null && !dayOfTheMonth.equalsIgnoreCase("")){
            viewHolder.scheduleDay.setText(dayOfTheMonth);
            viewHolder.scheduleDayOfWeek.setText(dayOfTheWeek);
        }

        // The first bind of a position picks the starting slot, and later binds reuse whatever the
        // scroll listener saved.
        Integer displaySlot = mPositions.get(position);
        if (displaySlot == null) {
            if(position == 0) {
                displaySlot = RestUtil.getPositionForSchedule(schedule, mTurnerTime);
            } else {
                displaySlot = RestUtil.getPrimeTimePositionForSchedule(schedule, mTurnerTime);
            }

            mPositions.put(position, displaySlot);
        }

        viewHolder.recycler.setHasFixedSize(true);
        viewHolder.recycler.setAdapter(adapter);
        viewHolder.recycler.setItemViewCacheSize(TENApp.isPhone() ? 3 : 5);

        // Only today's row marks the item airing now; other rows keep the nested adapter's default
        // of -1, which matches no item.
        if(position == 0) {
            adapter.setOnNow(RestUtil.getPositionForSchedule(schedule, mTurnerTime));
        }

        // The layout manager is created once per holder, since the inner list is reused when the
        // row is rebound.
        if (viewHolder.recycler.getLayoutManager() == null) {
            SnappyLinearLayoutManager layoutManager = new SnappyLinearLayoutManager(TENApp.getInstance(),
                    LinearLayoutManager.HORIZONTAL, false);
            viewHolder.recycler.setLayoutManager(layoutManager);
        }

        // The value was stored above if it was missing, so the unboxing here has a value to read.
        viewHolder.recycler.scrollToPosition(mPositions.get(position));
        // The listener captures this bind's position and replaces the previous one, so a recycled
        // row writes only to its current position.
        viewHolder.recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                mPositions.put(position,firstVisibleItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSchedules.size();
    }

    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        TextView scheduleDay;
        TextView scheduleMonth;
        TextView scheduleDayOfWeek;

        SnappyRecyclerView recycler;
        ImageView background;

        public ScheduleViewHolder(View itemView) {

            super(itemView);

            scheduleDay = (TextView) itemView.findViewById(R.id.schedule_day);
            scheduleMonth = (TextView) itemView.findViewById(R.id.schedule_month);
            scheduleDayOfWeek = (TextView) itemView.findViewById(R.id.schedule_day_of_week);

            recycler = (SnappyRecyclerView) itemView.findViewById(R.id.recycler_view);
            background = (ImageView) itemView.findViewById(R.id.schedule_list_background);
        }
    }
}

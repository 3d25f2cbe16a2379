/*
 * Loads the schedule days for the chosen time zone once the subclass's view exists, and hands them
 * to showSchedule. The day lists and the time zone are static, so every schedule fragment shares
 * them and they outlive any one fragment. The tab count and titles belong to each instance.
 * Subclasses read allDays, filteredDays, totalDays and days inside showSchedule, which runs only
 * after a load that returned days.
 */
package com.selvotra.apps.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.VolleyError;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.interfaces.MainViewInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.ToolbarUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the schedule screens: loads the week's schedule of the time zone chosen in the settings
 * ({@link #getTurnerTime()}) and hands it to {@link #showSchedule()}. The days are kept for the day pages that the
 * screens make: allDays as served, filteredDays as the copies that the screens show.
 */
public abstract class ScheduleBaseFragment extends Fragment {

    protected static List<ImplSchedule> allDays = new ArrayList<>();
    protected static List<ImplSchedule> filteredDays = new ArrayList<>();
    /**
     * Set from the settings before each request; its first value "east" matches the setting's
     * default.
     */
    protected static String turnerTime = "east";

    /** The number of days and their titles, for tabs. */
    protected int totalDays;
    protected String[] days = new String[0];
    protected boolean showingGrid;

    /** Shows the loaded schedule. */
    protected abstract void showSchedule();

    /** The schedule's time zone: the settings' time zone ("east" unless "west" was chosen). */
    public static String getTurnerTime() {
        return TENApp.getPreferences().getString("setting_timezones", "east");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read again each time the view is created, so a time zone changed in the settings takes
        // effect the next time a schedule screen is shown.
        turnerTime = getTurnerTime();
        TENApp.getApiManager().getRestApi().getScheduleDays(turnerTime, new AsyncCallback<List<? extends ImplSchedule>, VolleyError>() {
            @Override
            public void start() {
            }

            @Override
            public void success(List<? extends ImplSchedule> result) {
                // A result arriving after the fragment is detached is dropped. An empty result
                // keeps the previous days and skips showSchedule.
                if (getActivity() == null || result.isEmpty()) {
                    return;
                }
                // New lists replace the static ones instead of being cleared, so any list an older
                // screen still holds is left as it was.
                allDays = new ArrayList<>(result);
                filteredDays = new ArrayList<>();
                days = new String[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    // Each shown day is a clone, so changing filteredDays leaves allDays as
                    // served. The tab titles come from the day's index, not from the served data.
                    filteredDays.add(result.get(i).clone());
                    days[i] = UtilityFunctions.getDisplayableDateByDays(i);
                }
                totalDays = result.size();
                showSchedule();
            }

            @Override
            public void failure(VolleyError error) {
                AlertUtil.showGenericError(getActivity(), "Unable to load the schedule at this time.");
            }

            @Override
            public void complete() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getActivity();
        if (context instanceof MainViewInterface) {
            ToolbarUtil.setToolBarType(((MainViewInterface) context).getToolbar(), getString(R.string.v2_menu_schedule), ToolbarUtil.TOOLBAR_MAIN_PAGES);
        }
    }
}

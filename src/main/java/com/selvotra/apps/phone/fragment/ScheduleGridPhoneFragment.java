package com.selvotra.apps.phone.fragment;

/**
 * The schedule on a phone: the same rows of days, each a row of the day's shows, as on a tablet.
 */
public class ScheduleGridPhoneFragment extends ScheduleGridTabletFragment {
}

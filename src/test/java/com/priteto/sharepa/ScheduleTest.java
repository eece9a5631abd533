/*
 * Tests the weekly schedule screen through Robolectric: toggle buttons pick the days, times are
 * added by calling the fragment's time-set handler directly, and the list rows are read back as
 * text. One test saves through the menu item, checks the WEEKLYSCHEDULE row stored in Parse, then
 * reopens the screen. The other checks the sorting, duplicate and shared-time rules of the
 * fragment's day lists. startSchedule fills the activity, fragment and times fields, so it must
 * run before the other helpers.
 */
package com.priteto.sharepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The weekly schedule: days, times, swiping a time away, saving and reopening.
 */
public class ScheduleTest extends BackendTestCase {

    private ScheduleActivity activity;
    private ScheduleFragment fragment;
    private ListView times;

    /**
     * Days are checked after create and start but before postCreate and resume, so they are
     * already checked when the saved times load.
     */
    private void startSchedule(int... checkedBeforeLoading) throws Exception {
        ActivityController<ScheduleActivity> controller = Robolectric.buildActivity(ScheduleActivity.class).create().start();
        activity = controller.get();
        fragment = (ScheduleFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        times = (ListView) activity.findViewById(R.id.listview_times);
        for (int day : checkedBeforeLoading) {
            check(day, true);
        }
        controller.postCreate(null).resume().visible();
        // No load-finished signal is awaited; a fixed second of wall-clock time is allowed for it.
        long loaded = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > loaded);
    }

    private void check(int buttonId, boolean checked) {
        ((ToggleButton) activity.findViewById(buttonId)).setChecked(checked);
    }

    private void addTime(int hour, int minute) {
        activity.findViewById(R.id.button_add_time).performClick();
        // The view argument is null, and the hour and minute reach the fragment without a picker
        // dialog.
        fragment.onTimeSet(null, hour, minute);
    }

    private List<String> shownTimes() {
        idleFor(100);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < times.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row for each index.
            View row = times.getAdapter().getView(i, null, times);
            shown.add(((TextView) row.findViewById(R.id.time_text)).getText().toString());
        }
        return shown;
    }

    @Test
    public void timesOfCheckedDaysAreSavedAndLoadedAgain() throws Exception {
        signUpNewUser();
        startSchedule();
        check(R.id.monday_button, true);
        check(R.id.wednesday_button, true);
        addTime(14, 0);
        addTime(9, 30);
        addTime(8, 15);
        // The times were added as 14:00, 09:30 and 08:15 but are shown ascending.
        assertEquals(Arrays.asList("08:15", "09:30", "14:00"), shownTimes());

        // Row 1 is 09:30, and the next assertion shows the swipe removes it.
        swipe(times, 1, 0.7f);
        assertEquals(Arrays.asList("08:15", "14:00"), shownTimes());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_schedule));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        waitFor(() -> activity.isFinishing());

        ParseObject saved = ParseQuery.getQuery(ParseConstants.WEEKLYSCHEDULE)
                .whereEqualTo(ParseConstants.WEEKLYSCHEDULE_USER, ParseUser.getCurrentUser()).getFirst();
        // Times are stored as minutes since midnight: 08:15 is 8*60+15 = 495 and 14:00 is 840.
        // Monday and Wednesday hold the same list because both were checked when the times were
        // added.
        assertEquals(Arrays.asList(495, 840), saved.getList("arr_mon"));
        assertEquals(Arrays.asList(495, 840), saved.getList("arr_wed"));
        // Tuesday was never checked, yet it is saved as an empty list.
        assertEquals(Collections.emptyList(), saved.getList("arr_tue"));

        // Days checked before the times are loaded show what they share once they are.
        startSchedule(R.id.monday_button, R.id.wednesday_button);
        assertEquals(Arrays.asList("08:15", "14:00"), shownTimes());
    }

    @Test
    public void dayListsStaySortedRefuseDuplicatesAndShowWhatCheckedDaysShare() throws Exception {
        signUpNewUser();
        startSchedule();
        // Times are added to the first day list directly, without any checked day.
        ScheduleFragment.DayList monday = fragment.dayLists[0];
        assertTrue(monday.add(fragment.new TimeItem(600)));
        assertTrue(monday.add(fragment.new TimeItem(300)));
        assertTrue(monday.add(fragment.new TimeItem(900)));
        // Adding 300 a second time returns false, and the size stays 3.
        assertFalse(monday.add(fragment.new TimeItem(300)));
        assertEquals(3, monday.size());
        // The inserts came as 600, 300, 900, but the list reads back ascending.
        assertEquals(300, monday.get(0).getTotalMinutes());
        assertEquals(900, monday.get(2).getTotalMinutes());

        check(R.id.tuesday_button, true);
        addTime(16, 40);
        addTime(10, 0);
        addTime(15, 0);
        assertEquals(Arrays.asList("10:00", "15:00", "16:40"), shownTimes());

        check(R.id.monday_button, true);
        // The first list holds 05:00, 10:00 and 15:00, and Tuesday holds 10:00, 15:00 and 16:40.
        // With both days checked, only the shared 10:00 and 15:00 are shown.
        assertEquals(Arrays.asList("10:00", "15:00"), shownTimes());

        check(R.id.monday_button, false);
        check(R.id.tuesday_button, false);
        // With no day checked, the list is empty.
        assertEquals(Collections.emptyList(), shownTimes());
    }
}

/*
 * Hosts the schedule editor fragment and saves its weekly times to Parse when the save action is
 * chosen. The save looks up the current user's WeeklySchedule row, creating one if none exists,
 * writes each day's times as minute counts into that day's array column, then saves and closes the
 * screen. The fragment's loading indicator is shown for the whole round trip and hidden again on
 * either failure.
 */
package com.priteto.sharepa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends Activity {

    private static final String TAG = "ScheduleActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		
		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// the old one, so adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new ScheduleFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.schedule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean ret;
        int id = item.getItemId();
        if (id == R.id.action_save_schedule) {
            Log.e(TAG, "Saving schedule");
            final ScheduleFragment f = (ScheduleFragment)getFragmentManager().findFragmentById(R.id.container);
            f.showLoading(true);
            final ParseUser user = ParseUser.getCurrentUser();
            ParseQuery<ParseObject> query = ParseQuery.getQuery(ParseConstants.WEEKLYSCHEDULE);
            query.whereEqualTo(ParseConstants.WEEKLYSCHEDULE_USER, user);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> pScheduleList, ParseException e) {
                    if (e == null) {
                        ParseObject scheduleObject;
                        // No row yet means a new one; otherwise only the first match is updated,
                        // so extra rows for the same user are left alone.
                        if (pScheduleList == null || pScheduleList.isEmpty()) {
                            scheduleObject = new ParseObject(ParseConstants.WEEKLYSCHEDULE);
                        } else {
                            scheduleObject = pScheduleList.get(0);
                        }
                        for (int i = 0; i < f.dayLists.length; i++) {
                            ArrayList<Integer> minuteList = new ArrayList<Integer>(f.dayLists[i].size());
                            for (int j = 0; j < f.dayLists[i].size(); j++) {
                                minuteList.add(f.dayLists[i].get(j).getTotalMinutes());
                            }
                            // Removing the key first makes addAll replace the stored list rather
                            // than append to it.
                            scheduleObject.remove(ParseConstants.WEEKLYSCHEDULE_ARR[i]);
                            scheduleObject.addAll(ParseConstants.WEEKLYSCHEDULE_ARR[i], minuteList);
                        }
                        // Setting the owner each time covers a new row, which the next query must
                        // find by this user.
                        scheduleObject.put(ParseConstants.WEEKLYSCHEDULE_USER, user);
                        scheduleObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    // Closing only after a successful save keeps the screen open
                                    // for a retry on failure.
                                    finish();
                                } else {
                                    f.showLoading(false);
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        f.showLoading(false);
                        e.printStackTrace();
                    }
                }
            });
            // Returning true marks the save action as handled.
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
		return ret;
	}
}

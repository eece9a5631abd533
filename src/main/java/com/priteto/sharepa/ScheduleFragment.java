/*
 * Lets the current user edit a weekly schedule of times for each of seven days, loaded once in the
 * background from the user's WeeklySchedule Parse object. The seven day toggles pick which days
 * are being edited, and the list shows only the times common to every checked day, found by
 * intersecting the sorted per-day lists. Picking a time in the dialog adds it to each checked day,
 * and swiping a row removes that time from each checked day. Every change ends in updateTimes,
 * which builds a new adapter from the current selection and lists.
 */
package com.priteto.sharepa;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleFragment extends Fragment implements TimePickerDialog.OnTimeSetListener {

	private static final String TAG = "ScheduleFragment";

	/**
	 * Index i matches dayButtons[i], Monday at 0 through Sunday at 6, and dayLists[i];
	 * updateTimes, onTimeSet and the swipe handler act only on days whose entry is true.
	 */
	public boolean[] checkedDays;
	/**
	 * Each DayList stays sorted with no repeated time, which findIntersection relies on; onCreate
	 * replaces this array with fresh lists.
	 */
	public DayList[] dayLists = new DayList[7];

	private View loadingLayout;
	private View contentLayout;
	private ListView listView;
	private TimeListAdapter adapter;

	private ToggleButton[] dayButtons;

	ParseUser user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		checkedDays = new boolean[7];

		user = ParseUser.getCurrentUser();

		// initialize days lists
		dayLists = new DayList[7];
		for (int i = 0; i < dayLists.length; i++) {
			dayLists[i] = new DayList();
		}

		// The query runs in the background, so the lists start empty and fill later; the shown
		// list is rebuilt once they are loaded.
		getDayLists();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_schedule, container,
				false);
		
		loadingLayout = rootView.findViewById(R.id.loading_layout);
		contentLayout = rootView.findViewById(R.id.content_layout);

		View addTimeBtn = rootView.findViewById(R.id.button_add_time);

		listView = (ListView) rootView.findViewById(R.id.listview_times);

		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				listView, new SwipeDismissListViewTouchListener.DismissCallbacks() {

					@Override
					public boolean canDismiss(int position) {
						return true;
					}

					@Override
					public void onDismiss(ListView listView,
							int[] reverseSortedPositions) {
						for (int position : reverseSortedPositions) {
							// positions refer to the shown list, so remove by value
							TimeItem item = adapter.getItem(position);
							// A swiped time is removed from every checked day; removal matches by
							// TimeItem.equals, which compares total minutes, so the item that has
							// the same hour and minute goes from each list.
							for (int i = 0; i < dayLists.length; i++) {
								if (checkedDays[i]) {
									dayLists[i].remove(item);
								}
							}
						}
						updateTimes();
					}
				});
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(touchListener.makeScrollListener());
		
		

		dayButtons = new ToggleButton[7];

		dayButtons[0] = (ToggleButton) rootView.findViewById(R.id.monday_button);
		dayButtons[1] = (ToggleButton) rootView.findViewById(R.id.tuesday_button);
		dayButtons[2] = (ToggleButton) rootView.findViewById(R.id.wednesday_button);
		dayButtons[3] = (ToggleButton) rootView.findViewById(R.id.thursday_button);
		dayButtons[4] = (ToggleButton) rootView.findViewById(R.id.friday_button);
		dayButtons[5] = (ToggleButton) rootView.findViewById(R.id.saturday_button);
		dayButtons[6] = (ToggleButton) rootView.findViewById(R.id.sunday_button);

		// The loop index is copied into a final local so that each listener records its own day.
		for (int i = 0; i < dayButtons.length; i++) {
			final int dayIndex = i;
			dayButtons[dayIndex]
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkedDays[dayIndex] = isChecked;
							updateTimes();
						}
					});
		}

		addTimeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is cleared before the picker opens, so onTimeSet adds at most one time
				// for each press of the button and ignores any further calls until the next press.
				isTimeSet = false;
				TimePickerFragment f = new TimePickerFragment();
				f.show(getFragmentManager(), "timePicker");
			}
		});
		
		return rootView;

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// updateTimes then builds a new adapter from the current checked days and lists.
		listView.setAdapter(adapter);
		updateTimes();
	}

	private void getDayLists() {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("WeeklySchedule");
		// Only the first matching row is read; each key in ParseConstants.WEEKLYSCHEDULE_ARR holds
		// that day's times as minutes since midnight, so a stored 570 becomes 09:30 through
		// TimeItem(int).
		query.whereEqualTo("rel_belongs_to", user);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> pTimeList, ParseException e) {

				if (e != null) {
					e.printStackTrace();
				} else if (pTimeList.isEmpty()) {
					Log.e(TAG, "Could not find existing list!");
				} else {

					// retrieve existing time lists
					ParseObject timeObject = pTimeList.get(0);

					for (int day = 0; day < ParseConstants.WEEKLYSCHEDULE_ARR.length; day++) {
						List<Integer> times = timeObject.getList(ParseConstants.WEEKLYSCHEDULE_ARR[day]);
						if (times != null && !times.isEmpty()) {
							for (int time : times) {
								TimeItem timeItem = new TimeItem(time);
								dayLists[day].add(timeItem);
							}
						}
						
					}
					// The query can finish before onCreateView or after the view is gone; in the
					// first case onStart shows the loaded lists instead.
					if (getView() != null) {
						updateTimes();
					}

				}

			}
		});
	}
	
	/**
	 * Walks both ascending lists at once, moving past the smaller time each step. For [09:00,
	 * 12:00] and [12:00, 18:00]: 09:00 is less than 12:00 so i moves on, the two 12:00 entries
	 * match and are added, then a is exhausted and the result is [12:00]. The returned items are
	 * those from a.
	 */
	private List<TimeItem> findIntersection(List<TimeItem> a, List<TimeItem> b) {
		List<TimeItem> intersection = new ArrayList<TimeItem>();
		int n1 = a.size();
		int n2 = b.size();
		int i = 0;
		int j = 0;
		
		while (i < n1 && j < n2) {
			int comparison = a.get(i).compareTo(b.get(j));
			if (comparison == 0) {
				intersection.add(a.get(i));
				i++;
				j++;
			} else if (comparison > 0) {
				j++;
			} else {
				i++;
			}
		}
		return intersection;
	}

	private void updateTimes() {

		int firstChecked = -1;
		for (int i = 0; i < checkedDays.length; i++) {
			if (checkedDays[i]) {
				firstChecked = i;
				break;
			}
		}

		// With no day checked the list is empty; with one checked day the adapter wraps that
		// DayList itself, and with more it wraps a new intersection list.
		if (firstChecked == -1) {
			adapter = new TimeListAdapter(getActivity(),
					R.layout.list_time_row, new ArrayList<TimeItem>());
		} else {
			List<TimeItem> timeList = dayLists[firstChecked];
			for (int i = firstChecked + 1; i < checkedDays.length; i++) {
				if (checkedDays[i]) {
					timeList = findIntersection(timeList, dayLists[i]);
				}
			}
			adapter = new TimeListAdapter(getActivity(),
					R.layout.list_time_row, timeList);
		}

		listView.setAdapter(adapter);

	}

	boolean isTimeSet = true;

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		if (!isTimeSet) {
			isTimeSet = true;

			// The same TimeItem object is added to every checked day.
			TimeItem newTime = new TimeItem();
			newTime.hour = hourOfDay;
			newTime.minute = minute;

			for (int i = 0; i < dayLists.length; i++) {
				if (checkedDays[i]) {
					dayLists[i].add(newTime);
				}
			}

			updateTimes();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A time of day ordered and compared for equality by minutes since midnight; the int
	 * constructor splits a total, so 615 gives hour 10 and minute 15.
	 */
	public class TimeItem implements Comparable<TimeItem> {
		int hour;
		int minute;

		public TimeItem() {

		}

		public TimeItem(int totalMinutes) {
			hour = totalMinutes / 60;
			minute = totalMinutes % 60;
		}

		public int getTotalMinutes() {
			return hour * 60 + minute;
		}

		@Override
		public int compareTo(TimeItem another) {

			return getTotalMinutes() - another.getTotalMinutes();
		}

		@Override
		public boolean equals(Object another) {
			return (another instanceof TimeItem) ? 
					getTotalMinutes() == ((TimeItem) another).getTotalMinutes() : 
					false;
		}
	}

	/**
	 * add inserts in sorted position and refuses a time already present, returning false;
	 * onTimeSet and getDayLists ignore that result, so adding a time a day already has leaves the
	 * list unchanged.
	 */
	public class DayList extends ArrayList<TimeItem> {

		@Override
		public boolean add(TimeItem item) {

			boolean success = false;

			if (size() == 0) {
				success = super.add(item);
			} else {

				int index = findIndexToInsert(item, 0, size());
				if (index != -1) {
					add(index, item);
					success = true;
				}
			}

			return success;
		}

		// binary search for the sorted insert position; -1 if the time already exists
		private int findIndexToInsert(TimeItem item, int first, int length) {
			// Searches the range from first up to but not including length. Inserting 10:00 into
			// [09:00, 12:00]: middle 1 holds 12:00 and 600 < 720, so the range becomes 0 to 1;
			// middle 0 holds 540 and 600 > 540, so the range becomes 1 to 1 and index 1 is
			// returned.
			if (first == length)
				return first;

			int middle = (first + length) / 2;

			int total = item.getTotalMinutes();
			if (total == get(middle).getTotalMinutes())
				return -1;
			else if (total < get(middle).getTotalMinutes())
				return findIndexToInsert(item, first, middle);
			else
				return findIndexToInsert(item, middle + 1, length);
		}
	}

	/**
	 * Shows each TimeItem as a zero-padded hour and minute, so hour 9 and minute 5 read 09:05,
	 * reusing a recycled row view when one is given.
	 */
	private class TimeListAdapter extends ArrayAdapter<TimeItem> {

		int layout;

		public TimeListAdapter(Context context, int resource,
				List<ScheduleFragment.TimeItem> objects) {
			super(context, resource, objects);
			layout = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// check if the view already exists if so, no need for inflater
			if (convertView == null) {
				LayoutInflater inf = getActivity().getLayoutInflater();
				convertView = inf.inflate(layout, parent, false);
			}

			TextView text = (TextView) convertView.findViewById(R.id.time_text);
			TimeItem time = getItem(position);
			text.setText(String.format("%02d", time.hour) + ":"
					+ String.format("%02d", time.minute)
					);

			return convertView;
		}

	}

	/**
	 * fragment for pick a time using the time picker dialog
	 */
	public static class TimePickerFragment extends DialogFragment {
		/**
		 * The listener is whatever fragment sits in R.id.container, cast to OnTimeSetListener, so
		 * this dialog relies on ScheduleFragment occupying that container. The picker starts at
		 * the current time and uses the device's 12 or 24-hour setting.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the picker
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(getActivity(),
					(TimePickerDialog.OnTimeSetListener) getActivity().getFragmentManager()
							.findFragmentById(R.id.container), hour, minute,
					DateFormat.is24HourFormat(getActivity()));
		}
	}

	/**
	 * Swaps visibility between the loading and content layouts; both are assigned in onCreateView,
	 * so this needs the view to exist.
	 */
	public void showLoading(boolean show) {

		if (show) {
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.INVISIBLE);
		} else {
			loadingLayout.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

}

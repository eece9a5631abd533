/*
 * Composes or edits a scheduled post: a message of up to 140 counted characters, the set of linked
 * networks to send it to, a date and time, and an optional picture. The host calls
 * initializeWithExistingPost or initializeFromShare before the view is built, reads the result
 * back through getMessage, getScheduleDate and getSelectedNetworks, and toggles showLoading. For a
 * new post, a background query on the user's WeeklySchedule picks the next free slot and feeds it
 * through onDateSet and onTimeSet. Those two callbacks, which the picker dialogs also call, share
 * the mYear to mMinute fields and rebuild scheduleDate from all five fields. onStart reloads the
 * linked networks into the checkable list shown by ComposeNetworkListAdapter.
 */
package com.priteto.sharepa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ComposeFragment extends Fragment 
							implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

	public static final String TAG = "ComposeFragment";
	
	private View loadingLayout;
	private View contentLayout;
	
	/**
	 * Each flag makes only the first onDateSet or onTimeSet call after a reset take effect; later
	 * calls are ignored until a click on dateText or timeText clears the flag again.
	 */
	private boolean isDateSet = false;
	private boolean isTimeSet = false;
	/**
	 * Set by the initialize methods; onCreateView reads them, so those methods must run before the
	 * view is created.
	 */
	private boolean isFromShare = false;
	private boolean isExistingPost = false;
	
	private ParseUser user;
	
	/**
	 * The four bar buttons; barButtonClicked keeps exactly the clicked one of them activated.
	 */
	private View[] barButtons;
	
	private EditText mEditMsg;
	private View scheduleView;
	private View imagesView;
	private List<ComposeNetworkListItem> networkList;
	private ListView listView;
	private View bottomContent;
	private TextView dateText;
	private TextView timeText;
	
	private ImageView mAttachedImage;
	/**
	 * Either the file the camera should write to, a picked image's URI, or the MediaStore URI of a
	 * captured photo; null when nothing is attached.
	 */
	public Uri photoUri;
	
	/**
	 * Parts of scheduleDate kept separately so that setting only the date or only the time can
	 * rebuild the whole date from the other stored parts.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	/**
	 * Null for a new post until the schedule query or a picker sets it; getScheduleDate then falls
	 * back to the current time.
	 */
	private Date scheduleDate;
	
	private static final int ATTACH_MEDIA_CODE = 5;
	private static final int CAMERA_CAPTURE_CODE = 6;
	
	private View mAttachedPreview;
	private View mAttachedImageBar;
	
	/**
	 * Filled only by initializeWithExistingPost or initializeFromShare; existingNetworks holds
	 * object ids of the networks to pre-check in the list.
	 */
	private String[] existingNetworks;
	private String existingMessage;
	private String existingPostID;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		user = ParseUser.getCurrentUser();
		// The camera app may outlive this fragment: the attached or awaited picture is kept.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated fragment would not know which file the camera result refers
		// to, nor redisplay the attached image.
		outState.putParcelable("photoUri", photoUri);
	}
	
	@SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_compose, container, false);
		
		loadingLayout = rootView.findViewById(R.id.loading_layout);
		contentLayout = rootView.findViewById(R.id.content_layout);
		bottomContent = rootView.findViewById(R.id.bottom_content);
		
		mAttachedImage = (ImageView) rootView.findViewById(R.id.attached_image);
		mAttachedImageBar = rootView.findViewById(R.id.attached_image_bar);
		mAttachedPreview = rootView.findViewById(R.id.attached_preview);
		// Restores the attachment preview after recreation, using the URI read back in onCreate.
		if (photoUri != null) {
			displayAttachedImageUri(photoUri);
		}
		
		View buttonDelete = rootView.findViewById(R.id.button_delete);
		View buttonImage = rootView.findViewById(R.id.button_picture);
		View buttonNetworks = rootView.findViewById(R.id.button_networks);
		View buttonTime = rootView.findViewById(R.id.button_time);
		
		View uploadButton = rootView.findViewById(R.id.upload_button);
		View cameraButton = rootView.findViewById(R.id.camera_button);
		
		barButtons = new View[] { buttonNetworks, buttonImage, buttonDelete, buttonTime };
		
		final TextView charCountText = (TextView) rootView.findViewById(R.id.character_count);		
		
		scheduleView = rootView.findViewById(R.id.schedule_view);	
		imagesView = rootView.findViewById(R.id.picture_view);
		mEditMsg = (EditText) rootView.findViewById(R.id.edit_message);
		listView = (ListView) rootView.findViewById(R.id.network_list);
	
		dateText = (TextView) rootView.findViewById(R.id.date_text);
		timeText = (TextView) rootView.findViewById(R.id.time_text);
		
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows remaining characters from a limit of 140; for a 150-character message it
				// shows -10, since the limit is not enforced here.
				charCountText.setText(String.valueOf(140 - s.length()));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
			
		};
		
		mEditMsg.addTextChangedListener(textWatcher);
		
		// For a shared message the text is placed before the date logic; an existing post's text
		// is set further down.
		if (isFromShare) {
			mEditMsg.setText(existingMessage);
		}
		
		// The networks list is the panel visible at start, so its button starts activated.
		buttonNetworks.setActivated(true);
		
		buttonNetworks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				barButtonClicked(v);
				listView.setVisibility(View.VISIBLE);
				scheduleView.setVisibility(View.INVISIBLE);
				imagesView.setVisibility(View.INVISIBLE);
			}
			
		});
		
		// Deleting only makes sense for a post already stored, so new posts get no delete button.
		if (!isExistingPost) {
			buttonDelete.setVisibility(View.GONE);
		}
		else {
			buttonDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					barButtonClicked(v);
					new AlertDialog.Builder(getActivity())
						.setMessage("Delete post?")
						.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								
								ParseQuery<ParseObject> query = ParseQuery.getQuery("UserPosts");
								
								// Fetches the post by its id first, then deletes it in the
								// background and closes the activity without waiting for the
								// delete to finish.
								query.getInBackground(existingPostID, new GetCallback<ParseObject>() {
									
									@Override
									public void done(ParseObject post, ParseException e) {
										if (e != null) {
											e.printStackTrace();
										}
										else {
											if (post != null) {
												post.deleteInBackground();
												getActivity().finish();
											}
											else {
												Log.e(TAG, "Error: could not find post!");
											}
										}
									}
								});
							}
							
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// cancel
								
							}
							
						}).create().show();
			}});
			
		}
		
		
		buttonTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				barButtonClicked(v);
				listView.setVisibility(View.INVISIBLE);
				imagesView.setVisibility(View.INVISIBLE);
				scheduleView.setVisibility(View.VISIBLE);
			}
			
		});
		
		buttonImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				barButtonClicked(v);
				listView.setVisibility(View.INVISIBLE);
				imagesView.setVisibility(View.VISIBLE);
				scheduleView.setVisibility(View.INVISIBLE);
			}
			
		});
		
		dateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Clearing the flag lets the picker's next onDateSet be accepted.
				isDateSet = false;
				
				DialogFragment newFragment = new DatePickerFragment();
			    newFragment.show(getFragmentManager(), "datePicker");
			}
		});
		
		timeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Clearing the flag lets the picker's next onTimeSet be accepted.
				isTimeSet = false;
				
				DialogFragment newFragment = new TimePickerFragment();
			    newFragment.show(getFragmentManager(), "timePicker");
			}
		});
		
		mEditMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hide bottomContent when mEditMsg is clicked
				bottomContent.setVisibility(View.GONE);
			}
		});
		
		uploadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result comes back in onActivityResult under ATTACH_MEDIA_CODE.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, ATTACH_MEDIA_CODE);
			}
		});
		
		cameraButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The target file name gets the current time in milliseconds, so each capture
				// writes a new file in the public Pictures directory.
				photoUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"sharepa"+new Date().getTime()+".jpeg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, CAMERA_CAPTURE_CODE);
			}
		});
		
		// Editing shows the stored date and time unchanged; only new posts are scheduled
		// automatically.
		if (isExistingPost) {
			dateText.setText("Date: " + formatDate(scheduleDate));
			timeText.setText("Time: " + formatTime(scheduleDate));
			mEditMsg.setText(existingMessage);
		}
		else {
			
			// AUTOMATIC TIME SELECTOR
			
			ParseQuery<ParseObject> query = ParseQuery.getQuery("WeeklySchedule");
			// Only the first WeeklySchedule row of the current user is used; each weekday entry is
			// a list of minutes since midnight.
			query.whereEqualTo("rel_belongs_to", user);
			query.findInBackground(new FindCallback<ParseObject>() {
				
				@Override
				public void done(List<ParseObject> pTimeList, ParseException e) {
					if (e != null) {
						e.printStackTrace();
					}
					else {
						Calendar date = Calendar.getInstance();
						// With no schedule row, the post is scheduled for the current date and
						// time.
						if (pTimeList.isEmpty()) {
							Log.e(TAG, "Could not find existing list!");
							
							onDateSet(null, date.get(Calendar.YEAR), date.get(Calendar.MONTH), 
									date.get(Calendar.DAY_OF_MONTH));
							onTimeSet(null, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
						}
						else {
							ParseObject timeObject = pTimeList.get(0);
							int todayHour = date.get(Calendar.HOUR_OF_DAY);
							int todayMinute = date.get(Calendar.MINUTE);
							int todaysDay = date.get(Calendar.DAY_OF_WEEK);
							// Converts the Calendar weekday into a Monday-based index 0 to 6 used
							// with ParseConstants.WEEKLYSCHEDULE_ARR.
							int itDay = getIndexFromWeekday(todaysDay);
							List<Integer> timeList = timeObject.getList(ParseConstants.WEEKLYSCHEDULE_ARR[itDay]);
							
							boolean timeFound = false;
							// Eight passes cover today, the six following days and today again one
							// week later, so a day whose only slots have already passed today can
							// still be found next week.
							for (int i=0; !timeFound && i<8; i++) {
								Log.d(TAG, "Searching day #: "+i);
								if ((timeList != null) && !timeList.isEmpty()) {
									Collections.sort(timeList);
									// Today only slots at or after the current minute count; at
									// 14:05 (845 minutes) a slot of 840 is skipped and 900 gives
									// 15:00.
									if (i==0) { // if it's the same day
										for (int pTime : timeList) {
											int h = (pTime / 60);
											int m = (pTime % 60);
											// first scheduled time that is not earlier than now
											if (pTime >= todayHour * 60 + todayMinute) {
												timeFound = true;
												date.set(Calendar.MINUTE, m);
												date.set(Calendar.HOUR_OF_DAY, h);
												break;
											}
										}
									}
									else {
										// On a later day the earliest slot wins, since the list
										// was sorted; 570 minutes gives 9:30.
										timeFound = true;
										int pTime = timeList.get(0);
										int h = pTime / 60;
										int m = pTime % 60;
										int wantedDay = getWeekdayFromIndex(itDay);
										// Days ahead, kept in 0 to 6 even when the difference is
										// negative; from Friday (6) to Monday (2): ((2 - 6) % 7 +
										// 7) % 7 = 3.
										int daysToAdd = ((wantedDay - todaysDay) % 7 + 7) % 7;
										// Zero here can only mean the same weekday reached on the
										// eighth pass, so the slot is one week later.
										if (daysToAdd == 0) daysToAdd += 7;
										date.add(Calendar.DATE, daysToAdd);
										date.set(Calendar.MINUTE, m);
										date.set(Calendar.HOUR_OF_DAY, h);
										break;
									}
								}
								// When no day has a slot, the loop ends with date still at the
								// current time.
								itDay = (itDay + 1) % 7;
								timeList = timeObject.getList(ParseConstants.WEEKLYSCHEDULE_ARR[itDay]);
							}

							// Date must be set before time, because onTimeSet builds scheduleDate
							// from the year, month and day that onDateSet stored.
							onDateSet(null, date.get(Calendar.YEAR), date.get(Calendar.MONTH), 
									date.get(Calendar.DAY_OF_MONTH));
							onTimeSet(null, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
						}
					}
					
				}
			});
		}
		
		mAttachedPreview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the preview removes the attachment and clears photoUri so it is not
				// saved or sent.
				mAttachedImage.setImageDrawable(null);
				mAttachedImageBar.setVisibility(View.GONE);
				photoUri = null;
			}
		});
		
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on each start, so the list is rebuilt from the server and earlier check toggles are
		// replaced.
		ParseQuery<UserNetwork> query = ParseQuery.getQuery(UserNetwork.class);
		query.whereEqualTo("rel_belongs_to", user);
		query.whereEqualTo("bool_islinked", true);
		query.findInBackground(new FindCallback<UserNetwork>() {
			
			@Override
			public void done(List<UserNetwork> connectedNetworks, ParseException e) {
				if (e != null) {
					e.printStackTrace();
				}
				else {
					networkList = new ArrayList<ComposeNetworkListItem>();
					for (int i=0; i<connectedNetworks.size(); i++) {
						ComposeNetworkListItem item = new ComposeNetworkListItem();
						item.userNetwork = connectedNetworks.get(i);
						// When editing, only networks whose object id is in existingNetworks start
						// checked; a new post has all linked networks checked.
						if (existingNetworks != null) {
							item.isChecked = false;
							for (int j=0; j<existingNetworks.length; j++) {
								if (item.userNetwork.getObjectId().equals(existingNetworks[j])) {
									item.isChecked = true;
									break;
								}
							}
						}
						else item.isChecked = true; // all checked by default
						networkList.add(item);
					}
					final ComposeNetworkListAdapter adapter = new ComposeNetworkListAdapter(getActivity(), 
							R.layout.list_network_row, networkList);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The item object is shared with networkList, so toggling it here is
							// what getSelectedNetworks later reads.
							ComposeNetworkListItem item = adapter.getItem(position);
							item.isChecked = !item.isChecked;
							adapter.notifyDataSetChanged();
							Log.e(TAG,"item at position" + position+" is clicked!");
						}
					});
				}
			}
		});
	}
	
	/**
	 * Inverse of getIndexFromWeekday: index 0 is Monday and 6 is Sunday; anything else gives -1.
	 */
	private int getWeekdayFromIndex(int itDay) {
		switch (itDay) {
		case 0: return Calendar.MONDAY;
		case 1: return Calendar.TUESDAY;
		case 2: return Calendar.WEDNESDAY;
		case 3: return Calendar.THURSDAY;
		case 4: return Calendar.FRIDAY;
		case 5: return Calendar.SATURDAY;
		case 6: return Calendar.SUNDAY;
		default: return -1;
		}
	}
	
	/**
	 * Maps a Calendar weekday constant to the Monday-first index, with Sunday last at 6; unknown
	 * values give -1.
	 */
	private int getIndexFromWeekday(int pWeekday) {
		switch(pWeekday) {
		case Calendar.SUNDAY: return 6;
		case Calendar.MONDAY: return 0;
		case Calendar.TUESDAY: return 1;
		case Calendar.WEDNESDAY: return 2;
		case Calendar.THURSDAY: return 3;
		case Calendar.FRIDAY: return 4;
		case Calendar.SATURDAY: return 5;
		default: return -1;
		}
	}
	
	public String getMessage() {
		String message = mEditMsg.getText().toString();
		return message;
	}
	
	/**
	 * Without any date set, returns the current time.
	 */
	public Date getScheduleDate() {
		if (scheduleDate != null) {
			Log.e(TAG, "Returning date: "+formatDate(scheduleDate));
			return scheduleDate;
		}
		else return new Date();
	}
	
	public List<UserNetwork> getSelectedNetworks() {
		// Null means the network query has not finished yet, which differs from an empty list of
		// selections.
		if (networkList == null) return null;
		List<UserNetwork> networks = new ArrayList<UserNetwork>();
		for (ComposeNetworkListItem item : networkList) {
			if (item.isChecked) {
				networks.add(item.userNetwork);
			}
		}
		return networks;
	}
	
	public static class TimePickerFragment extends DialogFragment {
	    
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        final Calendar c = Calendar.getInstance();
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);

	        // The listener is the fragment placed in R.id.container, so this dialog only works
	        // while a ComposeFragment occupies that container; the dialog opens at the current
	        // time.
	        return new TimePickerDialog(getActivity(), 
	        		(TimePickerDialog.OnTimeSetListener) getActivity().getFragmentManager().
	        		findFragmentById(R.id.container), hour, minute,
	                DateFormat.is24HourFormat(getActivity()));
	    }
	}
	
	public static class DatePickerFragment extends DialogFragment {
		
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);

	        // Like the time picker, the listener is whatever fragment sits in R.id.container, and
	        // the dialog opens on today's date.
	        return new DatePickerDialog(getActivity(), 
	        		(DatePickerDialog.OnDateSetListener) getActivity().getFragmentManager().
	        		findFragmentById(R.id.container), year, month, day);
	    }
	}
 
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (!isTimeSet) {
			isTimeSet = true;
			mHour = hourOfDay;
			mMinute = minute;
			
			// Built from all five fields, so the date part comes from the last onDateSet, or
			// from the post being edited.
			Calendar c = new GregorianCalendar(mYear, mMonth, mDay, mHour, mMinute);
			scheduleDate = c.getTime();
			timeText.setText(formatTime(scheduleDate));
		}
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		if (!isDateSet) {
			isDateSet = true;
			mYear = year;
			mMonth = month;
			mDay = day;
			
			// Uses the stored hour and minute: the last onTimeSet's, or the edited post's.
			Calendar c = new GregorianCalendar(mYear, mMonth, mDay, mHour, mMinute);
			scheduleDate = c.getTime();
			dateText.setText(formatDate(c.getTime()));
		}
	}
	
	/**
	 * Splits postDate into the five fields so that changing only the date or the time keeps the
	 * rest of the stored post's schedule.
	 */
	public void initializeWithExistingPost(String objectID, String msg, Date postDate, String[] postToNetworks) {
		isExistingPost = true;
		existingPostID = objectID;
		existingMessage = msg;
		existingNetworks = postToNetworks;
		scheduleDate = postDate;
		Calendar c = Calendar.getInstance();
		c.setTime(postDate);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}
	
	/**
	 * Only the message is prefilled; the schedule is still chosen automatically, because
	 * isExistingPost stays false.
	 */
	public void initializeFromShare(String msg) {
		isFromShare = true;
		existingMessage = msg;
	}
	
	/**
	 * One row of the network list: the linked network and whether the post goes to it.
	 */
	private class ComposeNetworkListItem {
		public UserNetwork userNetwork;
		public boolean isChecked;
	}
	
	public class ComposeNetworkListAdapter extends ArrayAdapter<ComposeNetworkListItem> {
		
		int layout;
		
		public ComposeNetworkListAdapter(Context context, int resource,
				List<ComposeNetworkListItem> objects) {
			super(context, resource, objects);
			layout = resource;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row view gets its ViewHolder stored as its tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(layout, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				
				viewHolder.picture = (ImageView) convertView.findViewById(R.id.network_picture);
				viewHolder.title = (TextView) convertView.findViewById(R.id.network_title);
				viewHolder.type = (TextView) convertView.findViewById(R.id.network_type);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.network_checkbox);
				
				convertView.setTag(viewHolder);
				viewHolder.checkBox.setTag(getItem(position).isChecked);
			}
			else {
				((ViewHolder)convertView.getTag()).checkBox.setTag(getItem(position).isChecked);
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			
			final ComposeNetworkListItem item = getItem(position);
			
			final UserNetwork network = item.userNetwork;
			
			// The type code chooses the picture source and fallback icon below; Twitter names also
			// get an @ prefix.
			int networkType = network.getType();
			
			holder.title.setText(network.getName());
			holder.type.setText(ParseConstants.getNetworkNameByCode(networkType));
						
			// Facebook types, Twitter and LinkedIn try a stored profile picture first and fall
			// back to the network's bundled icon.
			if (networkType == ParseConstants.NETWORK_CODE_FACEBOOK) {
				Bitmap profilePicture = loadProfilePicture(network.getId(), networkType);
				if (profilePicture != null) {
					holder.picture.setImageBitmap(profilePicture);
				}
				else {
					holder.picture.setImageResource(R.drawable.navdrawer_icon_facebook_81x81);
				}
			}
			else if (networkType == ParseConstants.NETWORK_CODE_TWITTER) {
				holder.title.setText("@"+network.getName());
				Bitmap profilePicture = loadProfilePicture(network.getId(), networkType);
				if (profilePicture != null) {
					holder.picture.setImageBitmap(profilePicture);
				}
				else {
					holder.picture.setImageResource(R.drawable.navdrawer_icon_twitter_81x81);
				}
			}
			else if (networkType == ParseConstants.NETWORK_CODE_FACEBOOK_PAGE) {
				Bitmap profilePicture = loadProfilePicture(network.getId(), networkType);
				if (profilePicture != null) {
					holder.picture.setImageBitmap(profilePicture);
				}
				else {
					holder.picture.setImageResource(R.drawable.navdrawer_icon_facebook_81x81);
				}
			}
			else if (networkType == ParseConstants.NETWORK_CODE_FACEBOOK_GROUP) {
				Bitmap profilePicture = loadProfilePicture(network.getId(), networkType);
				if (profilePicture != null) {
					holder.picture.setImageBitmap(profilePicture);
				}
				else {
					holder.picture.setImageResource(R.drawable.navdrawer_icon_facebook_81x81);
				}
			}
			else if (networkType == ParseConstants.NETWORK_CODE_LINKEDIN) {
				Bitmap profilePicture = loadProfilePicture(network.getId(), networkType);
				if (profilePicture != null) {
					holder.picture.setImageBitmap(profilePicture);
				}
				else {
					holder.picture.setImageResource(R.drawable.navdrawer_icon_linkedin_81x81);
				}
			}
			else if (networkType == ParseConstants.NETWORK_CODE_FLICKR) {
				// Flickr rows always use the bundled icon and never look for a stored picture.
				holder.picture.setImageResource(R.drawable.navdrawer_icon_flickr_81x81);
			}
			else {
				// Clears the picture so a recycled row does not keep the image of another network.
				holder.picture.setImageDrawable(null);
			}
			// Set on every bind, because a recycled checkbox would otherwise show the previous
			// row's state.
			holder.checkBox.setChecked(item.isChecked);
			return convertView;
		}
	}
	
	/**
	 * Hides the keyboard and reopens the bottom panel that a click on the message field hid, then
	 * marks the pressed bar button.
	 */
	private void barButtonClicked(View v) {
		
		InputMethodManager imm = (InputMethodManager)getActivity().
				getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditMsg.getWindowToken(), 0);
		
		bottomContent.setVisibility(View.VISIBLE);
		
		for (View button : barButtons) {
			if (button == v) {
				button.setActivated(true);
			}
			else {
				button.setActivated(false);
			}
		}
	}
	
	static class ViewHolder {
		protected ImageView picture;
		protected TextView title;
		protected TextView type;
		protected CheckBox checkBox;
	}
	
	/**
	 * Day of week, full month name, two-digit day and year, in the device locale.
	 */
	private String formatDate(Date date) {
		SimpleDateFormat dateformat = new SimpleDateFormat("E, MMMM dd, y", Locale.getDefault());
		String dateString = dateformat.format(date);
		return dateString;
	}
	
	/**
	 * Twelve-hour clock with AM/PM marker, such as 09:30 PM.
	 */
	private String formatTime(Date date) {
		SimpleDateFormat dateformat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		String dateString = dateformat.format(date);
		return dateString;
	}
	
	/**
	 * Swaps the loading view and the content view; exactly one of the two is visible afterwards.
	 */
	public void showLoading(boolean show) {
		if (show) {
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.INVISIBLE);
		}
		else {
			loadingLayout.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void displayAttachedImageUri(Uri uri) {
		mAttachedImage.setImageURI(uri);
		mAttachedImageBar.setVisibility(View.VISIBLE);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A picked image keeps the URI from the returned intent directly.
		case ATTACH_MEDIA_CODE: {
			if (resultCode == Activity.RESULT_OK) {
				photoUri = data.getData();
				Log.w(TAG, "PhotoUri: " + photoUri.getPath());
				displayAttachedImageUri(photoUri);
			}
			break;
		}
		case CAMERA_CAPTURE_CODE: {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Asks the media scanner to index the new file, then copies it into MediaStore
					// and keeps the returned content URI instead of the file URI.
					getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(photoUri));
					photoUri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), photoUri.getPath(), null, null));
					displayAttachedImageUri(photoUri);
				} catch (FileNotFoundException e) {
					Log.e(TAG, "FNF exception. Maybe out of storage space?");
					e.printStackTrace();
				}
			}
			break;
		}
		}
	}
	
	/**
	 * Maps the network type to a file name prefix: fb for all Facebook types, tw for Twitter, li
	 * for LinkedIn, empty otherwise.
	 */
	private Bitmap loadProfilePicture(String pId, int pNetworkType) {
		String networkPrefix = "";
		if (pNetworkType == ParseConstants.NETWORK_CODE_FACEBOOK
				|| pNetworkType == ParseConstants.NETWORK_CODE_FACEBOOK_PAGE
				|| pNetworkType == ParseConstants.NETWORK_CODE_FACEBOOK_GROUP) {
			networkPrefix = "fb";
		}
		else if (pNetworkType == ParseConstants.NETWORK_CODE_TWITTER) {
			networkPrefix = "tw";
		}
		else if (pNetworkType == ParseConstants.NETWORK_CODE_LINKEDIN) {
			networkPrefix = "li";
		}
		return loadProfilePicture(pId, networkPrefix);
	}
	
	/**
	 * Reads a picture from the app's private files named prefix plus id, such as fb plus the
	 * network id.
	 */
	private Bitmap loadProfilePicture(String pId, String pType) {
		FileInputStream fileInputStream = null;
		Bitmap bitmap = null;
		try {
			fileInputStream = getActivity().openFileInput(pType+pId);
			bitmap = BitmapFactory.decodeStream(fileInputStream);
			fileInputStream.close();
		} catch (FileNotFoundException fnfe) {
			// no stored picture for this network
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the file is missing, cannot be read or does not decode, so the caller shows
		// its fallback icon.
		return bitmap;
	}

}

package com.priteto.sharepa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.ParseUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the user's RSS feed URLs, which are stored as a JSON array on the Parse user, and lets the
 * user add, swipe away or open them.
 */
public class RssFeedActivity extends Activity {
	private EditText urlFeedField;
	private ArrayAdapter<String> itemsAdapter;

	public static ParseUser user;
	private JSONArray rssArray;

	/**
	 * Static, so this list is shared by every instance and is replaced on each onCreate.
	 */
	public static ArrayList<String> items;
	public static ListView listView;

	/**
	 * Used as the Intent extra key for the feed URL; the value itself is not a default URL.
	 */
	public static final String EXTRA_MESSAGE = "http://feeds.abcnews.com/abcnews/usheadlines";

	public RssFeedActivity CustomListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_feed);
		user = ParseUser.getCurrentUser();
		// Defined Array values to show in ListView

		items = new ArrayList<String> ();
		Button addBtn = (Button) findViewById(R.id.addBtn);
		urlFeedField = (EditText) findViewById(R.id.url_field);


		items.clear();

		// Assumes a logged-in user whose feed column already exists; an unreadable entry is logged
		// and skipped.
		rssArray = user.getJSONArray(ParseConstants.ARRAY_USER_RSS_FEED); 
		for (int i=0;i<rssArray.length();i++)
		{ String rssText = "";
		try {
			rssText = rssArray.getString(i);
			items.add(rssText);
		} catch (JSONException e) {
			Log.d(rssText,"Output");
		} finally {
			rssText = null;
		}
		}


		// Define a new Adapter
		// First parameter - Context
		// Second parameter - Layout for the row
		// Third parameter - ID of the TextView to which the data is written
		// Forth - the Array of data

		itemsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);

		// Assign adapter to ListView
		final ListView listView = (ListView) findViewById(R.id.list_view1);
		listView.setAdapter(itemsAdapter);
		registerForContextMenu(listView);



		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {

				// Re-reads the array before appending, so the new URL is added to the user's
				// stored list rather than to a stale copy.
				rssArray = user.getJSONArray(ParseConstants.ARRAY_USER_RSS_FEED); 
				Editable newFeed = urlFeedField.getText();
				rssArray.put(newFeed.toString());
				user.put(ParseConstants.ARRAY_USER_RSS_FEED,rssArray);

				// The list is rebuilt at once without waiting for the save to finish, so a failed
				// save is not reported.
				user.saveInBackground();                
				setListData(rssArray);
			}
		});


		// Create a new swipe-to-dismiss touch listener.
		SwipeDismissListViewTouchListener touchListener =
				new SwipeDismissListViewTouchListener(
						listView,
						new SwipeDismissListViewTouchListener.DismissCallbacks() {
							@Override
							public boolean canDismiss(int position) {
								// Allow all items in the list to be dismissed.
								return true;
							}


							@Override
							public void onDismiss(ListView listView, int[] reverseSortedPositions) {
								// Positions come in reverse sorted order, so removing the higher
								// indices first keeps the lower ones valid.
								for (int position : reverseSortedPositions) {
									itemsAdapter.remove(itemsAdapter.getItem(position));
								}
								itemsAdapter.notifyDataSetChanged();

								// Runs after the adapter removals, so the array it saves holds
								// only the remaining feeds.
								deleteRssItem();
							}
						});


		// Assign swipe-to-dismiss touch listener to the ListView.
		listView.setOnTouchListener(touchListener);

		// Set the OnScrollListener, so that the swipe-to-dismiss touch listener
		// can pause motion on the list during scrolls.
		listView.setOnScrollListener(touchListener.makeScrollListener());


		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				final String itemValue = (String) listView.getItemAtPosition(position);
				RssFeedActivity.this.openRssLinkDetail(itemValue);
			}
		});

	}



	/**
	 * Rebuilds the shared items list from j and attaches a new adapter to the list view.
	 */
	public void setListData(JSONArray j) {
		items.clear();
		for (int i=0;i<j.length();i++)
		{ String rssText = "";
		try {
			rssText = j.getString(i);
			items.add(rssText);
		} catch (JSONException e) {
			Log.d(rssText,"Output");
		} finally {
			rssText = null;
		}
		}


		itemsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		// Assign adapter to ListView
		final ListView listView = (ListView) findViewById(R.id.list_view1);
		listView.setAdapter(itemsAdapter);
		registerForContextMenu(listView);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rss_feed, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


public void deleteRssItem()
{
							Toast.makeText(getApplicationContext(), "The Feed was deleated!",Toast.LENGTH_LONG).show();

					// The array is built from items after dismissal, so the stored column becomes
					// exactly what the list shows.
					JSONArray mJSONArray = new JSONArray(items);
					user.put(ParseConstants.ARRAY_USER_RSS_FEED,mJSONArray);
					
                    user.saveInBackground();
					
					setListData(mJSONArray);

}
	/**
	 * Opens the selected feed URL in ShowRssLinkActivity.
	 */
	private void openRssLinkDetail(String link) {
		Intent intent = new Intent(this, ShowRssLinkActivity.class);
		EditText editText = (EditText) findViewById(R.id.edit_message);
		intent.putExtra(EXTRA_MESSAGE, link);
		startActivity(intent);
	}

}

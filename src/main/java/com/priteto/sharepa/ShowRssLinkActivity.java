package com.priteto.sharepa;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads an RSS feed into a list and lets an item be shared to ComposeActivity.
 */
public class ShowRssLinkActivity extends ListActivity {
	ArrayList<RssItems> RssHoldingList = new ArrayList<RssItems>();
	ArrayList<String> headlines = new ArrayList<String>();
	ArrayList<String> links = new ArrayList<String>();
	URLShortener urlShortner;
	public final static String EXTRA_TEXT = "There Was no Link";
	public String shortURL = "";
	public Boolean shortUrlMade = false;
	public String titalNshortUrl = "";
	public static Context ct;
	RssAdapter radapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shows_rss_link);

		Intent intent = getIntent();
		// With no such extra stringUrl is null and parsing fails inside the task.
		String stringUrl = intent
				.getStringExtra(RssFeedActivity.EXTRA_MESSAGE);
		// The application context is kept in a static so the static share method can start an
		// activity without an Activity instance.
		ct = getApplicationContext();
		radapter = new RssAdapter(this, R.layout.activity_show_rss_link_individual,
				RssHoldingList);
		setListAdapter(radapter);

		try {
			// execute throws only on start; errors while fetching or parsing are handled inside
			// doInBackground.
			new PostTask().execute(stringUrl);
		} catch (Exception ex) {
			Log.d("ShowRssLinkActivity",
					"at PostTask while pulling RSS Feeds, Error: " + ex);
		}

	}

	private class PostTask extends AsyncTask<String, Integer, String> {
		// Filled on the background thread and handed to the shown list in onPostExecute.
		ArrayList<RssItems> parsedItems = new ArrayList<RssItems>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String v) {
			RssHoldingList.addAll(parsedItems);
			radapter.notifyDataSetChanged();
			if (v != null) {
				Toast.makeText(ShowRssLinkActivity.this, v, Toast.LENGTH_LONG).show();
			}
		}

		@SuppressWarnings("null")
		@Override
		protected String doInBackground(String... params) {

			String receivedUrl = params[0];
			InputStream input = null;

			// --- creating XML parsers ---- //

			try {
				URL url = new URL(receivedUrl);

				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(false);
				XmlPullParser xpp = factory.newPullParser();
				// getInputStream returns null when the connection fails, and setInput then throws
				// an IllegalArgumentException, which the last catch block below absorbs.
				input = getInputStream(url);
				xpp.setInput(input, "UTF-8");

				// --- parse loop variables ---- //

				boolean insideItem = false;
				String head_line = "";
				String link_s = "";
				String pub_date = "";
				String descreption = "";

				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {

					// --- if we are starting a new XML element ---- //
					if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equalsIgnoreCase("item")) {
							insideItem = true;
							head_line = link_s = pub_date = descreption = "";
						} else if (xpp.getName().equalsIgnoreCase("title")) {
							// Channel-level title, link and description tags outside any item are
							// skipped.
							if (insideItem) {
								// Grab the text inside the <title> tag
								head_line = xpp.nextText();

							}
						} else if (xpp.getName().equalsIgnoreCase(
								"description")) {
							if (insideItem) {
								// Grab the text inside the <description> tag
								descreption = xpp.nextText();
								Log.d("descreptionS", descreption.toString());

							}
						} else if (xpp.getName().equalsIgnoreCase("link")) {
							if (insideItem) {
								link_s = xpp.nextText();

							}
						} else if (xpp.getName().equalsIgnoreCase("pubDate")) {
							if (insideItem) {
								pub_date = xpp.nextText();

							}
						}

					} else if (eventType == XmlPullParser.END_TAG
							&& xpp.getName().equalsIgnoreCase("item")) {
						// The fields are reset at each item's start, so a missing tag stays empty.
						insideItem = false;
						parsedItems.add(new RssItems(head_line, pub_date,
								descreption, link_s));

					}
					eventType = xpp.next(); // move to next element

				}
				Log.d("Aski_Task", "Aski task has progressed");
				return null;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "Could not load " + receivedUrl;
		}

		public InputStream getInputStream(URL url) {
			try {
				return url.openConnection().getInputStream();
			} catch (IOException e) {
				return null;
			}
		}

	}

	// Opens the compose screen with the title and link as the shared text.
	public static void receiveTitleAndShortUrl(String rssFeedTitle,
			String rssFeedLink) {
		
		
		// Title and link separated by one space form the shared text.
		String result = rssFeedTitle + " " + rssFeedLink;
		
		try {
			Intent intent = new Intent(ct, ComposeActivity.class);
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, result);
			// Needed because ct is the application context, which is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("text/plain");
			ct.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Hosts a drawer of the user's social network accounts and links or unlinks them, keeping one
 * Parse UserNetwork record per account. Choosing an unlinked network type starts a link flow:
 * Facebook and Twitter go through the Parse login helpers, while LinkedIn and Flickr use a Scribe
 * OAuth service. For those two, the authorization page runs in AuthFragment's WebView, and the
 * intercepted callback URL hands the verifier to finishLinkedIn or finishFlickr. A successful flow
 * saves the record, then onLink updates the drawer and createNetworkFragment shows that network.
 * The fields service, requestToken and accessToken are set by a start step on a worker thread and
 * read later by the finish step, so the start must run first.
 */
package com.priteto.sharepa;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseQuery;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.twitter.Twitter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.FlickrApi;
import org.scribe.builder.api.LinkedInApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends Activity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        DialogInterface.OnCancelListener {
    /**
     * Set by the Flickr branch of onNavigationDrawerItemSelected and passed, together with the
     * verifier, to getAccessToken in finishFlickr; the LinkedIn flow passes null instead and never
     * reads this field.
     */
    Token requestToken;
    /**
     * Written on the worker thread of finishLinkedIn or finishFlickr by the token exchange, then
     * used at once to sign the profile request and to fill the saved record's token.
     */
    Token accessToken;
    /**
     * The Scribe service built for whichever of LinkedIn or Flickr was chosen last; each start
     * replaces it and the matching finish method reuses it, so a finish call assumes its own start
     * ran most recently.
     */
    OAuthService service;

    private static final String TAG = "MainActivity";
    /**
     * Current Parse user; each record saved here is tied to it with setUser, and the Facebook and
     * Twitter link and unlink helpers act on it. It can be null when read in onCreate, which is
     * why the unlinked-network handler reads it again.
     */
    public ParseUser user;
    /**
     * Content area and loading overlay that showLoading keeps apart: one is VISIBLE while the
     * other is INVISIBLE.
     */
    private View containerLayout;
    private View loadingLayout;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        user = ParseUser.getCurrentUser();

        Intent intent = getIntent();


        containerLayout = findViewById(R.id.container);
        loadingLayout = findViewById(R.id.loading_layout);

        // The drawer fragment is declared in the layout set just above, so it can be found as soon
        // as setContentView returns; this field is later used to filter out pages and groups
        // already in the drawer.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // the caller may ask us to start linking a network right away
        if (intent.hasExtra("linkedNetwork")) {
            // Only the Facebook and Twitter codes start a flow here; any other value, including
            // the -1 returned when the extra holds no int, matches no case and nothing happens. No
            // spinner is shown on this path, unlike in the drawer handler.
            int networkType = intent.getIntExtra("linkedNetwork", -1);

            switch (networkType) {
                case ParseConstants.NETWORK_CODE_FACEBOOK:
                    startFacebookLink();
                    break;
                case ParseConstants.NETWORK_CODE_TWITTER:
                    startTwitterLink();
                    break;
            }
        }
    }

    /**
     * Handles a drawer row that already holds a linked account: the spinner is hidden and the
     * content area is replaced with that account's NetworkFragment, or with the default fragment
     * when the row's network is null.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position,
                        UserNetwork userNetwork) {
        Log.e(TAG, "Selected a connected network");
        showLoading(false);
        createNetworkFragment(userNetwork);
    }

    /**
     * Handles a row for a network type the user has not linked yet. The spinner goes up first; it
     * is hidden by the success and error callbacks of the Facebook and Twitter flows, and for
     * LinkedIn and Flickr by onLink or by onCancel when the sign-in dialog is cancelled.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position,
                        int networkType) {
        // The user may have been null in onCreate, and both the link helpers and the saved records
        // need it, so it is read again before any flow starts.
        if (user == null) {
            user = ParseUser.getCurrentUser();
        }

        Log.e(TAG, "Unlinked network clicked. Type: " + networkType);
        showLoading(true);
        switch (networkType) {
            case ParseConstants.NETWORK_CODE_FACEBOOK:
                startFacebookLink();
                break;
            case ParseConstants.NETWORK_CODE_TWITTER:
                startTwitterLink();
                break;
            case ParseConstants.NETWORK_CODE_LINKEDIN:
                // The authorization URL is built off the main thread and only the resulting URL is
                // handed back to the UI thread. This flow fetches no request token: it asks for
                // the URL with a null token, and finishLinkedIn later exchanges the verifier with
                // a null token as well.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned from the worker thread; finishLinkedIn reads this same instance
                        // after the callback URL is intercepted, so starting another OAuth flow in
                        // between would replace it.
                        service =
                                new ServiceBuilder()
                                        .provider(LinkedInApi.class)
                                        .apiKey(getString(R.string.linkedin_api_key))
                                        .apiSecret(getString(R.string.linkedin_api_secret))
                                        .callback(getString(R.string.linkedin_callback_url))
                                        .build();

                        final String authUrl =
                                service.getAuthorizationUrl(null);

                        Log.e(TAG, authUrl);
                        // showWebView commits a fragment transaction, which has to run on the UI
                        // thread, so the URL is posted back rather than shown from this thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWebView(authUrl);
                            }
                        });
                    }
                });

                t.start();

                break;
            case ParseConstants.NETWORK_CODE_FLICKR:
                // Unlike LinkedIn, Flickr needs a request token before the authorization URL can
                // be made, and fetching it is a network call, which is why this work runs on its
                // own thread.
                Thread flickrThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // .debug() turns on Scribe's debug output for this service; otherwise the
                        // build matches the LinkedIn one with Flickr's key, secret and callback
                        // URL.
                        service =
                            new ServiceBuilder()
                                .provider(FlickrApi.class)
                                .apiKey(getString(R.string.flickr_api_key))
                                .apiSecret(getString(R.string.flickr_api_secret))
                                .callback(getString(R.string.flickr_callback_url))
                                .debug()
                                .build();

                        // Kept in the field because finishFlickr must pass this same request
                        // token, along with the verifier from the callback, to exchange it for the
                        // access token.
                        requestToken = service.getRequestToken();

                        final String authUrl =
                            service.getAuthorizationUrl(requestToken);

                        Log.e(TAG, authUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWebView(authUrl);
                            }
                        });
                    }
                });

                flickrThread.start();

                break;
        }
    }

    /**
     * Asks for confirmation and, on Delete, unlinks the tapped account. Facebook and Twitter first
     * drop the link on the Parse user, then set isLinked false on the record and save it; every
     * other type only updates and saves the record. A successful final save calls onUnlink, which
     * updates the drawer, hides the spinner and shows the default fragment; each failure branch
     * only prints the error and hides the spinner.
     */
    @Override
    public void onCheckPressed(final UserNetwork userNetwork) {

        new AlertDialog.Builder(this)
                .setMessage("Unlink this network?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showLoading(true);
                        switch (userNetwork.getType()) {
                            case ParseConstants.NETWORK_CODE_FACEBOOK:
                                // The Parse unlink comes first and the record save starts only
                                // inside its success callback, so the two steps never run at the
                                // same time.
                                ParseFacebookUtils.unlinkInBackground(user, new SaveCallback() {
                                    @Override
                                    public void done(ParseException ex) {
                                        if (ex != null) {
                                            ex.printStackTrace();
                                            showLoading(false);
                                        } else {
                                            Log.d(TAG, "Done unlinking! Deleting user...");
                                            // This check only logs; the record is marked unlinked
                                            // whatever it returns.
                                            if (ParseFacebookUtils.isLinked(user)) {
                                                Log.e(TAG, "uh... user was NOT unlinked");
                                            }
                                            userNetwork.setIsLinked(false);
                                            userNetwork.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e != null) {
                                                        e.printStackTrace();
                                                        showLoading(false);
                                                    } else {
                                                        Log.d(TAG,
                                                                "The user is no longer associated with their Facebook account.");
                                                        onUnlink(userNetwork);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                break;
                            case ParseConstants.NETWORK_CODE_TWITTER:
                                ParseTwitterUtils.unlinkInBackground(user, new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if(e != null) {
                                            e.printStackTrace();
                                            showLoading(false);
                                        } else {
                                            userNetwork.setIsLinked(false);
                                            userNetwork.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e != null) {
                                                        e.printStackTrace();
                                                        showLoading(false);
                                                    } else {
                                                        Log.d(TAG,
                                            "The user is no longer associated with their Twitter account.");
                                                        onUnlink(userNetwork);
                                                    }
                                                }
                                            });

                                        }
                                    }
                                });
                                break;
                            // These types have no link on the Parse user itself, so clearing and
                            // saving the stored flag is the whole unlink.
                            case ParseConstants.NETWORK_CODE_LINKEDIN:
                                userNetwork.setIsLinked(false);
                                userNetwork.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            showLoading(false);

                                        } else {
                                            Log.d(TAG,
                                    "The user is no longer associated with this LinkedIn account.");
                                            onUnlink(userNetwork);
                                        }
                                    }
                                });
                                break;
                            case ParseConstants.NETWORK_CODE_FACEBOOK_PAGE:
                                userNetwork.setIsLinked(false);
                                userNetwork.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            showLoading(false);
                                        } else {
                                            Log.d(TAG,
                                            "The user is no longer associated with this Facebook Page.");
                                            onUnlink(userNetwork);
                                        }
                                    }
                                });

                                break;
                            case ParseConstants.NETWORK_CODE_FACEBOOK_GROUP:
                                userNetwork.setIsLinked(false);
                                userNetwork.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            showLoading(false);
                                        } else {
                                            Log.d(TAG,
                                            "The user is no longer associated with this Facebook Group.");
                                            onUnlink(userNetwork);
                                        }
                                    }
                                });
                                break;
                            // Any other type code takes the same record-only path as LinkedIn,
                            // pages and groups.
                            default:
                                userNetwork.setIsLinked(false);
                                userNetwork.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            showLoading(false);
                                        } else {
                                            Log.d(TAG,
                                        "The user is no longer associated with this account.");
                                            onUnlink(userNetwork);
                                        }
                                    }
                                });
                                break;
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create()
                .show();

    }


    /**
     * Puts the action bar back in standard mode with the title visible, using mTitle, which
     * onCreate sets to the activity title and nothing in this class changes afterwards.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Logout clears the Parse session, opens LoginActivity and finishes this activity, so Back
     * does not return to the drawer. Compose, schedule and RSS open their screens on top of this
     * one. Any other id is passed to the superclass, whose answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        if (id == R.id.action_logout) {
            ParseUser.logOut();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        } else if (id == R.id.action_compose) {
            Intent intent = new Intent(this, ComposeActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_schedule) {
            Intent intent = new Intent(this, ScheduleActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_rss) {
            Intent intent = new Intent(this, RssFeedActivity.class);
            startActivity(intent);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }



    /**
     * The Facebook login started by ParseFacebookUtils.link in startFacebookLink reports back
     * through this callback, and finishAuthentication hands the result to Parse so the link's
     * SaveCallback in startFacebookLink can run. Results with other codes are only logged before
     * reaching the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "Receiving activity result with requestCode: " +
                requestCode + " resultcode: " + resultCode);
        // request code of the Facebook auth activity
        if (requestCode == 32665) {
            ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a list of Facebook pages the user can add. A null list only shows a toast. Otherwise
     * pages already present in the drawer, matched by id and type, are removed from the given list
     * itself, so the caller's list shrinks and must support Iterator.remove. If nothing is left a
     * second toast is shown; else tapping a row saves that page's record and appends it to the
     * drawer.
     */
    public void showFacebookPagesDialog(List<UserNetwork> pages) {
        if (pages == null) {
            Toast.makeText(MainActivity.this,
                    "There are no facebook pages associated with your facebook profile!",
                    Toast.LENGTH_SHORT).show();
        } else {
            Iterator<UserNetwork> itr = pages.iterator();

            while (itr.hasNext()) {
                UserNetwork page = itr.next();

                if (mNavigationDrawerFragment
                        .containsNetwork(page.getId(), page.getType())) {
                    // Removing through the iterator is what allows deleting while looping;
                    // removing through the list itself would make the next iterator call throw
                    // ConcurrentModificationException.
                    itr.remove();
                }
            }

            // Reached when every page passed in was already in the drawer, or when the list
            // arrived empty.
            if (pages.isEmpty()) {
                // all pages already linked
                Toast.makeText(MainActivity.this,
                        "There are no more facebook pages associated with your facebook profile!",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Wrapping the context applies the custom dialog style to the views the builder
            // creates.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(
                            new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setTitle("Select a Facebook Page");

            // The adapter draws each row itself and fetches page pictures as needed; it holds the
            // filtered list, so getItem(which) in the click handler returns the record at the
            // position the user tapped.
            final AddNetworkListAdapter arrayAdapter =
                    new AddNetworkListAdapter(this,
                            R.layout.list_addnetwork_row, R.id.network_title,
                            pages);

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // A tap on a list item closes the dialog and then saves the chosen record. No spinner
            // was shown here, so success only toasts and adds the item, and a failure shows the
            // error message in a toast and leaves the drawer as it was.
            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final UserNetwork userNetwork = arrayAdapter.getItem(which);
                    userNetwork.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                displayException(e);
                                return;
                            }
                            Toast.makeText(MainActivity.this,
                                    "Successfully added network!",
                                    Toast.LENGTH_SHORT).show();
                            // Unlike onLink, this appends a new drawer item instead of marking an
                            // existing row as linked, and it does not open the network's fragment.
                            addNetworkToDrawer(userNetwork);
                        }
                    });
                }
            });

            LayoutInflater inflater = getLayoutInflater();
            // As a custom title this view takes the title slot of the dialog, in place of the text
            // given to setTitle above.
            View titleView = inflater.inflate(R.layout.dialog_title_addnetwork, null);
            builder.setCustomTitle(titleView);

            // show() both creates and displays the dialog, and the divider can only be looked up
            // once the dialog's views exist.
            Dialog d = builder.show();

            // The title divider is looked up by name because it is a platform-internal id, which a
            // platform or theme may not have.
            int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider",
                    null, null);
            // The null check skips the recolouring whenever no view is found for the looked-up id.
            View divider = d.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

        }
    }

    /**
     * Does for Facebook groups what showFacebookPagesDialog does for pages: the same null and
     * empty toasts, the same in-place removal of groups already in the drawer, and the same save
     * followed by addNetworkToDrawer on a tap.
     */
    public void showFacebookGroupsDialog(List<UserNetwork> groups) {
        if (groups == null) {
            Toast.makeText(MainActivity.this,
                    "There are no facebook groups associated with your facebook profile!",
                    Toast.LENGTH_SHORT).show();
        } else {
            Iterator<UserNetwork> itr = groups.iterator();

            while (itr.hasNext()) {
                UserNetwork page = itr.next();

                if (mNavigationDrawerFragment
                        .containsNetwork(page.getId(), page.getType())) {
                    itr.remove();
                }
            }

            if (groups.isEmpty()) {
                // all groups already linked
                Toast.makeText(MainActivity.this,
                        "There are no more facebook groups associated with your facebook profile!",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder builder =
                new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.AlertDialogCustom));
                builder.setTitle("Select a Facebook Group");

            final AddNetworkListAdapter arrayAdapter =
                new AddNetworkListAdapter(this,
                    R.layout.list_addnetwork_row, R.id.network_title,
                    groups);

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final UserNetwork userNetwork = arrayAdapter.getItem(which);
                    userNetwork.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                displayException(e);
                                return;
                            }
                            Toast.makeText(MainActivity.this,
                                    "Successfully added network!",
                                    Toast.LENGTH_SHORT).show();
                            addNetworkToDrawer(userNetwork);
                        }
                    });
                }
            });

            LayoutInflater inflater = getLayoutInflater();
            View titleView = inflater.inflate(R.layout.dialog_title_addnetwork, null);
            builder.setCustomTitle(titleView);

            // As with pages, the divider is made transparent only when a view with that id is
            // found after show().
            Dialog d = builder.show();

            int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider",
                    null, null);
            View divider = d.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

        }
    }


    /**
     * Row adapter for the pages and groups dialogs. It is an inner class so it can use the
     * activity's layout inflater and private files; each row shows the record's name, a type label
     * and, for pages and groups, a picture read from disk or downloaded on demand.
     */
    public class AddNetworkListAdapter extends ArrayAdapter<UserNetwork> {
        /**
         * Row layout id passed to the constructor; getView inflates it itself because it replaces
         * ArrayAdapter's own row binding.
         */
        int layout;

        public AddNetworkListAdapter(Context context, int resource, int textView, List<UserNetwork> objects) {
            super(context, resource, textView, objects);

            layout = resource;
        }

        /**
         * Reuses convertView when given and keeps the row's child views in a ViewHolder stored as
         * the view's tag, so findViewById runs only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            ViewHolder holder;

            if(v==null)
            {
                LayoutInflater i = getLayoutInflater();
                v = i.inflate(layout, parent, false);

                holder = new ViewHolder();
                holder.picture = (ImageView)v.findViewById(R.id.network_picture);
                holder.title = (TextView) v.findViewById(R.id.network_title);
                holder.type = (TextView) v.findViewById(R.id.network_type);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final UserNetwork userNetwork = getItem(position);
            // A download for the item the row showed before does not land in it.
            holder.picture.setTag(userNetwork);
            int type = userNetwork.getType();
            holder.title.setText(userNetwork.getName());

            // Pages and groups get a label and a picture; any other type gets the label Network
            // and an empty image, so no old picture stays in a recycled row.
            switch (type) {
                case ParseConstants.NETWORK_CODE_FACEBOOK_PAGE:
                    holder.type.setText("Facebook Page");

                    // get picture, looking in disk first
                    Bitmap bitmap = loadProfilePicture(userNetwork.getId(), ParseConstants.NETWORK_CODE_FACEBOOK_PAGE);
                    // A missing or undecodable cache file yields null. The image is then cleared
                    // so a recycled row does not keep the previous item's picture while the
                    // download runs.
                    if (bitmap != null) {
                        holder.picture.setImageBitmap(bitmap);
                    } else {
                        holder.picture.setImageDrawable(null);
                        // no picture found, we will retrieve it from FB
                        new DownloadFacebookPicture() {
                            @Override
                            protected void onPostExecute(String filename) {
                                super.onPostExecute(filename);
                                if (filename == null || holder.picture.getTag() != userNetwork) {
                                    return;
                                }
                                holder.picture.setImageBitmap(loadProfilePicture(filename, ""));
                            }
                        }.execute(userNetwork.getId());
                    }

                    break;
                // Groups follow the same cache-then-download path as pages and use the same fb
                // file prefix in loadProfilePicture.
                case ParseConstants.NETWORK_CODE_FACEBOOK_GROUP:
                    holder.type.setText("Facebook Group");
                    Bitmap picture = loadProfilePicture(userNetwork.getId(), ParseConstants.NETWORK_CODE_FACEBOOK_GROUP);
                    if (picture != null) {
                        holder.picture.setImageBitmap(picture);
                    } else {
                        holder.picture.setImageDrawable(null);
                        new DownloadFacebookPicture() {
                            @Override
                            protected void onPostExecute(String filename) {
                                super.onPostExecute(filename);
                                if (filename == null || holder.picture.getTag() != userNetwork) {
                                    return;
                                }
                                holder.picture.setImageBitmap(loadProfilePicture(filename, ""));
                            }
                        }.execute(userNetwork.getId());
                    }

                    break;
                default:
                    holder.type.setText("Network");
                    holder.picture.setImageDrawable(null);
                    break;
            }

            return v;

        }



        /**
         * Turns a network type into a file-name prefix and reads the cached picture. All three
         * Facebook types share fb, matching the names DownloadFacebookPicture writes; Twitter uses
         * tw; any other type gets an empty prefix, so the id alone is the file name. Example: a
         * page with id 42 reads the file fb42.
         */
        private Bitmap loadProfilePicture(String id, int type) {
            String prefix = "";
            switch (type) {
                case ParseConstants.NETWORK_CODE_FACEBOOK:
                case ParseConstants.NETWORK_CODE_FACEBOOK_PAGE:
                case ParseConstants.NETWORK_CODE_FACEBOOK_GROUP:
                    prefix = "fb";
                    break;
                case ParseConstants.NETWORK_CODE_TWITTER:
                    prefix = "tw";
                    break;
            }

            return loadProfilePicture(id, prefix);
        }

        /**
         * Opens the file in the app's private storage and decodes it. A missing file raises
         * FileNotFoundException, an IOException, which is printed and gives null; data
         * BitmapFactory cannot decode also gives null.
         */
        private Bitmap loadProfilePicture(String id, String prefix) {
            Bitmap bitmap = null;
            try {
                FileInputStream is = openFileInput(prefix + id);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        /**
         * Holds a row's child views; one instance per inflated row, kept as that row's tag.
         */
        class ViewHolder{
            protected CheckBox checkBox;
            protected ImageView picture;
            protected TextView title;
            protected TextView type;
        }
    }

    /**
     * Dialog holding the WebView for the LinkedIn and Flickr sign-in pages. It is static and takes
     * its URL through the arguments bundle, which the framework keeps when it recreates the
     * fragment. It watches each navigation for a callback URL and hands the verifier to the host
     * activity.
     */
    public static class AuthFragment extends DialogFragment {
        WebView webView;
        /**
         * Used only when the fragment has no arguments; onCreate otherwise replaces it with the
         * url argument.
         */
        String url = "https://www.google.com";
        OnCancelListener listener;

        static AuthFragment newInstance(String url) {
            AuthFragment f = new AuthFragment();

            Bundle args = new Bundle();
            args.putString("url", url);
            f.setArguments(args);

            return f;
        }

        /**
         * The host is stored as the cancel listener only if it implements OnCancelListener;
         * MainActivity does, so a cancelled dialog reaches its onCancel.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            if (activity instanceof OnCancelListener) {
                listener = (OnCancelListener)activity;
            }
        }

        /**
         * Called when the dialog is cancelled, as by Back or a touch outside it; forwarding it
         * lets the host hide the spinner it showed before the sign-in started.
         */
        @Override
        public void onCancel( DialogInterface dialog )
        {
            listener.onCancel( dialog );
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle args = getArguments();
            if (args != null) {
                url = args.getString("url");
            }
            // No title bar, with the Holo Light dialog theme; setStyle has to run before the
            // dialog is created, which is why it sits in onCreate.
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_auth, container, false);

            webView = (WebView) v.findViewById(R.id.auth_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                // Called for navigations the page starts, not for the first loadUrl below. A URL
                // beginning with one of the callback URLs is never loaded; its query gives the
                // verifier. Any other URL is loaded in the same WebView, and returning true tells
                // the WebView this method handled it.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {


                    Log.e(TAG, "New url: " + url);
                    // LinkedIn sends the verifier in the code parameter, Flickr in oauth_verifier;
                    // for example, the LinkedIn callback URL followed by ?code=abc passes abc to
                    // finishLinkedIn. If oauth_problem is present the error is only logged and the
                    // dialog stays open until the user cancels it. The host is cast to
                    // MainActivity, whose finish methods dismiss this dialog.
                    if (url.startsWith(getString(R.string.linkedin_callback_url))) {
                        Uri uri = Uri.parse(url);
                        String problem = uri.getQueryParameter("oauth_problem");
                        if (problem != null) {
                            // there was a problem getting the verifier
                            Log.e(TAG,
                                    "There was a problem getting the verifier: " +
                                            problem);
                        } else {
                            String verifier = uri.getQueryParameter("code");
                            Log.e(TAG, "We got the linkedInCallback!");

                            // We now have the verfier, so we can go ahead and get
                            // the accessToken
                            ((MainActivity) getActivity()).finishLinkedIn(verifier);
                        }
                    } else if (url.startsWith(getString(R.string.flickr_callback_url))) {
                        Uri uri = Uri.parse(url);
                        String problem = uri.getQueryParameter("oauth_problem");
                        if (problem != null) {
                            // there was a problem getting the verifier
                            Log.e(TAG,
                                "There was a problem getting the verifier: " +
                                    problem);
                        } else {
                            String verifier = uri.getQueryParameter("oauth_verifier");
                            Log.e(TAG, "We got the flickr Callback!");

                            ((MainActivity) getActivity()).finishFlickr(verifier);
                        }
                    } else {
                        view.loadUrl(url);
                    }

                    return true;

                }
            });
            // Starts at the URL from the arguments; every later page-driven navigation goes
            // through the client above.
            webView.loadUrl(url);

            return v;
        }
    }

    /**
     * Called after a link record is saved. It fetches the drawer fragment by id rather than using
     * mNavigationDrawerFragment, passes the record to linkNetwork and hides the spinner; each
     * caller in this class then opens the network's fragment.
     */
    public void onLink(UserNetwork userNetwork) {
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);

        drawerFragment.linkNetwork(userNetwork);
        showLoading(false);
    }

    /**
     * Called after an unlink is saved: passes the record to the drawer's unlinkNetwork, hides the
     * spinner and replaces whatever fragment the content area holds with the default one.
     */
    public void onUnlink(UserNetwork userNetwork) {
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);

        drawerFragment.unlinkNetwork(userNetwork);
        showLoading(false);
        createDefaultNetworkFragment();
    }

    /**
     * Used by the pages and groups dialogs: wraps the saved record in a NetworkDrawerItem and
     * appends it to the drawer's list, without touching the spinner or the content area.
     */
    private void addNetworkToDrawer(UserNetwork userNetwork) {
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);

        NetworkDrawerItem item = new NetworkDrawerItem(userNetwork, true);
        drawerFragment.addToListView(item);
    }

    /**
     * Swaps the content for the default fragment. commitAllowingStateLoss lets this run from async
     * Parse callbacks that arrive after the activity's state is saved, where a plain commit would
     * throw IllegalStateException.
     */
    @Override
    public void createDefaultNetworkFragment() {
        showLoading(false);
        Fragment f = DefaultNetworkFragment.newInstance();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, f)
                .commitAllowingStateLoss();
    }


    /**
     * Passes the record's Parse objectId, not the network's own id, under the key network. Callers
     * here run it after the record has been saved, so the objectId has been assigned. A null
     * record falls back to the default fragment.
     */
    private void createNetworkFragment(UserNetwork userNetwork) {
        if (userNetwork == null) {
            Log.e(TAG, "Error: trying to create network Fragment but network info is NULL");
            createDefaultNetworkFragment();
        } else {
            Fragment f = NetworkFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("network", userNetwork.getObjectId());
            f.setArguments(bundle);

            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, f)
                    .commitAllowingStateLoss();
            showLoading(false);
        }
    }

    /**
     * If the Parse user has no Facebook link yet, link opens the Facebook login, whose result
     * returns through onActivityResult; success continues in finishFacebookLink, while failure
     * hides the spinner and toasts the error. If a link already exists, the login is skipped and
     * the record is refreshed straight away.
     */
    private void startFacebookLink() {
        if (!ParseFacebookUtils.isLinked(user)) {
            ParseFacebookUtils.link(user, this, new SaveCallback() {
                @Override
                public void done(ParseException ex) {
                    if (ex != null) {
                        showLoading(false);
                        displayException(ex);
                    } else {
                        finishFacebookLink();
                    }
                }
            });
        } else {
            Log.e(TAG, "Drawer says Facebook is unlinked, but it is actually linked!");
            finishFacebookLink();
        }
    }

    /**
     * Same shape as startFacebookLink for Twitter: link through Parse when needed, otherwise go
     * straight to finishTwitterLink, which also covers the case where no account ends up
     * authorised.
     */
    private void startTwitterLink() {
        if (!ParseTwitterUtils.isLinked(user)) {
            ParseTwitterUtils.link(user, this, new SaveCallback() {
                @Override
                public void done(ParseException ex) {
                    if (ex != null) {
                        showLoading(false);
                        displayException(ex);
                    } else {
                        finishTwitterLink();
                    }
                }
            });
        } else {
            Log.e(TAG, "User is already linked!");
            finishTwitterLink();
        }
    }


    /**
     * Runs a chain of asynchronous steps, each started from the previous one's callback: read the
     * granted permissions, ask for publish_actions if missing, fetch the user's profile, look up a
     * record with that Facebook id, create or update it, save it, then show it. Each failed step
     * hides the spinner, except a JSON error, which is only logged and lets the chain go on.
     */
    private void finishFacebookLink() {
        // the user is now logged in via Facebook
        // first we need to check whether he allows us to post (publish)
        // so let's check in /me/permissions
        final Session session = ParseFacebookUtils.getSession();

        Log.d(TAG, "Woohoo, user logged in with Facebook!");

        // Filled only inside the first callback; it is final so the anonymous callbacks can reach
        // it.
        final List<String> permissions = new ArrayList<String>();

        Request permissionsRequest =
                new Request(
                        session,
                        "/me/permissions",
                        null,
                        HttpMethod.GET,
                        new Request.Callback() {
                            public void onCompleted(Response response) {
                                Log.i(TAG, response.toString());
                                // When the permissions call fails, a log line is written and the
                                // spinner is hidden.
                                if (response.getError() != null) {
                                    Log.e(TAG, response.getError().getErrorMessage());
                                    showLoading(false);
                                } else {

                                    JSONObject innerJSONObject =
                                            response.getGraphObject().getInnerJSONObject();
                                    try {
                                        JSONArray jPerms =
                                                innerJSONObject.getJSONArray("data");
                                        // Keeps only entries whose status is granted. Example:
                                        // data holding public_profile granted and publish_actions
                                        // declined leaves just public_profile, so the publish
                                        // request below is made.
                                        for (int i = 0; i < jPerms.length(); i++) {
                                            JSONObject jPerm =
                                                    jPerms.getJSONObject(i);
                                            if (jPerm.getString("status").equals("granted")) {
                                                permissions.add(
                                                        jPerm.getString("permission"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A malformed entry stops the loop, and the permissions
                                        // collected before it are still used in the check below.
                                        Log.i(TAG, "JSON error " + e.getMessage());
                                    }
                                    if (!permissions.contains("publish_actions")) {
                                        Log.e(TAG,
                                                "We don't have hte permission: publish_actions... we have " +
                                                        Arrays.toString(permissions.toArray()));

                                        Session.NewPermissionsRequest newPermissionsRequest =
                                                new Session.NewPermissionsRequest(MainActivity.this,
                                                        "publish_actions");
                                        // The publish request starts its own prompt and this code
                                        // does not wait for it: the profile request below is sent
                                        // at once, and the record later stores whatever token the
                                        // session holds when it is built.
                                        session.requestNewPublishPermissions(newPermissionsRequest);
                                        // Stores the session on the Parse user returned by
                                        // ParseUser.getCurrentUser(), read here rather than taken
                                        // from the user field.
                                        ParseFacebookUtils.saveLatestSessionData(ParseUser.getCurrentUser());
                                    }

                                    // Built only after the permissions response arrives, so the
                                    // two Graph requests never overlap.
                                    Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                                        @Override
                                        public void onCompleted(final GraphUser gUser, Response response) {
                                            Log.d(TAG, "Receiving facebook response: " + response.getRawResponse());
                                            // A failed request gives no user.
                                            if (gUser == null) {
                                                showLoading(false);
                                                return;
                                            }

                                            // Looks for an existing record by the txt_id column,
                                            // using the Facebook id only, with no condition on the
                                            // owning user.
                                            ParseQuery<UserNetwork> query =
                                                    ParseQuery.getQuery(UserNetwork.class);
                                            query.whereEqualTo("txt_id", gUser.getId());
                                            query.findInBackground(new FindCallback<UserNetwork>() {
                                                @Override
                                                public void done(List<UserNetwork> objects, ParseException e) {
                                                    if (e != null) {
                                                        e.printStackTrace();
                                                        showLoading(false);
                                                    } else {
                                                        int found = objects.size();
                                                        final UserNetwork userNetwork;
                                                        // No match creates a new record; otherwise the first
                                                        // match is reused and the rest are only logged. Both
                                                        // branches write the same fields, including the
                                                        // current session token and the linked flag, so the
                                                        // saved record ends up alike either way apart from
                                                        // its objectId.
                                                        if (found == 0) {
                                                            userNetwork = new UserNetwork();
                                                            userNetwork.setId(gUser.getId());
                                                            userNetwork.setName(gUser.getFirstName() + " " + gUser.getLastName());
                                                            userNetwork.setToken(session.getAccessToken());
                                                            userNetwork.setType(ParseConstants.NETWORK_CODE_FACEBOOK);
                                                            userNetwork.setUser(user);
                                                            userNetwork.setIsLinked(true);
                                                            userNetwork.saveInBackground(new SaveCallback() {
                                                                @Override
                                                                public void done(ParseException e) {
                                                                    if (e != null) {
                                                                        e.printStackTrace();
                                                                        showLoading(false);
                                                                    } else {
                                                                        Log.e(TAG, "userNetwork added!");
                                                                        onLink(userNetwork);
                                                                        createNetworkFragment(userNetwork);
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            if (found > 1) {
                                                                Log.w(TAG, "Warning: found multiple instances of this network name");
                                                            }
                                                            userNetwork = objects.get(0);
                                                            userNetwork.setId(gUser.getId());
                                                            userNetwork.setName(gUser.getFirstName() + " " + gUser.getLastName());
                                                            userNetwork.setToken(session.getAccessToken());
                                                            userNetwork.setType(ParseConstants.NETWORK_CODE_FACEBOOK);
                                                            userNetwork.setUser(user);
                                                            userNetwork.setIsLinked(true);
                                                            userNetwork.saveInBackground(new SaveCallback() {
                                                                @Override
                                                                public void done(ParseException e) {
                                                                    if (e != null) {
                                                                        e.printStackTrace();
                                                                        showLoading(false);
                                                                    } else {
                                                                        Log.e(TAG, "userNetwork found!");
                                                                        onLink(userNetwork);
                                                                        createNetworkFragment(userNetwork);
                                                                    }
                                                                }
                                                            });
                                                        }

                                                    }
                                                }
                                            });
                                        }
                                    });
                                    request.executeAsync();

                                }
                            }
                        });
        // Nothing in this method runs until this request is sent; everything above it is its
        // callback.
        permissionsRequest.executeAsync();

    }

    /**
     * Twitter has no permission step. A null user id on the Parse Twitter helper means no account
     * was authorised, so only the spinner is hidden. Otherwise a record is found by Twitter id or
     * created: a new one gets id, screen name, token, secret, type, user and the linked flag,
     * while an existing one gets only the flag, user, token and secret refreshed and keeps its
     * stored name.
     */
    private void finishTwitterLink() {
        final Twitter twitter = ParseTwitterUtils.getTwitter();

        if (twitter.getUserId() == null) {
            // the user does NOT want to link
            showLoading(false);
        } else {
            // the user has linked his twitter account
            Log.d(TAG, "Woohoo, user linked with Twitter!");
            ParseQuery<UserNetwork> query = ParseQuery.getQuery(UserNetwork.class);
            query.whereEqualTo("txt_id", twitter.getUserId());

            query.findInBackground(new FindCallback<UserNetwork>() {
                @Override
                public void done(List<UserNetwork> objects, ParseException e) {
                    if (e != null) {
                        e.printStackTrace();
                        showLoading(false);
                    } else {
                        int found = objects.size();
                        final UserNetwork network;
                        if (found == 0) {
                            final UserNetwork userNetwork = new UserNetwork();
                            userNetwork.setId(twitter.getUserId());
                            userNetwork.setName(twitter.getScreenName());
                            userNetwork.setToken(twitter.getAuthToken());
                            userNetwork.setTokenSecret(twitter.getAuthTokenSecret());
                            userNetwork.setType(ParseConstants.NETWORK_CODE_TWITTER);
                            userNetwork.setUser(user);
                            userNetwork.setIsLinked(true);
                            userNetwork.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e != null) {
                                        e.printStackTrace();
                                        showLoading(false);
                                    } else {
                                        onLink(userNetwork);
                                        createNetworkFragment(userNetwork);
                                    }
                                }
                            });
                        } else {
                            if (found > 1) {
                                Log.w(TAG, "Warning: found multiple instances of this network name");
                            }

                            // With several matches only the first is updated; the others are only
                            // logged.
                            network = objects.get(0);
                            network.setIsLinked(true);
                            network.setUser(user);
                            network.setToken(twitter.getAuthToken());
                            network.setTokenSecret(twitter.getAuthTokenSecret());
                            int i = found + 1;
                            network.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e != null) {
                                        e.printStackTrace();
                                        showLoading(false);
                                    } else {
                                        onLink(network);
                                        createNetworkFragment(network);
                                    }
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread from AuthFragment's navigation callback. It first dismisses the
     * sign-in dialog, found by the dialog tag showWebView used, then does the token exchange,
     * profile request, parsing and save on a worker thread, posting only the drawer and fragment
     * updates back to the UI thread. The exceptions caught at the end are only printed.
     */
    private void finishLinkedIn(final String verifier) {
        DialogFragment f =
                (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
        f.dismiss();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String firstname = null;
                String lastname = null;
                String id = null;
                String pictureUrl = null;

                Verifier oauthVerifier = new Verifier(verifier);

                // The exchange uses the service built when LinkedIn was chosen, with a null
                // request token, and blocks on the network.
                accessToken = service.getAccessToken(null, oauthVerifier);

                // Asks for four profile fields; the parser below expects them as child elements of
                // a person element in an XML reply.
                OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,picture-url)");
                service.signRequest(accessToken, request);

                Log.e(TAG, "About to send request: " + request.getCompleteUrl());

                org.scribe.model.Response response = request.send();

                final String body = response.getBody();

                Log.e(TAG, "Response! " + body);

                try {
                    InputStream in = new ByteArrayInputStream(body.getBytes());
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, null);

                    parser.nextTag();
                    parser.require(XmlPullParser.START_TAG, null, "person");
                    // Walks the children of person until its end tag. For each start tag it steps
                    // to the text, keeps it when the name is one of the four fields, and nextTag
                    // moves on. Example: for an id element holding a1, the start tag gives the
                    // name id, next moves to the text a1, and nextTag lands on the closing id tag.
                    // Whitespace between children is a TEXT event and is skipped.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            String xmlName = parser.getName();
                            parser.next();
                            if (xmlName.equals("id")) {
                                id = parser.getText();
                            } else if (xmlName.equals("first-name")) {
                                firstname = parser.getText();
                            } else if (xmlName.equals("last-name")) {
                                lastname = parser.getText();
                            } else if (xmlName.equals("picture-url")) {
                                pictureUrl = parser.getText();
                            }

                            parser.nextTag(); // this consumes the
                            //END_TAG
                        }
                    }

                    // Joins whatever names came back: first only gives Ann, both give Ann Lee,
                    // last only gives Lee, and neither leaves the name null.
                    String name = null;
                    if (firstname != null) {
                        name = firstname;
                    }

                    if (lastname != null) {
                        if (name == null) {
                            name = lastname;
                        } else {
                            name += " " + lastname;
                        }
                    }

                    if (pictureUrl != null) {
                        // The picture download runs on its own and the record is saved without
                        // waiting for it; the file is named li plus the LinkedIn id.
                        new DownloadLinkedInPicture().execute(pictureUrl, id);
                    }

                    in.close();

                    final UserNetwork userNetwork = new UserNetwork();
                    userNetwork.setId(id);
                    userNetwork.setName(name);
                    userNetwork.setToken(accessToken.getToken());
                    userNetwork.setType(ParseConstants.NETWORK_CODE_LINKEDIN);
                    userNetwork.setUser(user);
                    userNetwork.setIsLinked(true);
                    // save() blocks until Parse answers, which is why it can run here on the
                    // worker thread; its ParseException is caught below.
                    userNetwork.save();

                    Log.e(TAG, "LinkedIn added!");
                    // onLink and createNetworkFragment change views and fragments, so they are
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLink(userNetwork);
                            createNetworkFragment(userNetwork);
                        }
                    });
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        t.start();

    }

    /**
     * Mirrors finishLinkedIn for Flickr: it dismisses the dialog, then on a worker thread swaps
     * the stored request token and the verifier for an access token, calls Flickr's test login
     * method, reads the user id and username from the XML reply, saves a new record and posts
     * onLink and createNetworkFragment to the UI thread. Only the access token's token string is
     * stored on the record.
     */
    private void finishFlickr(final String verifier) {
        DialogFragment f =
            (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
        f.dismiss();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                String username = null;

                Verifier oauthVerifier = new Verifier(verifier);

                accessToken = service.getAccessToken(requestToken, oauthVerifier);

                OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest?method=flickr.test.login");
                service.signRequest(accessToken, request);

                Log.e(TAG, "About to send request: " + request.getCompleteUrl());

                org.scribe.model.Response response = request.send();

                final String body = response.getBody();

                Log.e(TAG, "Response! " + body);

                try {
                    InputStream in = new ByteArrayInputStream(body.getBytes());
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, null);

                    // Expects a root rsp element holding a user element with an id attribute and a
                    // username child.
                    parser.nextTag();
                    parser.require(XmlPullParser.START_TAG, null, "rsp");
                    // nextTag skips whitespace and stops at each tag. The loop reads the id from
                    // the user start tag, then steps into username to read its text; the following
                    // nextTag meets the closing username tag, which ends the loop with both values
                    // set.
                    while (parser.nextTag() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            String xmlName = parser.getName();

                            if (xmlName.equals("user")) {
                                id = parser.getAttributeValue(null, "id");
                            } else if (xmlName.equals("username")) {
                                parser.next();
                                username = parser.getText();
                            }
                        }
                    }

                    in.close();

                    final UserNetwork userNetwork = new UserNetwork();
                    userNetwork.setId(id);
                    userNetwork.setName(username);
                    userNetwork.setToken(accessToken.getToken());
                    userNetwork.setType(ParseConstants.NETWORK_CODE_FLICKR);
                    userNetwork.setUser(user);
                    userNetwork.setIsLinked(true);
                    userNetwork.save();

                    Log.e(TAG, "Flickr added!");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLink(userNetwork);
                            createNetworkFragment(userNetwork);
                        }
                    });
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        t.start();

    }

    /**
     * Shows either the spinner overlay or the content. INVISIBLE rather than GONE keeps both
     * views' layout space, so the screen does not reflow when they swap.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.INVISIBLE);
        } else {
            loadingLayout.setVisibility(View.INVISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * AuthFragment forwards its cancel here; the spinner shown before the sign-in started is the
     * only thing to undo.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Log.e(TAG, "Auth dialog was cancelled!");
        showLoading(false);
    }

    /**
     * Shows the sign-in dialog under the tag dialog, the tag finishLinkedIn and finishFlickr use
     * to dismiss it. An older dialog with that tag is removed in the same transaction, and adding
     * it to the back stack lets Back pop the transaction. show() commits the transaction it is
     * given.
     */
    private void showWebView(String url) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);


        DialogFragment newFrag = AuthFragment.newInstance(url);
        newFrag.show(ft, "dialog");

    }


    /**
     * Prints the stack trace and shows the exception's message in a short toast.
     */
    private void displayException(Exception e) {
        e.printStackTrace();
        Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }



    /**
     * Fetches a Facebook account's large profile picture and saves it as fb plus the id in the
     * app's private files, the name loadProfilePicture looks for. doInBackground returns that
     * name, or null on any failure, and onPostExecute records the download time. The adapter
     * subclasses it to put the picture into the row once it is saved.
     */
    private class DownloadFacebookPicture extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            String filename = null;

            // With no id nothing is downloaded and null comes back, so onPostExecute stores
            // nothing.
            if (params != null && params.length != 0) {
                String urlPrefix = "https://graph.facebook.com/";
                String urlSuffix = "/picture?type=large";

                String userId = params[0];
                String urlString = urlPrefix + userId + urlSuffix;
                filename = "fb" + userId;

                try {
                    URL profilePicURL = new URL(urlString);
                    Log.e(TAG, profilePicURL.toExternalForm());

                    HttpURLConnection connection = (HttpURLConnection) profilePicURL.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
                    // MODE_PRIVATE replaces any earlier file with the same name, so a new download
                    // overwrites the cached picture.
                    FileOutputStream fos = openFileOutput(filename, Context.MODE_PRIVATE);
                    int len;
                    // Copies in 8192-byte chunks; read returns -1 at the end of the response, and
                    // only len bytes of each chunk are written.
                    byte[] buffer = new byte[8192];
                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }

                    input.close();
                    fos.close();
                } catch (MalformedURLException e) {
                    Log.e(TAG, "Malformed URL: " + urlString);
                    // Returning null makes onPostExecute, and the adapter's override, skip the
                    // result.
                    filename = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    filename = null;
                }

            }

            return filename;
        }

        protected void onPostExecute(String filename) {
            if (filename != null) {
                // Stores the time as milliseconds since the epoch under the file name, for example
                // under the key fb123; commit writes synchronously.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(filename, new Date().getTime());
                editor.commit();
            }
        }
    }


    /**
     * Same download-and-save steps as DownloadFacebookPicture, but the URL comes in as the first
     * parameter and the id as the second, giving the file name li plus the id. The length check
     * guards only the first parameter, so callers pass both, as finishLinkedIn does.
     */
    private class DownloadLinkedInPicture extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            String filename = null;

            if (params != null && params.length != 0) {
                String url = params[0];
                filename = "li" + params[1];

                try {
                    URL profilePicURL = new URL(url);
                    Log.e(TAG, profilePicURL.toExternalForm());

                    HttpURLConnection connection = (HttpURLConnection) profilePicURL.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
                    FileOutputStream fos = openFileOutput(filename, Context.MODE_PRIVATE);
                    int len;
                    byte[] buffer = new byte[8192];
                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }

                    input.close();
                    fos.close();
                } catch (MalformedURLException e) {
                    Log.e(TAG, "Malformed URL: " + url);
                    filename = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    filename = null;
                }

            }

            return filename;
        }

        /**
         * Records the download time under the file name, just as the Facebook task does.
         */
        protected void onPostExecute(String filename) {
            if (filename != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(filename, new Date().getTime());
                editor.commit();
            }
        }
    }
}

/*
 * Shows the scheduled posts of one linked social network account for the current Parse user, with
 * a header naming the account and a cached profile picture. The fragment reads a network object id
 * from its arguments, loads that UserNetwork record in the background, and in the callback sets
 * the header and action bar title through a per-type init method before calling showMessages.
 * showMessages queries the user's unarchived UserPosts for that network and fills the list.
 * Profile pictures are downloaded by AsyncTasks into app-private files named by a prefix plus the
 * network id, and the download time is stored in default shared preferences under the same name; a
 * new download starts only when more than a day has passed. Swiping a row asks to delete the post,
 * tapping opens the composer, and pull-to-refresh runs the post query again.
 */
package com.priteto.sharepa;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as the pull-to-refresh listener, so a swipe-down gesture on the list reaches onRefresh
 * below.
 */
public class NetworkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "NetworkFragment";

    /**
     * Sets no arguments, so the caller must give the returned fragment a Bundle with a "network"
     * string before it is added, or onCreate fails.
     */
    public static NetworkFragment newInstance() {
        NetworkFragment fragment = new NetworkFragment();
        return fragment;
    }

    private ListView listView;
    /**
     * Object id of the UserNetwork to show, read from the "network" argument in onCreate and used
     * by both background lookups.
     */
    private String networkId;
    private TextView mHeaderText;
    private ImageView mProfilePicture;
    private View loadingLayout;
    private RelativeLayout contentLayout;
    private ParseUser user;
    /**
     * Null until a UserNetwork lookup succeeds; the init methods, showMessages, unlink and both
     * download tasks read it, so none of them may run before that callback.
     */
    private UserNetwork userNetwork;
    /**
     * Replaced on each successful post query; the dismiss and click listeners read this field when
     * the event happens, so they always use the latest list.
     */
    private ArrayAdapter<PostItem> adapter;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the download step most recently started so onDestroy can cancel it; the Twitter chain
     * overwrites it when its second step begins.
     */
    private AsyncTask task;
    // Kept from onAttach, so a download that outlives the fragment still has its files and
    // preferences.
    private Context context;

    /**
     * Runs after onCreate, so networkId is already set when getUserNetwork is called at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The root is not attached here because the framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_network, container,
                false);

        loadingLayout = rootView.findViewById(R.id.loading_layout);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        mHeaderText = (TextView) rootView.findViewById(R.id.network_header);
        listView = (ListView) rootView.findViewById(R.id.listview_messages);
        mProfilePicture = (ImageView) rootView.findViewById(R.id.profile_pic);
        
        // Pull-to-refresh calls onRefresh on this fragment, which reloads only the posts, not the
        // network record.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(
                android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
        
     // Set up the swipe listener
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        listView,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            // Any row can be swiped away; the confirmation dialog is the only
                            // guard.
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                // Positions arrive highest first. Each one opens its own
                                // confirmation dialog for the post at that position now, which
                                // Delete removes even if another dialog shifted the list first.
                                for (final int position : reverseSortedPositions) {
                                    // The item is looked up now and captured, so the dialog acts
                                    // on this post object rather than on whatever sits at this
                                    // position later.
                                    final PostItem post = adapter.getItem(position);
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Delete post?")
                                            .setMessage(post.content)
                                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // The server delete runs in the background and its
                                                    // result is not checked, so the row disappears even
                                                    // if the delete fails.
                                                    post.parseObject.deleteInBackground();
                                                    // Removes the captured item from the adapter, so the
                                                    // list updates right away without a new query.
                                                    adapter.remove(post);
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    //do nothing
                                                }
                                            })
                                            .create()
                                            .show();

                                }
                            }
                        });
        // The empty view is added inside contentLayout, so it is hidden together with the list
        // while the loading layout is shown.
        View emptyView = inflater.inflate(R.layout.list_post_empty, contentLayout, false);
        contentLayout.addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.makeScrollListener());
        
        // Starts a record lookup here as well as in onStart; each callback that arrives while
        // attached sets userNetwork, sets the title and runs showMessages again.
        getUserNetwork();

        return rootView;
    }

    /**
     * Runs before onCreateView, which needs networkId and user from here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        // getArguments() returns null when no arguments were set, and this line then throws.
        networkId = getArguments().getString("network");
        // The Parse user signed in at creation time; the post query and unlink use this instance.
        user = ParseUser.getCurrentUser();
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_network, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs before onCreate, so context is set before any download task can start.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context lives as long as the process, unlike the activity, so the
        // download tasks can still write files and preferences after the fragment is gone.
        context = activity.getApplicationContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // get the user network, and show the appropriate messages
        ParseQuery<UserNetwork> query = ParseQuery.getQuery(UserNetwork.class);
        // Looks the record up by object id; on failure the stack trace is printed and the loading
        // layout stays visible.
        query.getInBackground(networkId, new GetCallback<UserNetwork>() {
            @Override
            public void done(UserNetwork network, ParseException e) {
                if (e != null) {
                    e.printStackTrace();
                } else if (getActivity() != null) {
                    // Hides the loader only briefly, since showMessages below shows it again until
                    // the posts arrive.
                    showLoading(false);
                    userNetwork = network;
                    String title = "Network";
                    // Type codes handled here: 0 Facebook, 1 Twitter, 3 LinkedIn, 4 Facebook Page,
                    // 5 Facebook Group, 6 Flickr. Any other code keeps the "Network" title and gets
                    // no header setup.
                    switch (userNetwork.getType()) {
                    case ParseConstants.NETWORK_CODE_FACEBOOK:
                        initAsFacebook();
                        title = "Facebook";
                        break;
                    case ParseConstants.NETWORK_CODE_TWITTER:
                        initAsTwitter();
                        title = "Twitter";
                        break;
                    case ParseConstants.NETWORK_CODE_LINKEDIN:
                        initAsLinkedIn();
                        title = "LinkedIn";
                        break;
                    case ParseConstants.NETWORK_CODE_FACEBOOK_PAGE:
                        initAsFacebookPage();
                        title = "Facebook Page";
                        break;
                    case ParseConstants.NETWORK_CODE_FACEBOOK_GROUP:
                        initAsFacebookGroup();
                        title = "Facebook Group";
                        break;
                    case ParseConstants.NETWORK_CODE_FLICKR:
                        initAsFlickr();
                        title = "Flickr";
                        break;
                    }
                    // An answer that comes after the fragment was detached is dropped above.
                    Activity activity = getActivity();
                    ActionBar bar = activity.getActionBar();
                    bar.setTitle(title);
                    showMessages();
                }
            }
        });
    }
    
    @Override
    public void onDestroy() {
        // Cancels whichever download step is current; one that is already running finishes with
        // the application context.
        super.onDestroy();
        // Null when no download was started, for example when a cached picture was fresh enough or
        // the type does not download.
        if (task != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a cancelled
            // download stores no timestamp and the next visit tries again.
            task.cancel(true);
        }
    }

    /**
     * Same lookup as in onStart, except that the title comes from ParseConstants by type code and
     * there is no Flickr case, so a Flickr account gets no header text from this path.
     */
    private void getUserNetwork() {
        // get the user network, and show the appropriate messages
        ParseQuery<UserNetwork> query = ParseQuery.getQuery(UserNetwork.class);
        query.getInBackground(networkId, new GetCallback<UserNetwork>() {
            @Override
            public void done(UserNetwork network, ParseException e) {
                if (e != null) {
                    e.printStackTrace();
                } else if (getActivity() != null) {
                    showLoading(false);
                    userNetwork = network;
                    // Title text comes from the type code in one call instead of per-case strings.
                    String title = ParseConstants
                            .getNetworkNameByCode(network.getType());
                    switch (userNetwork.getType()) {
                    case ParseConstants.NETWORK_CODE_FACEBOOK:
                        initAsFacebook();
                        break;
                    case ParseConstants.NETWORK_CODE_TWITTER:
                        initAsTwitter();
                        break;
                    case ParseConstants.NETWORK_CODE_LINKEDIN:
                        initAsLinkedIn();
                        break;
                    case ParseConstants.NETWORK_CODE_FACEBOOK_PAGE:
                        initAsFacebookPage();
                        break;
                    case ParseConstants.NETWORK_CODE_FACEBOOK_GROUP:
                        initAsFacebookGroup();
                        break;
                    }
                    Activity activity = getActivity();
                    ActionBar bar = activity.getActionBar();
                    bar.setTitle(title);
                    showMessages();
                }
            }
        });
    }

    /**
     * Loads the posts for the current user and userNetwork and rebuilds the adapter; it can run
     * many times, from the lookup callbacks and from pull-to-refresh.
     */
    private void showMessages() {
        Log.e(TAG, "Showing messages for this network: "
                + userNetwork.getName());
        // Hides the content while the query runs; each callback path below hides the loader again,
        // except a success that arrives after the fragment is detached.
        showLoading(true);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserPosts");
        query.whereEqualTo("rel_belongs_to", user);
        // For an array field, Parse's equality constraint matches posts whose array contains this
        // network, so posts shared to several networks show in each.
        query.whereEqualTo("arr_selected_networks", userNetwork);
        query.whereEqualTo("bool_archived", false);
        // Earliest scheduled date first.
        query.addAscendingOrder("date_when");
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> postList, ParseException e) {
                if (e != null) {
                    Log.e(TAG, "ERROR: " + e.getLocalizedMessage());
                    e.printStackTrace();
                    // Stops the refresh spinner and shows the content, which keeps the adapter
                    // from the previous load.
                    refreshLayout.setRefreshing(false);
                    showLoading(false);
                } else {
                    // The rows are built first, and the adapter is created only if the fragment is
                    // still attached.
                    List<PostItem> adapterList = new ArrayList<PostItem>();
                    UrlDetector urlDetector = new UrlDetector();
                    for (int i = 0; i < postList.size(); i++) {
                        Log.d(TAG, "PostList size: " + postList.size());
                        ParseObject post = postList.get(i);
                        PostItem newItem = new PostItem();
                        newItem.date = post.getDate("date_when");
                        newItem.content = post.getString("txt_content");
                        newItem.parseObject = post;
                        // Each selected network is stored as a JSON object; only its objectId is
                        // kept for the composer.
                        JSONArray networks = post
                                .getJSONArray("arr_selected_networks");
                        // One slot per network; a slot whose entry throws JSONException stays
                        // null. For example, two entries with objectIds "a" and "b" give ids {"a",
                        // "b"}.
                        String[] ids = new String[networks.length()];
                        for (int j = 0; j < networks.length(); j++) {
                            try {
                                JSONObject networkObject = (JSONObject) networks
                                        .get(j);
                                ids[j] = networkObject.getString("objectId");
                            } catch (JSONException jsonError) {
                                jsonError.printStackTrace();
                            }
                        }
                        newItem.selectedNetworkIds = ids;
                        Log.d(TAG, Arrays.toString(ids));
                        // Keeps the first URL UrlDetector finds in the post text, for the adapter
                        // to use.
                        newItem.link = urlDetector.extractFirstUrl(newItem.content);
                        adapterList.add(newItem);
                    }

                    // A result that arrives after the fragment is detached is dropped, and the
                    // loader and spinner are left as they are.
                    if (getActivity() != null) {
                        // Twitter rows use PostAdapter; every other type uses PostAdapterWithLink.
                        if (userNetwork.getType() == ParseConstants.NETWORK_CODE_TWITTER) {
                            adapter = new PostAdapter(
                                    getActivity(),
                                    R.layout.list_post_row,
                                    R.id.post_content,
                                    adapterList
                                    );
                        } else {
                            adapter = new PostAdapterWithLink(
                                    getActivity(),
                                    R.layout.list_post_row,
                                    R.id.post_content,
                                    adapterList
                                    );
                        }
                        refreshLayout.setRefreshing(false);
                        listView.setAdapter(adapter);

                        // Set again on each load; the handler reads the adapter field at click
                        // time.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                Intent intent = new Intent(getActivity(),
                                        ComposeActivity.class);
                                // The composer receives the post's id, text, date and network ids
                                // so it can edit that post.
                                PostItem post = adapter.getItem(position);
                                intent.putExtra("PostID",
                                        post.parseObject.getObjectId());
                                intent.putExtra("PostMessage", post.content);
                                intent.putExtra("PostTime", post.date);
                                intent.putExtra("PostNetworks",
                                        post.selectedNetworkIds);
                                startActivity(intent);
                            }
                        });

                        showLoading(false);
                    }
                }
            }
        });
    }

    /**
     * Sets the header name and either starts a picture download or shows the cached file,
     * depending on the stored download time.
     */
    private void initAsFacebook() {
        mHeaderText.setText(userNetwork.getName());
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Key "fb" plus the network id, the same name the download task uses for the file and the
        // timestamp; 0 when nothing was stored, which makes the check below start a download.
        long lastDownload = prefs.getLong("fb" + userNetwork.getId(), 0);
        long now = (new Date()).getTime();
        // A day is 24*60*60*1000 = 86,400,000 ms, which fits in an int. Stored at 10:00 yesterday
        // and read at 09:00 today is 23 hours, so the cached file is shown.
        if (now > lastDownload + 24 * 60 * 60 * 1000) {
            // do an async task to download the profile picture
            task = new DownloadFacebookProfilePicture().execute();
        } else {
            // The code is matched against the network type constants in loadProfilePicture to
            // choose the file prefix.
            loadProfilePicture(0);
        }
        
        
    }
    
    /**
     * Needs two background steps: one asks the Twitter API for the picture URL, the other
     * downloads that image.
     */
    private void initAsTwitter() {
        mHeaderText.setText("@" + userNetwork.getName());
        // Made visible before any picture exists; loadProfilePicture hides it again if no file is
        // found.
        mProfilePicture.setVisibility(View.VISIBLE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        long lastDownload = prefs.getLong("tw" + userNetwork.getId(), 0);
        long now = (new Date()).getTime();
        if (now > lastDownload + 24 * 60 * 60 * 1000) {
            // do an async task to download the profile picture
            task = new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    String profilePicUrl = null;
                    if (params != null && params[0] != null) {
                        try {
                            //apache httpclient
                            HttpClient client = new DefaultHttpClient();
                            HttpGet verifyGet = new HttpGet("https://api.twitter.com/1.1/users/show.json?screen_name=" + params[0]);
                            // Signs the request with the Twitter credentials held by Parse's
                            // Twitter utils, since the users/show endpoint requires an
                            // authenticated call.
                            ParseTwitterUtils.getTwitter().signRequest(verifyGet);
                            HttpResponse response = client.execute(verifyGet);
                            InputStream is = response.getEntity().getContent();
                            Scanner scanner = new Scanner(is);
                            // "\\A" matches only at the start of input, so the whole response
                            // becomes one token; an empty body gives null.
                            scanner.useDelimiter("\\A");
                            String responseString = scanner.hasNext() ? scanner.next() : null;
                            scanner.close();
                            // A null response string makes this constructor throw inside the try,
                            // so the method returns null.
                            JSONObject userJson = new JSONObject(responseString);
                            profilePicUrl = userJson.getString("profile_image_url");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return profilePicUrl;
                }
                
                @Override
                protected void onPostExecute(String url) {
                    // Starts the second step even when url is null; that step then fails at new
                    // URL(null) with MalformedURLException and stores nothing.
                    task = new DownloadTwitterProfilePicture().execute(url);
                }
            }.execute(userNetwork.getName());
        } else {
            // Shows the cached file for this account without any network call.
            loadProfilePicture(1);
        }
    }
    
    /**
     * Uses the Facebook path, so the picture is fetched by the page's id and cached under the "fb"
     * key.
     */
    private void initAsFacebookPage() {
        initAsFacebook();
    }
    
    /**
     * Same as a page: the group id goes to the Facebook picture download under the "fb" key.
     */
    private void initAsFacebookGroup() {
        initAsFacebook();
    }
    
    /**
     * No download happens here; the picture shows only if a file for this account already exists
     * under its prefix, otherwise the view is hidden.
     */
    private void initAsLinkedIn() {
        mHeaderText.setText(userNetwork.getName());
        mProfilePicture.setVisibility(View.VISIBLE);
        loadProfilePicture(3);
    }
    
    /**
     * Only the header is set; the picture view is left as the layout declared it.
     */
    private void initAsFlickr() {
        mHeaderText.setText(userNetwork.getName());
    }

    /**
     * Marks the account unlinked for the current network type and saves that flag, then calls
     * onUnlink on the host, which must be a MainActivity. Types without a case, such as groups and
     * Flickr, only hide the loader and log the code.
     */
    private void unlink() {
        showLoading(true);
        switch (userNetwork.getType()) {
        case ParseConstants.NETWORK_CODE_FACEBOOK:
            ParseFacebookUtils.unlinkInBackground(user, new SaveCallback() {

                @Override
                public void done(ParseException ex) {
                    if (ex != null) {
                        ex.printStackTrace();
                        showLoading(false);
                    } else {
                        Log.d(TAG, "Done unlinking! Deleting user...");
                        // Only logs when the user still shows as linked; the flag below is cleared
                        // regardless.
                        if (ParseFacebookUtils.isLinked(user)) {
                            Log.e(TAG, "uh... user was NOT unlinked");
                        }
                        
                        // The local record is changed before the save, so it shows false even if
                        // the save below fails.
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
                                    ((MainActivity) getActivity())
                                            .onUnlink(userNetwork);
                                }
                            }
                        });
                    }
                }
            });
            break;
        case ParseConstants.NETWORK_CODE_TWITTER:
            // Unlinks Twitter from the Parse user first; the network record is saved only after
            // that succeeds.
            ParseTwitterUtils.unlinkInBackground(user, new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {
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
                                    ((MainActivity) getActivity())
                                            .onUnlink(userNetwork);
                                }
                            }
                        });
                    }
                }
            });
            break;
        case ParseConstants.NETWORK_CODE_LINKEDIN:
            // LinkedIn has no Parse unlink step, so only the record's flag is cleared and saved.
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
                        ((MainActivity) getActivity())
                                .onUnlink(userNetwork);
                    }
                }
            });
            break;
        case ParseConstants.NETWORK_CODE_FACEBOOK_PAGE:
            // Pages are not unlinked from the user; only this record's flag is cleared, since the
            // user's own Facebook link may still serve other networks.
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
                        ((MainActivity) getActivity())
                                .onUnlink(userNetwork);
                    }
                }
            });
            break;
        default:
            showLoading(false);
            Log.e(TAG, "Error unlinking: unknown code: "
                    + userNetwork.getType());
        }
        
    }
    
    /**
     * Maps a type code to the file prefix used by the download tasks. A code with no case leaves
     * the prefix empty, so the file name is just the network id.
     */
    private void loadProfilePicture(int type) {
        String prefix = "";
        switch (type) {
        case ParseConstants.NETWORK_CODE_FACEBOOK:
            prefix = "fb";
            break;
        case ParseConstants.NETWORK_CODE_FACEBOOK_PAGE:
            prefix = "fb";
            break;
        case ParseConstants.NETWORK_CODE_TWITTER:
            prefix = "tw";
            break;
        case ParseConstants.NETWORK_CODE_LINKEDIN:
            prefix = "li";
            break;
        }
        
        loadProfilePicture(prefix);
    }
    
    private void loadProfilePicture(String prefix) {
        FileInputStream input;
        try {
            // openFileInput throws FileNotFoundException when nothing was stored under this name,
            // which hides the picture view.
            input = context.openFileInput(prefix + userNetwork.getId());
            // BitmapFactory.decodeStream returns null for data it cannot decode, and setting a
            // null bitmap clears the image.
            mProfilePicture.setImageBitmap(BitmapFactory.decodeStream(input));
            mProfilePicture.setVisibility(View.VISIBLE);
            input.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "No file exists");
            mProfilePicture.setVisibility(View.GONE);
        } catch (IOException e) {
            // An IOException here comes from close, after the image is already set.
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each layout's space, so switching does not move the other
     * views.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            loadingLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Second step of the Twitter chain: it copies the image at the given URL into the file "tw"
     * plus the network id and returns that name, or null on failure.
     */
    private class DownloadTwitterProfilePicture extends
        AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String urlString;
            String userId;
            String filename = null;
            if (urls != null && urls.length >= 1) {
                urlString = urls[0];
                // Read on the background thread, so userNetwork must stay set while this runs.
                userId = userNetwork.getId();
                filename = "tw" + userId;
                URL profilePicURL;
                try {
                    profilePicURL = new URL(urlString);
                    Log.e(TAG, profilePicURL.toExternalForm());
                    // toURI can throw URISyntaxException for a URL that does not form a valid URI,
                    // which is handled like a download failure.
                    HttpGet httpRequest = new HttpGet(profilePicURL.toURI());
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpclient
                            .execute(httpRequest);
                    HttpEntity responseEntity = httpResponse.getEntity();
                    // BufferedHttpEntity reads the whole body into memory before the copy below.
                    BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
                            responseEntity);
                    InputStream input = bufHttpEntity.getContent();

                    FileOutputStream fos = context.openFileOutput(
                            filename, Context.MODE_PRIVATE);

                    // Copies in 4 KB chunks; read returns -1 at the end of the stream, which ends
                    // the loop.
                    int bufferSize = 1024 * 4;
                    byte[] bytes = new byte[bufferSize];
                    int len = input.read(bytes);
                    while (len != -1) {
                        fos.write(bytes, 0, len);
                        len = input.read(bytes);
                    }
                    input.close();
                    fos.close();
                } catch (MalformedURLException e) {
                    // Every failure returns null, so onPostExecute skips the timestamp and the
                    // next visit downloads again.
                    filename = null;
                    Log.e(TAG, "Malformed URL: " + urlString);
                } catch (IOException e) {
                    filename = null;
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    filename = null;
                    e.printStackTrace();
                }
            }
            return filename;
        }

        @Override
        protected void onPostExecute(String filename) {
            // The file name doubles as the preferences key, the same "tw" plus id that
            // initAsTwitter reads, so the timestamp and the file always share a name.
            if (filename != null) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                // commit writes synchronously on the UI thread, so the new time is stored before
                // the picture is loaded.
                editor.putLong(filename, (new Date()).getTime());
                editor.commit();
                // Loads the file just written through the same prefix lookup as a cached load.
                loadProfilePicture(1);
            }
        }
    }

    /**
     * Single-step download: the picture URL is built from the network id, with no API lookup
     * first.
     */
    private class DownloadFacebookProfilePicture extends
            AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String urlString;
            String userId;
            String filename = null;
            String urlPrefix = "https://graph.facebook.com/";
            String urlSuffix = "/picture?type=large";

            userId = userNetwork.getId();
            // The network id goes between the fixed prefix and the suffix that asks for the large
            // picture.
            urlString = urlPrefix + userId + urlSuffix;
            // Set before the try, so it is returned only if the copy completes; every catch clears
            // it.
            filename = "fb" + userId;
            URL profilePicURL;
            try {
                profilePicURL = new URL(urlString);
                Log.e(TAG, profilePicURL.toExternalForm());
                HttpURLConnection connection = (HttpURLConnection) profilePicURL
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();

                BufferedInputStream input = new BufferedInputStream(
                        connection.getInputStream());
                FileOutputStream fos = context.openFileOutput(filename,
                        Context.MODE_PRIVATE);

                // Copies in 8 KB chunks until read returns -1.
                int bufferSize = 1024 * 8;
                byte[] bytes = new byte[bufferSize];
                int len = input.read(bytes);
                while (len != -1) {
                    fos.write(bytes, 0, len);
                    len = input.read(bytes);
                }
                input.close();
                fos.close();
            } catch (MalformedURLException e) {
                filename = null;
                Log.e(TAG, "Malformed URL: " + urlString);
            } catch (IOException e) {
                filename = null;
                e.printStackTrace();
            }
            return filename;
        }

        @Override
        protected void onPostExecute(String filename) {
            // Stores the time under "fb" plus id, the key initAsFacebook checks, then shows the
            // new file.
            if (filename != null) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(filename, (new Date()).getTime());
                editor.commit();
                loadProfilePicture(0);    
            }
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // Runs only the post query; the record and profile picture are not reloaded. The query
        // callback stops the spinner.
        showMessages();
    }
}

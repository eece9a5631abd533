/*
 * Drives the navigation drawer from mItems, a list that the adapter shows directly. loadNetworks
 * fills the list asynchronously with the user's linked UserNetwork rows, then adds one unlinked
 * row per linkable type that has none. It then tells the host which screen to show. linkNetwork
 * and unlinkNetwork edit the same list later. The add button asks for a Facebook Page or Group,
 * lists the user's ones through the Graph API and hands them to MainActivity's pickers. The host
 * must implement NavigationDrawerCallbacks and be a MainActivity, and it must call setUp before
 * the drawer toggle works.
 */
package com.priteto.sharepa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: the user's linked networks, then a row for each network type that can
 * still be linked. The host activity is the NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

    private static final String TAG = "NavigationDrawerFragment";

    /**
     * The network types a user links from the drawer: Facebook, Twitter, LinkedIn and Flickr.
     */
    private static final int[] LINKABLE_TYPES = new int[]{ParseConstants.NETWORK_CODE_FACEBOOK,
            ParseConstants.NETWORK_CODE_TWITTER, ParseConstants.NETWORK_CODE_LINKEDIN,
            ParseConstants.NETWORK_CODE_FLICKR};

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position, UserNetwork userNetwork);

        void onNavigationDrawerItemSelected(int position, int networkType);

        void onCheckPressed(UserNetwork userNetwork);

        void createDefaultNetworkFragment();
    }

    /**
     * Set in onAttach; a host that does not implement the interface fails there with a
     * ClassCastException.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Stays null until setUp runs, which is why onOptionsItemSelected checks it.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    private DrawerAdapter mAdapter;
    /**
     * The adapter is backed by this same list, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private final List<NetworkDrawerItem> mItems = new ArrayList<NetworkDrawerItem>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onOptionsItemSelected is never called, so the home button
        // could not open the drawer.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mDrawerListView = (ListView) rootView.findViewById(R.id.drawer_listview);
        // The list is still empty here; loadNetworks fills it when its query returns.
        mAdapter = new DrawerAdapter(getActivity(), mItems);
        mDrawerListView.setAdapter(mAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        rootView.findViewById(R.id.button_addsocial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFacebookPageOrGroup();
            }
        });

        // The query is asynchronous, so the drawer shows no rows until it completes.
        loadNetworks();
        return rootView;
    }

    /**
     * Keeps the drawer; it opens from the edge and from the action bar's home button.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // This container is the view that selectItem closes.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // restoreActionBar sets the title MainActivity started with: keep the shown screen's
                CharSequence title = getActivity().getActionBar().getTitle();
                ((MainActivity) getActivity()).restoreActionBar();
                getActivity().getActionBar().setTitle(title);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posting defers syncState until the drawer layout has run, so the indicator matches the
        // drawer's restored open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press; any other item goes to the default handling.
        return (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item))
                || super.onOptionsItemSelected(item);
    }

    /**
     * Lists the user's linked networks, then the linkable types that have none, and chooses the
     * first linked one, or the default screen without any.
     */
    private void loadNetworks() {
        ParseQuery<UserNetwork> query = ParseQuery.getQuery(UserNetwork.class);
        query.whereEqualTo(ParseConstants.USERNETWORKS_USER, ParseUser.getCurrentUser());
        query.whereEqualTo(ParseConstants.USERNETWORKS_ISLINKED, true);
        query.findInBackground(new FindCallback<UserNetwork>() {
            @Override
            public void done(List<UserNetwork> networks, ParseException e) {
                // On an error the list is left as it was and the host is not told, so no screen is
                // chosen.
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                // Clearing first keeps a reload from duplicating rows.
                mItems.clear();
                for (UserNetwork network : networks) {
                    mItems.add(new NetworkDrawerItem(network, true));
                }
                // hasLinkedType scans the linked rows just added, so they must go in first. For
                // example, with only Twitter linked the rows become Twitter (linked), then
                // Facebook, LinkedIn and Flickr (unlinked).
                for (int type : LINKABLE_TYPES) {
                    if (!hasLinkedType(type)) {
                        mItems.add(new NetworkDrawerItem(type));
                    }
                }
                mAdapter.notifyDataSetChanged();

                if (networks.isEmpty()) {
                    mCallbacks.createDefaultNetworkFragment();
                } else {
                    // Linked rows come first, so position 0 is the row for networks.get(0).
                    mCallbacks.onNavigationDrawerItemSelected(0, networks.get(0));
                }
            }
        });
    }

    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            // mDrawerLayout is null until setUp, and then the drawer is not closed.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        NetworkDrawerItem item = mItems.get(position);
        // A linked row opens that network; an unlinked row passes only its type so the host can
        // start linking it.
        if (item.isNetworkLinked) {
            mCallbacks.onNavigationDrawerItemSelected(position, item.userNetwork);
        } else {
            mCallbacks.onNavigationDrawerItemSelected(position, item.networkType);
        }
    }

    /**
     * Only linked rows count, so an unlinked placeholder of the same type does not match.
     */
    private boolean hasLinkedType(int type) {
        for (NetworkDrawerItem item : mItems) {
            if (item.isNetworkLinked && item.networkType == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a row already holds a network with this type and id; unlinked rows have no
     * userNetwork and are skipped.
     */
    public boolean containsNetwork(String id, int type) {
        for (NetworkDrawerItem item : mItems) {
            if (item.userNetwork != null && item.userNetwork.getType() == type
                    && id.equals(item.userNetwork.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the network as linked, in the place of its type's unlinked row if there is one.
     */
    public void linkNetwork(UserNetwork userNetwork) {
        // The linked row takes the position of its type's placeholder. In this file, placeholders
        // are only created for LINKABLE_TYPES, so a Facebook Page or Group is appended at the end.
        NetworkDrawerItem linked = new NetworkDrawerItem(userNetwork, true);
        for (int i = 0; i < mItems.size(); i++) {
            NetworkDrawerItem item = mItems.get(i);
            if (!item.isNetworkLinked && item.networkType == linked.networkType) {
                mItems.set(i, linked);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        addToListView(linked);
    }

    /**
     * Drops the network's row; its type's unlinked row comes back when no linked one is left.
     */
    public void unlinkNetwork(UserNetwork userNetwork) {
        // Rows are matched by objectId, and only the first match is removed.
        for (int i = 0; i < mItems.size(); i++) {
            NetworkDrawerItem item = mItems.get(i);
            if (item.userNetwork != null
                    && item.userNetwork.getObjectId().equals(userNetwork.getObjectId())) {
                mItems.remove(i);
                break;
            }
        }
        int type = userNetwork.getType();
        // The placeholder comes back only for a linkable type that has no other linked row left.
        // It is appended at the end, not at its old position.
        for (int linkable : LINKABLE_TYPES) {
            if (linkable == type && !hasLinkedType(type)) {
                mItems.add(new NetworkDrawerItem(type));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addToListView(NetworkDrawerItem item) {
        mItems.add(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for a Page or a Group, then lists the user's ones from Facebook in MainActivity's
     * picker; without a session or on an error the picker gets null.
     */
    private void chooseFacebookPageOrGroup() {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"Facebook Page", "Facebook Group"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 is "Facebook Page", so which == 0 asks for Pages and 1
                                // for Groups.
                                requestFacebookNetworks(which == 0);
                            }
                        })
                .show();
    }

    private void requestFacebookNetworks(final boolean pages) {
        final MainActivity activity = (MainActivity) getActivity();
        // Without a Facebook session no request is made, and the picker is shown with null.
        final Session session = ParseFacebookUtils.getSession();
        if (session == null) {
            showFacebookNetworks(activity, pages, null);
            return;
        }
        // Pages are read from /me/accounts and groups from /me/groups; the callback fills the same
        // list shape for both.
        new Request(session, pages ? "/me/accounts" : "/me/groups", null, HttpMethod.GET,
                new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        // The list stays null on a request error, which the picker receives as is.
                        List<UserNetwork> networks = null;
                        if (response.getError() != null) {
                            Log.e(TAG, response.getError().getErrorMessage());
                        } else {
                            try {
                                JSONArray data = response.getGraphObject().getInnerJSONObject()
                                        .getJSONArray("data");
                                networks = new ArrayList<UserNetwork>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject entry = data.getJSONObject(i);
                                    UserNetwork network = new UserNetwork();
                                    network.setId(entry.getString("id"));
                                    network.setName(entry.getString("name"));
                                    // Each page entry carries its own access token; groups reuse
                                    // the user's session token.
                                    network.setToken(pages ? entry.getString("access_token")
                                            : session.getAccessToken());
                                    network.setType(pages ? ParseConstants.NETWORK_CODE_FACEBOOK_PAGE
                                            : ParseConstants.NETWORK_CODE_FACEBOOK_GROUP);
                                    network.setUser(ParseUser.getCurrentUser());
                                    network.setIsLinked(true);
                                    networks.add(network);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // One malformed entry discards the whole list, not just that
                                // entry.
                                networks = null;
                            }
                        }
                        // The picker is shown in every case, with null on failure.
                        showFacebookNetworks(activity, pages, networks);
                    }
                }).executeAsync();
    }

    private void showFacebookNetworks(MainActivity activity, boolean pages, List<UserNetwork> networks) {
        if (pages) {
            activity.showFacebookPagesDialog(networks);
        } else {
            activity.showFacebookGroupsDialog(networks);
        }
    }

    /**
     * Rows of list_drawer_row: the type's icon, the item's name, and a check mark for linked rows
     * or a plus for unlinked ones.
     */
    private class DrawerAdapter extends ArrayAdapter<NetworkDrawerItem> {

        public DrawerAdapter(Context context, List<NetworkDrawerItem> items) {
            // The superclass fills R.id.network_name with each item's toString().
            super(context, R.layout.list_drawer_row, R.id.network_name, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass recycles convertView and sets the name text, so only the icon and
            // markers are set here.
            View view = super.getView(position, convertView, parent);
            final NetworkDrawerItem item = getItem(position);

            ImageView logo = (ImageView) view.findViewById(R.id.network_logo);
            // Every field below is reset on each call, because a recycled row may still show a
            // different item's state.
            logo.setImageResource(getIconForType(item.networkType));

            View check = view.findViewById(R.id.drawer_connected);
            // The check mark is hidden on unlinked rows, so its listener, which passes
            // item.userNetwork, is only reachable for linked rows.
            check.setVisibility(item.isNetworkLinked ? View.VISIBLE : View.GONE);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallbacks.onCheckPressed(item.userNetwork);
                }
            });
            view.findViewById(R.id.image_plus)
                    .setVisibility(item.isNetworkLinked ? View.GONE : View.VISIBLE);
            return view;
        }
    }

    private static int getIconForType(int networkType) {
        switch (networkType) {
            case ParseConstants.NETWORK_CODE_TWITTER:
                return R.drawable.navdrawer_icon_twitter_81x81;
            case ParseConstants.NETWORK_CODE_LINKEDIN:
                return R.drawable.navdrawer_icon_linkedin_81x81;
            case ParseConstants.NETWORK_CODE_FLICKR:
                return R.drawable.navdrawer_icon_flickr_81x81;
            // Facebook and every type not listed here, including Page and Group, use the Facebook
            // icon.
            default:
                return R.drawable.navdrawer_icon_facebook_81x81;
        }
    }
}

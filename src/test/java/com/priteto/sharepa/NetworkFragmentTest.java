/*
 * Drives the network screen of `MainActivity` against the test backend and checks how it lists,
 * refreshes, deletes and edits an account's posts. The `startOn` helper waits until the screen
 * shows a given number of posts, then leaves extra time for the second load to land. Posts are
 * saved through the base class with a date, an archived flag and the accounts they belong to. One
 * test serves a small HTML page from a local `HttpServer` to check the link preview. Two tests
 * exercise `UrlDetector` and `SwipeDismissListViewTouchListener` on their own, outside the
 * activity.
 */
package com.priteto.sharepa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The network screen: an account's posts, refresh, swipe to delete, tap to edit, link previews.
 */
public class NetworkFragmentTest extends BackendTestCase {

    private MainActivity main;
    private ListView list;

    private NetworkFragment startOn(int postCount) throws Exception {
        // `visible()` attaches the views so rows get laid out and the swipe gestures can hit them.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof NetworkFragment);
        NetworkFragment fragment = (NetworkFragment) main.getFragmentManager().findFragmentById(R.id.container);
        list = (ListView) fragment.getView().findViewById(R.id.listview_messages);
        // Waits for the adapter, the expected count and the content layout becoming visible, which
        // only happens once the load finishes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == postCount
                && fragment.getView().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        // onCreateView and onStart each load the posts: let the second load land too.
        long settled = System.currentTimeMillis() + 1500;
        // The deadline is fixed before the lambda, so `waitFor` polls until the wall clock passes
        // it.
        waitFor(() -> System.currentTimeMillis() > settled);
        return fragment;
    }

    private PostItem item(int position) {
        // Adapter items are PostItem objects, which hold the post's fields read by the assertions.
        return (PostItem) list.getAdapter().getItem(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountsUnarchivedPostsOldestFirstAndRefreshes() throws Exception {
        signUpNewUser();
        UserNetwork linkedIn = saveNetwork(3, "li-1", "Ada Lovelace", true);
        UserNetwork other = saveNetwork(6, "fl-1", "Other account", false);
        NetworkFragment fragment = startOn(0);
        assertEquals("Ada Lovelace", text(fragment.getView(), R.id.network_header));
        assertEquals("LinkedIn", main.getActionBar().getTitle().toString());
        // With no posts yet, the list's empty view is shown.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        long now = System.currentTimeMillis();
        // Two hours and ten minutes ahead, a time that later reads as "In 2 hours".
        savePost("later post", new Date(now + 2 * DateUtils.HOUR_IN_MILLIS + 10 * DateUtils.MINUTE_IN_MILLIS), false, linkedIn);
        // Three days back and tied to two accounts, so it counts for this screen and carries two
        // network ids.
        savePost("earlier post", new Date(now - 3 * DateUtils.DAY_IN_MILLIS), false, linkedIn, other);
        // Archived and other-account posts are saved so the count of 2 proves both are left out.
        savePost("archived post", new Date(now), true, linkedIn);
        savePost("other account's post", new Date(now), false, other);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_container);
        // Turning the spinner on by hand lets the assertion below prove that the reload turns it
        // off.
        refresh.setRefreshing(true);
        fragment.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(refresh.isRefreshing());
        assertTrue(list.getAdapter() instanceof PostAdapterWithLink);

        // Oldest first: the post three days back comes before the one two hours ahead.
        assertEquals("earlier post", item(0).content);
        assertEquals("later post", item(1).content);
        assertEquals(2, item(0).selectedNetworkIds.length);
        View later = list.getAdapter().getView(1, null, list);
        assertEquals("In 2 hours", text(later, R.id.post_time));
        View earlier = list.getAdapter().getView(0, null, list);
        assertFalse(text(earlier, R.id.post_time).contains("ago"));
        // A post without a URL hides the preview block.
        assertEquals(View.GONE, earlier.findViewById(R.id.post_link_layout).getVisibility());

        // Leaving the screen before the account's lookup has come back drops the answer.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> left.get().getFragmentManager().findFragmentById(R.id.container) instanceof NetworkFragment);
        left.destroy();
        long dropped = System.currentTimeMillis() + 1500;
        // No assertion follows: the wait only gives a late answer time to fail the test if it were
        // still applied.
        waitFor(() -> System.currentTimeMillis() > dropped);
    }

    @Test
    public void swipeAsksBeforeDeletingAndTapOpensTheEditor() throws Exception {
        signUpNewUser();
        UserNetwork twitter = saveNetwork(1, "tw-1", "ada", true);
        // Posts three days ahead, one second apart, so their order in the list is fixed.
        Date when = new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 3);
        ParseObject first = savePost("first post", when, false, twitter);
        ParseObject second = savePost("second post", new Date(when.getTime() + 1000), false, twitter);
        savePost("third post", new Date(when.getTime() + 2000), false, twitter);
        startOn(3);
        assertTrue(list.getAdapter() instanceof PostAdapter);

        // A drag of 0.7 asks for confirmation, with the post's text as the message.
        swipe(list, 0, 0.7f);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("first post", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertEquals(3, list.getAdapter().getCount());

        ShadowAlertDialog.reset();
        // A short drag of 0.2 brings up no dialog at all.
        swipe(list, 0, 0.2f);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Two rows swiped before either is confirmed: each dialog deletes its own post.
        swipe(list, 1, 0.7f);
        AlertDialog confirmSecond = ShadowAlertDialog.getLatestAlertDialog();
        // The second swipe's dialog is confirmed first, so the test also covers confirmations that
        // arrive out of order.
        swipe(list, 0, 0.7f);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirmSecond.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("third post", item(0).content);
        // Deletion reaches the backend asynchronously, so both objectIds are polled until neither
        // remains.
        waitFor(() -> ParseQuery.getQuery(ParseConstants.USERPOSTS)
                .whereContainedIn("objectId", Arrays.asList(first.getObjectId(), second.getObjectId())).count() == 0);

        ParseObject third = item(0).parseObject;
        // A drag of 0 acts as a tap and opens the editor.
        swipe(list, 0, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(third.getObjectId(), edit.getStringExtra("PostID"));
        assertEquals("third post", edit.getStringExtra("PostMessage"));
        assertEquals(third.getDate("date_when"), edit.getSerializableExtra("PostTime"));
        // The networks go over as the accounts' objectIds, not their external ids.
        assertArrayEquals(new String[]{twitter.getObjectId()}, edit.getStringArrayExtra("PostNetworks"));
    }

    @Test
    public void postWithALinkShowsThePagesPreview() throws Exception {
        // Port 0 lets the system pick a free port, read back below through `getAddress()`.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            // Both a title tag and an og:title are present; the assertion expects the og:title.
            byte[] page = ("<html><head><title>Plain title</title>"
                    + "<meta property=\"og:title\" content=\"Page title\">"
                    + "<meta name=\"description\" content=\"What the page is about\"></head>"
                    + "<body><img src=\"/picture.png\"></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // Sends the exact body length, so the response needs no chunking.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            signUpNewUser();
            UserNetwork flickr = saveNetwork(6, "fl-1", "ada", true);
            savePost("Look at " + url + " today", new Date(), false, flickr);
            // One minute later than the link post, so the link post sorts first at position 0.
            savePost("no link here", new Date(System.currentTimeMillis() + 60000), false, flickr);
            startOn(2);
            // The extracted link stops at the space after the URL.
            assertEquals(url, item(0).link);

            // A row recycled before its preview came takes none for the post it shows now.
            View stale = list.getAdapter().getView(0, null, list);
            // The stale row is rebound to the link-less post before its preview arrives; its title
            // must then stay empty.
            list.getAdapter().getView(1, stale, list);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.post_link_layout).getVisibility());
            waitFor(() -> text(row, R.id.title).equals("Page title"));
            assertEquals("", text(stale, R.id.title));
            // The URL field shows only the host of the link.
            assertEquals("127.0.0.1", text(row, R.id.url));
            assertEquals("What the page is about", text(row, R.id.description));
            // The row recycled for a post without a link hides the preview.
            assertEquals(View.GONE, list.getAdapter().getView(1, row, list)
                    .findViewById(R.id.post_link_layout).getVisibility());
        } finally {
            // Stopped in `finally` so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void urlDetectorFindsTheFirstWebLink() {
        UrlDetector detector = new UrlDetector();
        // Query strings are kept; the match ends at the whitespace.
        assertEquals("https://example.com/a?b=1",
                detector.extractFirstUrl("see https://example.com/a?b=1 and http://example.org"));
        // A bare domain with no scheme is skipped in favour of the later http link.
        assertEquals("http://example.org/x", detector.extractFirstUrl("example.com first, then http://example.org/x"));
        // Only web schemes count, so an ftp URL gives null, as does null input.
        assertNull(detector.extractFirstUrl("no link here, nor ftp://example.com"));
        assertNull(detector.extractFirstUrl(null));
    }

    @Test
    public void swipeDismissesOnlyLongDragsOfDismissableRows() {
        // A plain Activity and ArrayAdapter test the listener on its own, away from posts and the
        // backend.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ListView listView = new ListView(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("a", "b", "c")));
        listView.setAdapter(adapter);
        final List<Integer> dismissed = new ArrayList<Integer>();
        final List<Integer> clicked = new ArrayList<Integer>();
        SwipeDismissListViewTouchListener listener = new SwipeDismissListViewTouchListener(listView,
                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        // Row 2 refuses dismissal, so a long drag on it must not reach
                        // `onDismiss`.
                        return position != 2;
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        for (int position : reverseSortedPositions) {
                            dismissed.add(position);
                        }
                    }
                });
        listView.setOnTouchListener(listener);
        listView.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        activity.setContentView(listView);
        // Gives the list time to lay out its children before they are swiped.
        idleFor(100);

        swipe(listView, 1, 0.2f);
        // A short drag snaps the row back to a zero offset.
        assertEquals(0f, listView.getChildAt(1).getTranslationX(), 0.01f);
        assertTrue(dismissed.isEmpty());

        swipe(listView, 2, 0.7f);
        assertTrue(dismissed.isEmpty());

        swipe(listView, 1, 0.7f);
        // Positions come in reverse-sorted order; here there is a single position, 1.
        assertEquals(Arrays.asList(1), dismissed);
        // Once dismissed, the row view gets its full alpha back.
        assertEquals(1f, listView.getChildAt(1).getAlpha(), 0.01f);

        clicked.clear();
        // A drag of 0 reaches the list as an item click on that row.
        swipe(listView, 0, 0);
        assertEquals(Arrays.asList(0), clicked);
    }
}

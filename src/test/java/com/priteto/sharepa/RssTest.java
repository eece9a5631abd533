/*
 * Exercises the RSS screens: the list of feed URLs kept on the user's backend record, and the
 * screen that fetches one feed and lists its items. Feeds are added through the URL field and
 * button, tapped to open and swiped away, and the stored array is checked after each change. The
 * item screen reads a canned RSS 2.0 document from a local `HttpServer`, and its share button
 * sends an item's title and link to Compose. A last test points the item screen at a port that
 * does not answer and checks that the list stays empty and that no thread crashes.
 */
package com.priteto.sharepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * RSS: the user's feeds, a feed's items and sharing an item into Compose.
 */
public class RssTest extends BackendTestCase {

    /**
     * Two items; the second title has a non-ASCII character, so a decoding fault would show in the
     * row text.
     */
    private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
            + "<title>Channel</title><link>http://example.com/</link>"
            + "<item><title>First news</title><link>http://example.com/1</link>"
            + "<description>About the first</description><pubDate>Mon, 07 Dec 2026 10:00:00 GMT</pubDate></item>"
            + "<item><title>Café news</title><link>http://example.com/2</link>"
            + "<description>About the second</description><pubDate>Tue, 08 Dec 2026 11:00:00 GMT</pubDate></item>"
            + "</channel></rss>";

    private static JSONArray storedFeeds() throws Exception {
        // Fetches the user again by objectId, so the check sees what the backend holds.
        return ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId())
                .getJSONArray(ParseConstants.ARRAY_USER_RSS_FEED);
    }

    @Test
    public void feedsAreAddedOpenedAndSwipedAway() throws Exception {
        signUpNewUser();
        RssFeedActivity feeds = Robolectric.buildActivity(RssFeedActivity.class).setup().visible().get();
        EditText url = (EditText) feeds.findViewById(R.id.url_field);
        for (String feed : Arrays.asList("http://127.0.0.1/one.xml", "http://127.0.0.1/two.xml")) {
            url.setText(feed);
            feeds.findViewById(R.id.addBtn).performClick();
        }
        ListView list = (ListView) feeds.findViewById(R.id.list_view1);
        assertEquals(2, list.getAdapter().getCount());
        waitFor(() -> storedFeeds().length() == 2);
        // Feeds are stored in the order they were added.
        assertEquals("http://127.0.0.1/two.xml", storedFeeds().getString(1));

        // Lets the list lay out its rows before they are swiped.
        idleFor(100);
        swipe(list, 0, 0);
        Intent open = shadowOf(feeds).getNextStartedActivity();
        assertEquals(ShowRssLinkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/one.xml", open.getStringExtra(RssFeedActivity.EXTRA_MESSAGE));

        swipe(list, 0, 0.7f);
        // A long drag removes the feed straight away, with no confirm dialog.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("http://127.0.0.1/two.xml", list.getAdapter().getItem(0));
        waitFor(() -> storedFeeds().length() == 1);
        // The remaining feed moves to index 0 of the stored array.
        assertEquals("http://127.0.0.1/two.xml", storedFeeds().getString(0));
    }

    private static ShowRssLinkActivity openFeed(String url) {
        Intent intent = new Intent().putExtra(RssFeedActivity.EXTRA_MESSAGE, url);
        return Robolectric.buildActivity(ShowRssLinkActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedItemsAreListedAndSharedIntoCompose() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.xml", exchange -> {
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            // No Content-Type header is sent, so the non-ASCII title must come out right from the
            // UTF-8 body alone.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            signUpNewUser();
            ShowRssLinkActivity items = openFeed("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
            ListView list = items.getListView();
            waitFor(() -> list.getAdapter().getCount() == 2);

            View second = list.getAdapter().getView(1, null, list);
            assertEquals("Café news", text(second, R.id.feed_ko_title));
            // The pubDate is shown exactly as written in the feed.
            assertEquals("Tue, 08 Dec 2026 11:00:00 GMT", text(second, R.id.feed_ko_date));
            assertEquals("About the second", text(second, R.id.feed_ko_description));
            assertEquals("http://example.com/2", text(second, R.id.feed_ko_link));

            ((Button) second.findViewById(R.id.share_but)).performClick();
            // The start is recorded on the application, so it is read from the application's
            // shadow.
            Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ComposeActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The shared text is the item's title, a space and its link.
            assertEquals("Café news http://example.com/2", share.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void feedThatDoesNotAnswerLeavesTheListEmpty() throws Exception {
        signUpNewUser();
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on a background thread would not fail the test by itself; this handler stores it
        // so it can be checked.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ShowRssLinkActivity items = openFeed("http://127.0.0.1:9/feed.xml");
            long done = System.currentTimeMillis() + 2000;
            // Waits two seconds so the failed request has time to finish before the list is
            // checked.
            waitFor(() -> System.currentTimeMillis() > done);
            assertEquals(0, items.getListView().getAdapter().getCount());
            assertNull(crash[0]);
        } finally {
            // Restores the previous handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}

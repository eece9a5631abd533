package com.priteto.sharepa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app against the Parse Server of server/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    /**
     * Parse keeps statics across tests, so this reset runs after each test.
     */
    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock because the replies come from a real server, not from
        // the paused main looper.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws, which is what ends the loop on timeout.
                fail("timed out");
            }
            // Work posted to the main looper runs only when it is idled here; the sleep gives
            // background threads time for network replies.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Signs up a new user through Parse, who then is the current user. */
    protected static ParseUser signUpNewUser() throws Exception {
        ParseUser user = new ParseUser();
        String email = newEmail();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret1");
        // Starts the feed list empty, as sign-up through the app does.
        user.put(ParseConstants.ARRAY_USER_RSS_FEED, new org.json.JSONArray());
        // signUp blocks; on success this user becomes the current user, which saveNetwork and
        // savePost rely on.
        user.signUp();
        return user;
    }

    /** Saves a UserNetwork of the current user. */
    protected static UserNetwork saveNetwork(int type, String id, String name, boolean linked) throws Exception {
        UserNetwork network = new UserNetwork();
        network.setType(type);
        network.setId(id);
        network.setName(name);
        network.setUser(ParseUser.getCurrentUser());
        network.setIsLinked(linked);
        network.save();
        return network;
    }

    /** Saves a UserPosts row of the current user. */
    protected static ParseObject savePost(String content, Date when, boolean archived,
            UserNetwork... networks) throws Exception {
        ParseObject post = new ParseObject(ParseConstants.USERPOSTS);
        post.put(ParseConstants.USERPOSTS_CONTENT, content);
        post.put(ParseConstants.USERPOSTS_BELONGS_TO, ParseUser.getCurrentUser());
        // With no networks given, the post holds an empty list.
        post.put(ParseConstants.USERPOSTS_ARRAY_NETWORKS, Arrays.asList(networks));
        post.put(ParseConstants.USERPOSTS_ARCHIVED, archived);
        post.put(ParseConstants.USERPOSTS_DATE_WHEN, when);
        post.save();
        return post;
    }

    /** Runs the main looper for the given time, animations included. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Drags the list's row sideways by the given share of the list's width, as a finger would,
     * then lets the animations run; a share of 0 is a tap.
     */
    protected static void swipe(ListView list, int position, float share) {
        // getChildAt counts only the visible rows, so the adapter position is shifted by the first
        // visible one; an off-screen row gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int[] location = new int[2];
        list.getLocationOnScreen(location);
        // The drag starts 10 px inside the row's left edge, in screen coordinates.
        float x = location[0] + row.getLeft() + 10;
        float y = location[1] + row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y, location);
        if (share > 0) {
            // A short 40 px move and a pause come before the full move, so the drag begins as a
            // finger's would.
            touch(list, down, MotionEvent.ACTION_MOVE, x + 40, y, location);
            idleFor(300);
            touch(list, down, MotionEvent.ACTION_MOVE, x + share * list.getWidth(), y, location);
        }
        // The finger lifts at the final x; for example, a share of 0.5 on a 1080 px list ends 540
        // px right of the start. A share of 0 lifts at the down point.
        touch(list, down, MotionEvent.ACTION_UP, x + share * list.getWidth(), y, location);
        idleFor(1000);
    }

    private static void touch(ListView list, long down, int action, float x, float y, int[] location) {
        // Every event of the gesture carries the same down time.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Converts screen coordinates to the list's own, since the event is dispatched to the list
        // rather than to the window.
        event.offsetLocation(-location[0], -location[1]);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws the view into target/screenshots/NAME. */
    protected static File screenshot(View view, String name) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the directory the tests run in.
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

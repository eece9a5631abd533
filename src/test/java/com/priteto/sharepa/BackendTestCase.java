package com.priteto.sharepa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app against the Parse Server of server/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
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
        user.put(ParseConstants.ARRAY_USER_RSS_FEED, new org.json.JSONArray());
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

    /** Draws the view into target/screenshots/NAME. */
    protected static File screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

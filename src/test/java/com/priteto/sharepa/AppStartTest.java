/*
 * Checks that starting the app the way the device launcher does ends on the login form. The launch
 * intent comes from the package manager and its component class is loaded by name. That activity
 * is then driven through Robolectric's setup and made visible. Finally the form's views are
 * checked and a PNG of the window is written through the base class's screenshot helper.
 */
package com.priteto.sharepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the manifest's launcher activity with the app's Application, as README's start command
 * does, and keeps a picture of the screen in target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends BackendTestCase {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SharepaApplication);
        // The launcher activity is read from the manifest instead of being named here, so the test
        // follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_email).getVisibility());
        // A non-empty file shows that the decor view had a size and drew into the bitmap.
        assertTrue(screenshot(activity.getWindow().getDecorView(), "start.png").length() > 0);
    }
}

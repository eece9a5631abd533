/*
 * Exercises the login and sign-up screens against the live Parse server. Tests create real users
 * and log out so the form shows, then fill fields and click as a user would. They wait on the main
 * looper for the asynchronous Parse call to either start MainActivity or show an error Toast. The
 * remembered email is read straight from default shared preferences under "default_email". Started
 * activities are read from Robolectric's shadow, where getNextStartedActivity removes each intent
 * it returns. Form checks are verified by the errors set on the fields and by nothing being
 * started.
 */
package com.priteto.sharepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign in, sign up, the social buttons and log out, against the Parse Server.
 */
public class LoginTest extends BackendTestCase {

    /**
     * Drives LoginActivity through Robolectric's setup; with a cached user it may start
     * MainActivity during this call.
     */
    private static LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Polls until the activity has started another one, then returns that intent. The intent is
     * kept in a one-element array because a lambda can only capture effectively final locals. It
     * must be stored when first seen, since getNextStartedActivity removes it from the queue.
     */
    private static Intent waitForStart(Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Null once a sign-in has run with the remember box unticked.
     */
    private static String rememberedEmail() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("default_email", null);
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signInRemembersTheEmailAndCachedUserGoesStraightOn() throws Exception {
        // signUpNewUser leaves the new user logged in, so logging out is needed for the form to
        // appear instead of being skipped.
        String email = signUpNewUser().getUsername();
        ParseUser.logOut();

        LoginActivity login = startLogin();
        fill(login, R.id.edit_email, email);
        fill(login, R.id.edit_password, "secret1");
        ((CheckBox) login.findViewById(R.id.checkbox_login)).setChecked(true);
        login.findViewById(R.id.button_login).performClick();
        // The loading layout shows while the sign-in call is in flight.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loading_layout).getVisibility());

        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // With the box ticked, a successful sign-in stores the email in preferences.
        assertEquals(email, rememberedEmail());
        assertEquals(email, ParseUser.getCurrentUser().getUsername());

        // The cached user skips the form.
        LoginActivity again = startLogin();
        // With a cached current user, a fresh login screen starts MainActivity during setup, so no
        // waiting is needed.
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // After logging out, the form comes back with the remembered email; unticked, it is dropped.
        ParseUser.logOut();
        LoginActivity next = startLogin();
        // The remembered email is prefilled and the remember box starts ticked.
        assertEquals(email, ((EditText) next.findViewById(R.id.edit_email)).getText().toString());
        CheckBox remember = (CheckBox) next.findViewById(R.id.checkbox_login);
        assertTrue(remember.isChecked());
        remember.setChecked(false);
        fill(next, R.id.edit_password, "secret1");
        // The password field's IME action signs in like the button.
        ((EditText) next.findViewById(R.id.edit_password)).onEditorAction(R.id.login);
        // Signing in with the box unticked removes the stored email.
        waitForStart(next);
        assertNull(rememberedEmail());
    }

    @Test
    public void wrongPasswordShowsParsesMessageAndTheFormAgain() throws Exception {
        String email = signUpNewUser().getUsername();
        ParseUser.logOut();

        LoginActivity login = startLogin();
        fill(login, R.id.edit_email, email);
        fill(login, R.id.edit_password, "wrong-password");
        login.findViewById(R.id.button_login).performClick();

        // A wrong password is refused by the server. The Toast carries the app's "An error
        // occured: " prefix, the form is shown again and nothing is started.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("An error occured: "));
        assertEquals(View.VISIBLE, login.findViewById(R.id.main_layout).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginFormChecksSendNothing() {
        LoginActivity login = startLogin();
        EditText email = (EditText) login.findViewById(R.id.edit_email);
        EditText password = (EditText) login.findViewById(R.id.edit_password);

        // With both fields empty, attemptLogin marks the email as required and sends nothing.
        login.attemptLogin();
        assertEquals(login.getString(R.string.error_field_required), email.getError().toString());

        email.setText("no-at-sign");
        password.setText("abcd");
        // IME_NULL from the password field runs the same check as attemptLogin. An address without
        // "@" and the four-letter password "abcd" both fail, and focus goes to the email, the
        // first bad field.
        password.onEditorAction(EditorInfo.IME_NULL);
        assertEquals(login.getString(R.string.error_invalid_email), email.getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());
        assertTrue(email.hasFocus());

        // With a valid email, only the password error remains, and focus moves to the password
        // field.
        email.setText("a@b.c");
        login.attemptLogin();
        assertNull(email.getError());
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());
        assertTrue(password.hasFocus());

        assertEquals(View.VISIBLE, login.findViewById(R.id.main_layout).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * The sign-up button adds SignUpFragment under the tag "overlay". Executing pending
     * transactions attaches it and builds its view now, so getView is non-null.
     */
    private static SignUpFragment openSignUp(LoginActivity login) {
        login.findViewById(R.id.button_signup).performClick();
        login.getFragmentManager().executePendingTransactions();
        SignUpFragment signUp = (SignUpFragment) login.getFragmentManager().findFragmentByTag("overlay");
        assertNotNull(signUp.getView());
        return signUp;
    }

    /**
     * Fills the three fields and submits. Successive calls reuse the same form, so each call
     * overwrites the earlier values.
     */
    private static void fillSignUp(SignUpFragment signUp, String email, String password, String password2) {
        View form = signUp.getView();
        ((EditText) form.findViewById(R.id.edit_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_password)).setText(password);
        ((EditText) form.findViewById(R.id.edit_password2)).setText(password2);
        form.findViewById(R.id.button_submit).performClick();
    }

    @Test
    public void signUpCreatesTheUserAndGoesIntoTheApp() throws Exception {
        LoginActivity login = startLogin();
        SignUpFragment signUp = openSignUp(login);
        String email = newEmail();
        fillSignUp(signUp, email, "secret1", "secret1");

        // A new account is signed in straight away and MainActivity starts.
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals(email, user.getUsername());
        assertEquals(email, user.getEmail());
        // The new user is stored with an empty RSS feed array.
        assertEquals(new JSONArray().toString(),
                user.getJSONArray(ParseConstants.ARRAY_USER_RSS_FEED).toString());
        // Sign-up also remembers the email.
        assertEquals(email, rememberedEmail());

        // A taken email ends in a Toast.
        ParseUser.logOut();
        LoginActivity other = startLogin();
        // Signing up again with the same email is refused by the server and ends in an error
        // Toast.
        fillSignUp(openSignUp(other), email, "secret1", "secret1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("An error occured: "));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void signUpFormChecksSendNothing() {
        LoginActivity login = startLogin();
        SignUpFragment signUp = openSignUp(login);
        View form = signUp.getView();
        EditText email = (EditText) form.findViewById(R.id.edit_email);
        EditText password = (EditText) form.findViewById(R.id.edit_password);
        EditText password2 = (EditText) form.findViewById(R.id.edit_password2);

        // Mismatched passwords are reported on the second password field, which also takes the
        // focus.
        fillSignUp(signUp, "a@b.c", "secret1", "secret2");
        assertEquals(login.getString(R.string.error_unmatched_passwords), password2.getError().toString());
        assertTrue(password2.hasFocus());

        // An empty email and a four-letter password give two errors. The second password, which
        // matches, gets none, and focus goes to the email.
        fillSignUp(signUp, "", "abcd", "abcd");
        assertEquals(login.getString(R.string.error_field_required), email.getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());
        assertNull(password2.getError());
        assertTrue(email.hasFocus());

        // With a valid password, the earlier password error is cleared and only the email's format
        // is flagged.
        fillSignUp(signUp, "no-at-sign", "secret1", "secret1");
        assertEquals(login.getString(R.string.error_invalid_email), email.getError().toString());
        assertNull(password.getError());

        // None of these attempts reached the server: there is no current user and no activity was
        // started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ParseUser.getCurrentUser());

    }

    @Test
    public void socialButtonsEndInTheirErrorAndTheFormComesBack() throws Exception {
        LoginActivity login = startLogin();
        View form = login.findViewById(R.id.main_layout);

        // The Facebook button leaves the form shown.
        login.findViewById(R.id.button_facebook_login).performClick();
        assertEquals(View.VISIBLE, form.getVisibility());

        login.findViewById(R.id.button_twitter_login).performClick();
        // The Twitter button shows the loading layout, and the form comes back once its login ends
        // without a user.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loading_layout).getVisibility());
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void logOutFromTheMenuOpensTheLoginScreen() throws Exception {
        signUpNewUser();
        // With a user signed in, MainActivity opens normally.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Logging out from the menu clears the Parse user, starts LoginActivity and finishes
        // MainActivity.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));

        assertNull(ParseUser.getCurrentUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}

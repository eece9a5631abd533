/*
 * Drives the compose screen against a live Parse backend. Each test signs up a fresh user and
 * saves the accounts and posts it needs through the base class. It then opens ComposeActivity with
 * a chosen intent, acts on its views or calls the fragment's callbacks directly, and reads the
 * saved UserPosts rows back from the server. Every startCompose call replaces the controller,
 * activity and fragment fields, so the text, tapNetworkRow, save and positionOf helpers act on the
 * screen started last. The date and time pickers are bypassed by calling onDateSet and onTimeSet,
 * and the camera by calling onActivityResult.
 */
package com.priteto.sharepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Compose: a new post, the automatic time, editing, deleting, sharing into it and a picture.
 */
public class ComposeTest extends BackendTestCase {

    /**
     * Kept so that the picture test can recreate the same activity instance through its
     * controller.
     */
    private ActivityController<ComposeActivity> controller;
    private ComposeActivity compose;
    private ComposeFragment fragment;

    /**
     * Builds, creates and shows the activity, then takes the fragment held in R.id.container. The
     * fragment fills in its accounts and default time later, so the wait for a non-null selection
     * and a non-empty time label keeps the assertions that follow from racing that load.
     */
    private void startCompose(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ComposeActivity.class, intent).setup().visible();
        compose = controller.get();
        fragment = (ComposeFragment) compose.getFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> fragment.getSelectedNetworks() != null && text(R.id.time_text).length() > 0);
    }

    /**
     * Reads the text of a view on the current compose screen; the cast fails if the id does not
     * belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) compose.findViewById(id)).getText().toString();
    }

    private void tapNetworkRow(int position) {
        ListView networks = (ListView) compose.findViewById(R.id.network_list);
        // The row is built straight from the adapter rather than taken from the list's children,
        // so the click works even for a row that is not laid out. The position is also passed as
        // the row id.
        networks.performItemClick(networks.getAdapter().getView(position, null, networks), position, position);
    }

    private void save() {
        // Calls the options handler directly with the save item's id instead of opening the action
        // bar.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.action_buffer));
    }

    private static List<ParseObject> postsOfUser() throws Exception {
        // Asks the server for every UserPosts row that points to the current user, so the check
        // sees what the screen actually saved.
        return ParseQuery.getQuery(ParseConstants.USERPOSTS)
                .whereEqualTo(ParseConstants.USERPOSTS_BELONGS_TO, ParseUser.getCurrentUser()).find();
    }

    @Test
    public void savesANewPostWithTheChosenAccountsAndTime() throws Exception {
        signUpNewUser();
        UserNetwork twitter = saveNetwork(1, "tw-1", "ada", true);
        saveNetwork(3, "li-1", "Ada Lovelace", true);
        startCompose(new Intent());

        ((EditText) compose.findViewById(R.id.edit_message)).setText("Hello world");
        // The counter counts down: the eleven characters of "Hello world" leave 129.
        assertEquals("129", text(R.id.character_count));
        // Both linked accounts start out selected.
        assertEquals(2, fragment.getSelectedNetworks().size());

        // With no account checked, nothing is saved.
        tapNetworkRow(0);
        // Tapping rows 0 and 1 toggles off both preselected accounts, leaving none.
        tapNetworkRow(1);
        save();
        // Saving with no account chosen shows this Toast and leaves the screen open.
        assertEquals("Please choose at least one network", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        assertTrue(fragment.getSelectedNetworks().isEmpty());
        // Row order is not assumed, so the Twitter row is looked up by its displayed name.
        tapNetworkRow(positionOf(twitter));

        compose.findViewById(R.id.button_time).performClick();
        // The time button swaps the account list for the schedule panel. The list becomes
        // INVISIBLE rather than GONE, and the two toggle buttons' activated states follow the
        // panel shown.
        assertEquals(View.VISIBLE, compose.findViewById(R.id.schedule_view).getVisibility());
        assertEquals(View.INVISIBLE, compose.findViewById(R.id.network_list).getVisibility());
        assertTrue(compose.findViewById(R.id.button_time).isActivated());
        assertFalse(compose.findViewById(R.id.button_networks).isActivated());
        compose.findViewById(R.id.date_text).performClick();
        // The click opens a picker, but the test feeds the chosen date straight into the
        // fragment's listener, with a null picker view.
        fragment.onDateSet(null, 2030, Calendar.JANUARY, 15);
        compose.findViewById(R.id.time_text).performClick();
        fragment.onTimeSet(null, 9, 30);

        // With one account and a chosen moment, saving stores the row and then finishes the
        // activity.
        save();
        waitFor(() -> compose.isFinishing());
        List<ParseObject> posts = postsOfUser();
        assertEquals(1, posts.size());
        ParseObject post = posts.get(0);
        assertEquals("Hello world", post.getString(ParseConstants.USERPOSTS_CONTENT));
        assertFalse(post.getBoolean(ParseConstants.USERPOSTS_ARCHIVED));
        // The stored date is the chosen local day and time with zero seconds, built in the same
        // default time zone.
        assertEquals(new GregorianCalendar(2030, Calendar.JANUARY, 15, 9, 30).getTime(),
                post.getDate(ParseConstants.USERPOSTS_DATE_WHEN));
        // The networks field holds pointers, and only the Twitter account's objectId should remain
        // in it.
        List<ParseObject> networks = post.getList(ParseConstants.USERPOSTS_ARRAY_NETWORKS);
        assertEquals(1, networks.size());
        assertEquals(twitter.getObjectId(), networks.get(0).getObjectId());
    }

    private int positionOf(UserNetwork network) {
        ListView networks = (ListView) compose.findViewById(R.id.network_list);
        for (int i = 0; i < networks.getAdapter().getCount(); i++) {
            View row = networks.getAdapter().getView(i, null, networks);
            if (((TextView) row.findViewById(R.id.network_title)).getText().toString().equals("@" + network.getName())) {
                return i;
            }
        }
        throw new AssertionError();
    }

    /**
     * Loads the current user's WeeklySchedule row and sets the slot lists for dayIndex and for the
     * day after. The modulo wraps index 6 round to 0. Slots are minutes after midnight, so 600 is
     * 10:00.
     */
    private static void saveSchedule(int dayIndex, List<Integer> today, List<Integer> tomorrow) throws Exception {
        ParseObject schedule = ParseQuery.getQuery(ParseConstants.WEEKLYSCHEDULE)
                .whereEqualTo(ParseConstants.WEEKLYSCHEDULE_USER, ParseUser.getCurrentUser()).getFirst();
        schedule.put(ParseConstants.WEEKLYSCHEDULE_ARR[dayIndex], today);
        schedule.put(ParseConstants.WEEKLYSCHEDULE_ARR[(dayIndex + 1) % 7], tomorrow);
        schedule.save();
    }

    @Test
    public void timeStartsAtTheFirstWeeklyScheduleSlotNotYetPast() throws Exception {
        signUpNewUser();
        saveNetwork(1, "tw-1", "ada", true);
        // An empty schedule row is saved first, because saveSchedule fetches an existing row with
        // getFirst.
        ParseObject schedule = new ParseObject(ParseConstants.WEEKLYSCHEDULE);
        schedule.put(ParseConstants.WEEKLYSCHEDULE_USER, ParseUser.getCurrentUser());
        schedule.save();

        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Turns Calendar's Sunday-first DAY_OF_WEEK (1 to 7) into a Monday-first index. Monday is
        // 2, giving (2+5)%7 = 0, and Sunday is 1, giving 6.
        int todayIndex = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;

        // A time later today.
        int later = Math.min(nowMinutes + 5, 23 * 60 + 59);
        // The line above sets later to five minutes from now, capped at 23:59 to stay on today. At
        // 14:20, nowMinutes is 860 and later is 865, which is 14:25.
        saveSchedule(todayIndex, Arrays.asList(later), Arrays.asList(600));
        startCompose(new Intent());
        // The expected time is today at later's hour and minute, with seconds and milliseconds
        // cleared to match the start of a slot.
        Calendar expected = (Calendar) now.clone();
        expected.set(Calendar.HOUR_OF_DAY, later / 60);
        expected.set(Calendar.MINUTE, later % 60);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTime(), fragment.getScheduleDate());

        // Today's times have passed: the next day with times.
        saveSchedule(todayIndex, nowMinutes > 0 ? Arrays.asList(0) : Arrays.<Integer>asList(), Arrays.asList(600));
        // Today's only slot is midnight, which has already passed unless it is now exactly 00:00;
        // in that case today gets no slots at all. Either way the first usable slot is tomorrow's
        // 600, so the expected time becomes 10:00 on the next day.
        startCompose(new Intent());
        expected.add(Calendar.DATE, 1);
        expected.set(Calendar.HOUR_OF_DAY, 10);
        expected.set(Calendar.MINUTE, 0);
        assertEquals(expected.getTime(), fragment.getScheduleDate());
    }

    /**
     * Builds the extras the compose screen reads when editing: the post's id, text and time, plus
     * the objectId of its single account in a String array.
     */
    private Intent editIntent(ParseObject post, UserNetwork network) {
        return new Intent().putExtra("PostID", post.getObjectId())
                .putExtra("PostMessage", post.getString(ParseConstants.USERPOSTS_CONTENT))
                .putExtra("PostTime", post.getDate(ParseConstants.USERPOSTS_DATE_WHEN))
                .putExtra("PostNetworks", new String[]{network.getObjectId()});
    }

    @Test
    public void editingAPostUpdatesTheSameRow() throws Exception {
        signUpNewUser();
        UserNetwork linkedIn = saveNetwork(3, "li-1", "Ada Lovelace", true);
        saveNetwork(1, "tw-1", "ada", true);
        Date when = new GregorianCalendar(2031, Calendar.MARCH, 3, 8, 15).getTime();
        // The post is on LinkedIn only, so editing should preselect just that account even though
        // Twitter is linked too.
        ParseObject post = savePost("old text", when, false, linkedIn);

        startCompose(editIntent(post, linkedIn));
        assertEquals("old text", text(R.id.edit_message));
        // The date label begins with the "Date: " prefix.
        assertTrue(text(R.id.date_text).startsWith("Date: "));
        assertEquals(1, fragment.getSelectedNetworks().size());
        assertEquals(linkedIn.getObjectId(), fragment.getSelectedNetworks().get(0).getObjectId());

        ((EditText) compose.findViewById(R.id.edit_message)).setText("new text");
        // Only the time changes: the post keeps its day.
        compose.findViewById(R.id.time_text).performClick();
        // Only onTimeSet is called, so the day stays 3 March 2031 and the time becomes 16:45.
        fragment.onTimeSet(null, 16, 45);
        save();
        waitFor(() -> compose.isFinishing());
        List<ParseObject> posts = postsOfUser();
        assertEquals(1, posts.size());
        // A single row that keeps the same objectId shows the existing post was updated rather
        // than a second one saved.
        assertEquals(post.getObjectId(), posts.get(0).getObjectId());
        assertEquals("new text", posts.get(0).getString(ParseConstants.USERPOSTS_CONTENT));
        assertEquals(new GregorianCalendar(2031, Calendar.MARCH, 3, 16, 45).getTime(),
                posts.get(0).getDate(ParseConstants.USERPOSTS_DATE_WHEN));
    }

    @Test
    public void deleteAsksThenRemovesThePost() throws Exception {
        signUpNewUser();
        UserNetwork linkedIn = saveNetwork(3, "li-1", "Ada Lovelace", true);
        ParseObject post = savePost("to delete", new Date(), false, linkedIn);

        startCompose(new Intent());
        // A new post shows no delete button; one appears only when an existing post is edited.
        assertEquals(View.GONE, compose.findViewById(R.id.button_delete).getVisibility());

        startCompose(editIntent(post, linkedIn));
        compose.findViewById(R.id.button_delete).performClick();
        assertEquals("Delete post?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirms the dialog. The row is removed on the server, so its absence is polled for
        // after the activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> compose.isFinishing());
        waitFor(() -> postsOfUser().isEmpty());
    }

    @Test
    public void sharedTextStartsTheMessage() throws Exception {
        signUpNewUser();
        // Text shared from another app arrives as ACTION_SEND with EXTRA_TEXT and becomes the
        // whole message unchanged, link included.
        startCompose(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "A title http://example.com"));
        assertEquals("A title http://example.com", text(R.id.edit_message));
    }

    /** The device's media provider, which turns the camera's file into a content URI. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every provider call, whatever the method name, with a bundle that holds one
         * fixed image content URI under the key "out".
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable("out", Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The other operations return null or zero; call is the only one given behaviour.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachedPictureIsUploadedWithThePost() throws Exception {
        signUpNewUser();
        saveNetwork(3, "li-1", "Ada Lovelace", true);
        startCompose(new Intent());

        // Registers MediaScanner under MediaStore.AUTHORITY, so calls made to the media provider
        // during the camera flow reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        compose.findViewById(R.id.camera_button).performClick();
        // The camera button starts an activity for a result; the intent is taken from the shadow
        // rather than run.
        Intent camera = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Before the camera opens, the fragment has already chosen an output file in a sharepa
        // folder under Pictures.
        assertTrue(fragment.photoUri.getPath().contains("/Pictures/sharepa"));
        // The screen may be recreated while the camera is open: the picture's file is kept.
        Uri capture = fragment.photoUri;
        // Recreation destroys and rebuilds the activity and its fragment, so both fields are
        // fetched again. An equal photoUri afterwards shows the fragment carries it across
        // recreation.
        controller.recreate();
        compose = controller.get();
        fragment = (ComposeFragment) compose.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(capture, fragment.photoUri);
        waitFor(() -> fragment.getSelectedNetworks() != null);

        // A real PNG, copied from the app's launcher icon, gives known bytes to compare with the
        // upload.
        File picture = File.createTempFile("picture", ".png");
        byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
        Files.write(picture.toPath(), bytes);
        Intent picked = new Intent().setData(Uri.fromFile(picture));

        // Calls the result handler directly with request code 5 and RESULT_OK, passing a file URI
        // to the picture.
        fragment.onActivityResult(5, Activity.RESULT_OK, picked);
        assertEquals(View.VISIBLE, compose.findViewById(R.id.attached_image_bar).getVisibility());
        // Tapping the preview removes the attachment: the bar hides and photoUri is cleared.
        compose.findViewById(R.id.attached_preview).performClick();
        assertEquals(View.GONE, compose.findViewById(R.id.attached_image_bar).getVisibility());
        assertNull(fragment.photoUri);

        // Attaches the same picture again so that the saved post carries it.
        fragment.onActivityResult(5, Activity.RESULT_OK, picked);
        ((EditText) compose.findViewById(R.id.edit_message)).setText("With a picture");
        save();
        waitFor(() -> compose.isFinishing());
        // The post stores the uploaded file's URL. Reading it back over HTTP and comparing the
        // bytes shows the picture reached the server unchanged.
        String url = postsOfUser().get(0).getString(ParseConstants.USERPOSTS_IMAGE);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(Arrays.equals(bytes, in.readAllBytes()));
        }
    }
}

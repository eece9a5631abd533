/*
 * Drives the main screen through Robolectric against the test backend and checks the navigation
 * drawer. The `startMain` helper builds `MainActivity`, finds the drawer fragment and its list,
 * and waits until the rows and the first content fragment have loaded. The other helpers read rows
 * straight from the adapter, so the checks don't depend on what the ListView has laid out. Each
 * test signs up a fresh user and saves its accounts before the activity starts, except the
 * bookkeeping test, which saves them after. The tests then cover the rows shown, linking,
 * unlinking, Facebook pages and drawer bookkeeping.
 */
package com.priteto.sharepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The main screen's drawer: its rows, linking, unlinking, and Facebook pages.
 */
public class MainActivityTest extends BackendTestCase {

    /**
     * Set by `startMain`, so a test that starts the activity twice works on the second instance
     * from then on.
     */
    private MainActivity main;
    private NavigationDrawerFragment drawer;
    private ListView rows;

    /**
     * Callers pass the row count they expect, because the drawer fills its list asynchronously
     * after `setup()` returns.
     */
    private void startMain(Intent intent, int rowCount) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        drawer = (NavigationDrawerFragment) main.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        rows = (ListView) drawer.getView().findViewById(R.id.drawer_listview);
        // Waits for both the row count and a fragment in the container, so a test never sees the
        // first content screen missing.
        waitFor(() -> rows.getAdapter().getCount() == rowCount
                && main.getFragmentManager().findFragmentById(R.id.container) != null);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a new row on each call, so each check looks
        // at a freshly bound row.
        return rows.getAdapter().getView(position, null, rows);
    }

    /**
     * Rows are matched by the adapter item's `toString()`; a missing label fails with an
     * AssertionError that names it.
     */
    private int positionOf(String label) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i).toString().equals(label)) {
                return i;
            }
        }
        throw new AssertionError(label);
    }

    private void click(String label) {
        int position = positionOf(label);
        // Passes the position as the item id too, as the drawer's click handler receives it.
        rows.performItemClick(row(position), position, position);
    }

    /**
     * A set makes the comparisons ignore row order; equal labels would collapse into one entry.
     */
    private HashSet<String> labels() {
        HashSet<String> labels = new HashSet<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            labels.add(rows.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    private Object content() {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    private int loadingVisibility() {
        return main.findViewById(R.id.loading_layout).getVisibility();
    }

    /** The drawer slides as its parent draws it. */
    private static void settle(DrawerLayout layout) {
        // A 1x1 bitmap is enough to give the parent something to draw on; 50 draws, each followed
        // by `idleFor(20)`, let an open or close run to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            ((View) layout.getParent()).draw(canvas);
            idleFor(20);
        }
    }

    @Test
    public void drawerListsLinkedAccountsThenNetworksToLinkAndShowsTheFirst() throws Exception {
        signUpNewUser();
        // One linked and one unlinked account; the unlinked one must not get a row of its own.
        saveNetwork(1, "42", "ada", true);
        saveNetwork(6, "77", "old flickr", false);

        startMain(new Intent(), 4);

        // The linked account shows under its handle in place of its network's plain row, so the
        // count stays 4.
        assertEquals(new HashSet<String>(Arrays.asList("@ada", "Facebook", "LinkedIn", "Flickr")), labels());
        // A linked row shows the connected check and hides the plus; a row still to link shows the
        // reverse.
        assertEquals(View.VISIBLE, row(positionOf("@ada")).findViewById(R.id.drawer_connected).getVisibility());
        assertEquals(View.GONE, row(positionOf("@ada")).findViewById(R.id.image_plus).getVisibility());
        assertEquals(View.GONE, row(positionOf("Flickr")).findViewById(R.id.drawer_connected).getVisibility());
        assertEquals(View.VISIBLE, row(positionOf("Flickr")).findViewById(R.id.image_plus).getVisibility());

        assertTrue(content() instanceof NetworkFragment);
        NetworkFragment shown = (NetworkFragment) content();
        // The bar shows the network name while the header shows the account's own name.
        waitFor(() -> "Twitter".equals(String.valueOf(main.getActionBar().getTitle())));
        waitFor(() -> shown.getView().findViewById(R.id.network_header) != null
                && "@ada".equals(((android.widget.TextView) shown.getView().findViewById(R.id.network_header)).getText().toString()));

        // A group chosen from the open drawer: its name heads the screen, and the bar keeps
        // "Facebook Group" once the drawer has closed.
        drawer.linkNetwork(saveNetwork(5, "gr-1", "A group", true));
        // The drawer is opened and left to settle first, so the later check proves that the click
        // closed it.
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        layout.openDrawer(Gravity.LEFT);
        settle(layout);
        assertTrue(layout.isDrawerOpen(Gravity.LEFT));
        click("A group");
        waitFor(() -> content() != shown && ((NetworkFragment) content()).getView() != null
                && "A group".equals(((android.widget.TextView) ((NetworkFragment) content()).getView()
                        .findViewById(R.id.network_header)).getText().toString()));
        // Settles again so the close animation has finished before `isDrawerOpen` is read.
        settle(layout);
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));
        assertEquals("Facebook Group", String.valueOf(main.getActionBar().getTitle()));
    }

    @Test
    public void linkingRowsRunToTheOutsideServices() throws Exception {
        signUpNewUser();
        startMain(new Intent(), 4);
        // With no linked accounts, the default screen is shown instead of a network screen.
        assertTrue(content() instanceof DefaultNetworkFragment);

        click("LinkedIn");
        // The loading layout shows at once, before the sign-in dialog appears.
        assertEquals(View.VISIBLE, loadingVisibility());
        waitFor(() -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment auth = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        String url = auth.getArguments().getString("url");
        // The redirect_uri is URL-encoded inside the authorization URL; only the prefix is
        // checked.
        assertTrue(url, url.startsWith("https://www.linkedin.com/uas/oauth2/authorization?response_type=code"
                + "&client_id=linkedin-api-key&redirect_uri=http%3A%2F%2Flocalhost%2Flinkedin-callback"));
        // Cancelling the dialog must hide the loading layout again, as INVISIBLE rather than GONE.
        auth.getDialog().cancel();
        waitFor(() -> loadingVisibility() == View.INVISIBLE);

        click("Facebook");
        // Facebook fails at once without a session: the loading layout never shows and the error
        // comes as a toast.
        assertEquals(View.INVISIBLE, loadingVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Facebook sign-in"));

        click("Twitter");
        waitFor(() -> loadingVisibility() == View.INVISIBLE);

        // Started with "linkedNetwork", the link begins at once.
        ShadowToast.reset();
        // An extra value of 0 leads to the same Facebook sign-in error as clicking the Facebook
        // row.
        startMain(new Intent().putExtra("linkedNetwork", 0), 4);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Facebook sign-in"));
    }

    @Test
    public void checkMarkUnlinksAfterTheConfirm() throws Exception {
        signUpNewUser();
        UserNetwork linkedIn = saveNetwork(3, "li-1", "Ada Lovelace", true);
        startMain(new Intent(), 4);
        assertTrue(content() instanceof NetworkFragment);

        row(positionOf("Ada Lovelace")).findViewById(R.id.drawer_connected).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlink this network?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets any pending work run, so a cancel that still unlinked the account would show up
        // here.
        idleFor(10);
        assertTrue(labels().contains("Ada Lovelace"));

        row(positionOf("Ada Lovelace")).findViewById(R.id.drawer_connected).performClick();
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlinking the only account makes the screen fall back to the default fragment.
        waitFor(() -> content() instanceof DefaultNetworkFragment);

        assertEquals(new HashSet<String>(Arrays.asList("Facebook", "Twitter", "LinkedIn", "Flickr")), labels());
        // The stored record is kept with its linked flag set to false; `get` by objectId would
        // throw if it had been deleted.
        assertFalse(ParseQuery.getQuery(UserNetwork.class).get(linkedIn.getObjectId()).getIsLinked());
    }

    /**
     * Builds an unsaved page record for the current user, standing for what the Facebook page
     * lookup returns.
     */
    private static UserNetwork page(String id, String name) {
        UserNetwork page = new UserNetwork();
        page.setId(id);
        page.setName(name);
        page.setType(4);
        page.setIsLinked(true);
        page.setUser(ParseUser.getCurrentUser());
        return page;
    }

    @Test
    public void pagePickerDropsLinkedPagesAndAddsTheChosenOne() throws Exception {
        signUpNewUser();
        saveNetwork(4, "page-1", "Linked page", true);
        // The linked page adds a fifth row, next to the four networks.
        startMain(new Intent(), 5);

        // Without a Facebook session, the drawer's button ends in the picker's "none" message.
        drawer.getView().findViewById(R.id.button_addsocial).performClick();
        // Choosing the first entry of the drawer's dialog leads, with no Facebook session, to the
        // picker's empty-list toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("There are no facebook pages associated with your facebook profile!",
                ShadowToast.getTextOfLatestToast());
        // A page list holding only an already linked page gets the "no more" toast instead of a
        // picker.
        main.showFacebookPagesDialog(new ArrayList<UserNetwork>(Arrays.asList(page("page-1", "Linked page"))));
        assertEquals("There are no more facebook pages associated with your facebook profile!",
                ShadowToast.getTextOfLatestToast());

        List<UserNetwork> pages = new ArrayList<UserNetwork>(Arrays.asList(
                page("page-1", "Linked page"), page("page-2", "New page")));
        main.showFacebookPagesDialog(pages);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Of the two pages, the picker offers only the one not yet linked, matched by id.
        assertEquals(1, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(0);

        waitFor(() -> drawer.containsNetwork("page-2", 4));
        assertTrue(labels().contains("New page"));
        // Counts by id and owner, so a record saved twice for the same user would fail the check.
        assertEquals(1, ParseQuery.getQuery(UserNetwork.class).whereEqualTo("txt_id", "page-2")
                .whereEqualTo("rel_belongs_to", ParseUser.getCurrentUser()).count());
    }

    @Test
    public void drawerBookkeepingOfLinkAndUnlink() throws Exception {
        signUpNewUser();
        startMain(new Intent(), 4);
        // These records are saved after the drawer has loaded, so they reach it only through the
        // calls below.
        UserNetwork twitter = saveNetwork(1, "tw-1", "ada", true);
        UserNetwork group = saveNetwork(5, "gr-1", "A group", true);
        int twitterRow = positionOf("Twitter");

        drawer.linkNetwork(twitter);
        // Linking an account of a listed network replaces that row in place: same position, same
        // count.
        assertEquals("@ada", rows.getAdapter().getItem(twitterRow).toString());
        assertEquals(4, rows.getAdapter().getCount());
        drawer.linkNetwork(group);
        // A group has no row of its own to replace, so linking it adds one.
        assertEquals(5, rows.getAdapter().getCount());
        assertTrue(drawer.containsNetwork("gr-1", 5));
        // `containsNetwork` matches on both id and type: the right id with another type is not
        // found.
        assertFalse(drawer.containsNetwork("gr-1", 4));
        assertFalse(drawer.containsNetwork("tw-2", 1));

        drawer.unlinkNetwork(twitter);
        drawer.unlinkNetwork(group);
        // After both unlinks, the network row comes back and the added group row is gone.
        assertEquals(new HashSet<String>(Arrays.asList("Facebook", "Twitter", "LinkedIn", "Flickr")), labels());
        assertFalse(drawer.containsNetwork("tw-1", 1));
    }
}

/*
 * Hosts the compose screen for a brand-new post, for an existing post whose fields come in the
 * PostID extras, or for text shared in with ACTION_SEND. The menu action takes the networks chosen
 * in the fragment. It then fetches the existing UserPosts row or makes a new one, fills it from
 * the fragment, and saves it. When a picture is attached, the picture is uploaded as a ParseFile
 * first and its URL is stored on the row. The activity finishes once the server confirms the save,
 * and every failure goes through onSaveFailed.
 */
package com.priteto.sharepa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * Hosts ComposeFragment for a new, an existing or a shared post, and saves it as a UserPosts row.
 */
public class ComposeActivity extends Activity {

    private static final String TAG = "ComposeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);

        // The fragment reads what it is given here when its view is created.
        if (savedInstanceState == null) {
            // Runs only on first creation: after a configuration change the fragment manager
            // re-adds the saved fragment, so adding another here would stack two fragments in the
            // container.
            ComposeFragment fragment = new ComposeFragment();
            Intent intent = getIntent();
            // An edit (PostID present) takes precedence over a share; with neither, the fragment
            // starts blank.
            if (intent.hasExtra("PostID")) {
                fragment.initializeWithExistingPost(intent.getStringExtra("PostID"),
                        intent.getStringExtra("PostMessage"),
                        (Date) intent.getSerializableExtra("PostTime"),
                        intent.getStringArrayExtra("PostNetworks"));
            } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
                fragment.initializeFromShare(intent.getStringExtra(Intent.EXTRA_TEXT));
            }
            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == R.id.action_buffer) {
            // This is the fragment added to R.id.container in onCreate.
            final ComposeFragment f = (ComposeFragment) getFragmentManager().findFragmentById(R.id.container);
            final List<UserNetwork> networks = f.getSelectedNetworks();
            // Null means the linked networks have not loaded yet.
            if (networks == null || networks.isEmpty()) {
                Toast.makeText(this, "Please choose at least one network", Toast.LENGTH_SHORT).show();
            } else {
                // The loading state stays on until the activity finishes on success, or until
                // onSaveFailed turns it off.
                f.showLoading(true);
                // The launching intent decides between inserting a new row and updating the one
                // being edited.
                String postId = getIntent().getStringExtra("PostID");
                if (postId == null) {
                    savePost(f, new ParseObject(ParseConstants.USERPOSTS), networks);
                } else {
                    ParseQuery<ParseObject> query = ParseQuery.getQuery(ParseConstants.USERPOSTS);
                    // The row is fetched first so that saving writes over the existing object
                    // rather than creating a second one.
                    query.getInBackground(postId, new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject post, ParseException e) {
                            if (e != null) {
                                onSaveFailed(f, e);
                            } else {
                                savePost(f, post, networks);
                            }
                        }
                    });
                }
            }
            // The item counts as handled even when nothing was sent because no network was chosen.
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Fills the post from the fragment and saves it, uploading the attached picture first.
     */
    private void savePost(final ComposeFragment f, final ParseObject post, List<UserNetwork> networks) {
        // Every field is rewritten on each save, so editing a post also resets its archived flag
        // to false.
        post.put(ParseConstants.USERPOSTS_CONTENT, f.getMessage());
        post.put(ParseConstants.USERPOSTS_BELONGS_TO, ParseUser.getCurrentUser());
        post.put(ParseConstants.USERPOSTS_ARRAY_NETWORKS, networks);
        post.put(ParseConstants.USERPOSTS_ARCHIVED, false);
        post.put(ParseConstants.USERPOSTS_DATE_WHEN, f.getScheduleDate());

        // The direct save and the save after the picture upload both finish through this one
        // callback.
        final SaveCallback postSaved = new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    onSaveFailed(f, e);
                } else {
                    Log.d(TAG, "Post saved: " + post.getObjectId());
                    // Closing only after the callback reports no error keeps the screen open for a
                    // retry when the save fails.
                    finish();
                }
            }
        };

        // With no picture chosen, the row is saved at once.
        if (f.photoUri == null) {
            post.saveInBackground(postSaved);
        } else {
            try {
                // The whole picture is read into memory in 8192-byte chunks until read returns -1.
                InputStream input = getContentResolver().openInputStream(f.photoUri);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                input.close();
                // The upload is always named picture.jpg, whatever the picked content actually is.
                final ParseFile file = new ParseFile("picture.jpg", bytes.toByteArray());
                file.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            onSaveFailed(f, e);
                        } else {
                            // The file's URL is stored only after its own save succeeds, so the
                            // row is saved second.
                            post.put(ParseConstants.USERPOSTS_IMAGE, file.getUrl());
                            post.saveInBackground(postSaved);
                        }
                    }
                });
            } catch (IOException e) {
                // A read failure means neither the file nor the row is saved.
                onSaveFailed(f, e);
            }
        }
    }

    /**
     * Failures are logged, the loading state is cleared so the user can try again, and the message
     * is shown.
     */
    private void onSaveFailed(ComposeFragment f, Exception e) {
        e.printStackTrace();
        f.showLoading(false);
        Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

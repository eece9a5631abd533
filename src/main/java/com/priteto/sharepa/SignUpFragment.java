/*
 * Shows the sign-up form and validates it in attemptSignUp. A valid form becomes a ParseUser whose
 * username and email are both the entered email, with an empty RSS feed column. The user is signed
 * up in the background. On success the email goes to the host's OnSignUpListener; on failure a
 * toast is shown if the fragment is still attached.
 */
package com.priteto.sharepa;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import org.json.JSONArray;

/**
 * Sign-up form shown over the login screen; a new user is handed to the host activity, which is
 * the OnSignUpListener.
 */
public class SignUpFragment extends Fragment {

    private static final String TAG = "SignUpFragment";

    public interface OnSignUpListener {
        void onSignUp(String email);
    }

    private OnSignUpListener listener;

    private EditText mEmailEdit;
    private EditText mPasswordEdit;
    private EditText mPassword2Edit;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here makes a host that does not implement OnSignUpListener fail as soon as the
        // fragment attaches.
        listener = (OnSignUpListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signup, container, false);

        mEmailEdit = (EditText) rootView.findViewById(R.id.edit_email);
        mPasswordEdit = (EditText) rootView.findViewById(R.id.edit_password);
        mPassword2Edit = (EditText) rootView.findViewById(R.id.edit_password2);

        rootView.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignUp();
            }
        });

        return rootView;
    }

    /**
     * Checks the form with LoginActivity's rules, plus the repeated password; with an error
     * nothing is sent and the first wrong field takes focus.
     */
    public void attemptSignUp() {
        // Errors from an earlier attempt are cleared so only the current problems show.
        mEmailEdit.setError(null);
        mPasswordEdit.setError(null);
        mPassword2Edit.setError(null);

        final String email = mEmailEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        String password2 = mPassword2Edit.getText().toString();

        // The checks run bottom to top, so the topmost wrong field takes focus last.
        boolean cancel = false;
        View focusView = null;

        // For example, an empty email with mismatched passwords marks both fields, and the email
        // field ends up with focus.
        if (!password.equals(password2)) {
            mPassword2Edit.setError(getString(R.string.error_unmatched_passwords));
            focusView = mPassword2Edit;
            cancel = true;
        }

        if (!LoginActivity.isPasswordValid(password)) {
            mPasswordEdit.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordEdit;
            cancel = true;
        }

        // An empty email gets the required-field message; a non-empty one is checked for format.
        if (TextUtils.isEmpty(email)) {
            mEmailEdit.setError(getString(R.string.error_field_required));
            focusView = mEmailEdit;
            cancel = true;
        } else if (!LoginActivity.isEmailValid(email)) {
            mEmailEdit.setError(getString(R.string.error_invalid_email));
            focusView = mEmailEdit;
            cancel = true;
        }

        if (cancel) {
            // focusView is always set when cancel is true, since every branch that sets cancel
            // also sets it.
            focusView.requestFocus();
        } else {
            ParseUser user = new ParseUser();
            // The email doubles as the username, so the account is identified by the email
            // address.
            user.setUsername(email);
            user.setEmail(email);
            user.setPassword(password);
            // RssFeedActivity reads this column and assumes it exists.
            user.put(ParseConstants.ARRAY_USER_RSS_FEED, new JSONArray());
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // email is final so that this callback can pass it on.
                        listener.onSignUp(email);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "An error occured: " + e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}

/*
 * Runs the sign-in screen, which offers three ways in: email and password through
 * ParseUser.logInInBackground, Facebook and Twitter logins through the Parse utilities, and a
 * sign-up fragment shown over the form. Each login path calls showLoading(true) before its
 * asynchronous call, and its callback either restores the form with showLoading(false) or opens
 * MainActivity and finishes this activity. The "default_email" preference is read in onCreate to
 * prefill the form. It is written or removed after a successful email login, depending on the
 * checkbox, and written after sign-up. New social accounts reach MainActivity with a
 * "linkedNetwork" extra holding the network code.
 */
package com.priteto.sharepa;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

public class LoginActivity extends Activity implements SignUpFragment.OnSignUpListener {

    private static final String TAG = "LoginActivity";
	// UI references.
	private EditText mEmailEdit;
	private EditText mPasswordEdit;
	private CheckBox mLoginCheckbox;

    /**
     * showLoading toggles these two views as a pair, so only one of them is visible at a time.
     */
    private View mMainLayout;
    private View mLoadingLayout;

    private View mSignupBtn;
    private View mLoginBtn;
    private View mFacebookBtn;
    private View mTwitterBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A cached Parse session skips the form and starts MainActivity right away.
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            // Go directly to MainActivity
            proceedToMainActivity();
        }
		setContentView(R.layout.activity_login);
        mMainLayout = findViewById(R.id.main_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);

        mSignupBtn = findViewById(R.id.button_signup);
        mLoginBtn = findViewById(R.id.button_login);
        mFacebookBtn = findViewById(R.id.button_facebook_login);
        mTwitterBtn = findViewById(R.id.button_twitter_login);

		mEmailEdit = (EditText) findViewById(R.id.edit_email);
		mPasswordEdit = (EditText) findViewById(R.id.edit_password);
		mLoginCheckbox = (CheckBox) findViewById(R.id.checkbox_login);
		
		mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// The layout's custom login action, or IME_NULL from an Enter key, submits the
				// form; returning true consumes the event, and any other action falls through to
				// default handling.
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

        mSignupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-up fragment is added over fragment_container with the tag "overlay" and
                // put on the back stack, so Back removes it and shows the form again.
                Fragment signupFragment = new SignUpFragment();
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, signupFragment, "overlay")
                        .addToBackStack(null)
                        .commit();
            }
        });

		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});

		mFacebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				ParseFacebookUtils.logIn(LoginActivity.this, new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException err) {
						if (err != null) {
							err.printStackTrace();
							showLoading(false);
						} else if (user != null) {
							// A returned user without an object id counts as a failed login: the
							// details are shown and logged, the session is logged out and the form
							// comes back.
							if (user.getObjectId() == null) {
								Toast.makeText(LoginActivity.this, "Weird error where object Id is null... "
										+ user.getObjectId() + " "
										+ user.getUsername() + " "
										+ user.getCreatedAt() + " "
										+ user.getUpdatedAt(), Toast.LENGTH_LONG).show();
								ParseUser.logOut();
								showLoading(false);
								Log.e(TAG, "Weird error where object Id is null... "
										+ user.getObjectId() + " "
										+ user.getUsername() + " "
										+ user.getCreatedAt() + " "
										+ user.getUpdatedAt());
							} else if (user.isNew()) {
								proceedToMainActivity(ParseConstants.NETWORK_CODE_FACEBOOK);
							} else {
								proceedToMainActivity();
							}
						}
					}
				});
			}
		});

		mTwitterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				ParseTwitterUtils.logIn(LoginActivity.this, new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException err) {
						if (err != null) {
							err.printStackTrace();
							showLoading(false);
						} else if (user != null) {
							// This branch only restores the form; it does not log the session out.
							if (user.getObjectId() == null) {
								Toast.makeText(LoginActivity.this, "Weird error where object Id is null", Toast.LENGTH_SHORT).show();
								showLoading(false);
							} else if (user.isNew()) {
								proceedToMainActivity(ParseConstants.NETWORK_CODE_TWITTER);
							} else {
								proceedToMainActivity();
							}
						}
					}
				});
			}
		});

		// A saved email prefills the field and pre-checks the box, matching the choice made at the
		// last successful login or sign-up.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String defaultEmail = prefs.getString("default_email", null);

		if (defaultEmail != null) {
			mLoginCheckbox.setChecked(true);
			mEmailEdit.setText(defaultEmail);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "Receiving activity result with requestCode: " + requestCode
                + " resultcode: " + resultCode);
		// Hands the result to the Parse Facebook utilities so they can finish the login started by
		// ParseFacebookUtils.logIn and call its callback.
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Attempts to sign in the account specified by the login form.
	 * If there are form errors (invalid email, missing fields, etc.), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin() {

		// Reset errors.
		mEmailEdit.setError(null);
		mPasswordEdit.setError(null);

		// Store values at the time of the login attempt.
		final String email = mEmailEdit.getText().toString();
		String password = mPasswordEdit.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password, if the user entered one.
		if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
			mPasswordEdit.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordEdit;
			cancel = true;
		}

		// Check for a valid email address.
		if (TextUtils.isEmpty(email)) {
			mEmailEdit.setError(getString(R.string.error_field_required));
			focusView = mEmailEdit;
			cancel = true;
		} else if (!isEmailValid(email)) {
			mEmailEdit.setError(getString(R.string.error_invalid_email));
			focusView = mEmailEdit;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Display the loading layout

            showLoading(true);

			// Send login information
			ParseUser.logInInBackground(email, password,
					new LogInCallback() {
						@Override
						public void done(ParseUser user, ParseException e) {
							if (e != null) {
								showLoading(false);
								Toast.makeText(LoginActivity.this,
										"An error occured: " + e.getMessage(),
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							} else if (user != null) {
								Log.e(TAG, "Successfull Login!");

								// Remember the email used to login if
								// the checkbox is checked
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
								SharedPreferences.Editor editor = prefs.edit();

								// The checkbox decides whether the email is remembered or the
								// stored one is forgotten; commit writes it synchronously before
								// MainActivity starts.
								if (mLoginCheckbox.isChecked()) {
									editor.putString("default_email", email);
								} else {
									editor.remove("default_email");
								}

								editor.commit();

								proceedToMainActivity();
							} else {
								// Should never happen
								// Hide the loading layout
								showLoading(false);
								Toast.makeText(
										LoginActivity.this,
										"Parse callback returned a null user with no error!",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space in the layout.
     */
    private void showLoading(boolean show) {
        if (show) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.INVISIBLE);
        } else {
            mLoadingLayout.setVisibility(View.INVISIBLE);
            mMainLayout.setVisibility(View.VISIBLE);
        }
    }

	public void proceedToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack, so Back from MainActivity does
		// not return here.
		finish();
	}

    public void proceedToMainActivity(int networkType) {
        Intent intent = new Intent(this, MainActivity.class);
        // The network code goes under "linkedNetwork"; the Facebook and Twitter callbacks pass
        // their own constants.
        intent.putExtra("linkedNetwork", networkType);
        startActivity(intent);
        finish();
    }

	static boolean isEmailValid(String email) {
		// Only checks for an '@' anywhere, so "a@" passes and "user.example" fails.
		return email.contains("@");
	}

	static boolean isPasswordValid(String password) {
		// Requires at least five characters: "abcd" fails and "abcde" passes.
		return password.length() > 4;
	}

	@Override
	public void onSignUp(String email) {
		// finish() inside this call does not stop the method, so the email below is still saved
		// after MainActivity starts.
		proceedToMainActivity();
		
		// Save email used to signup as preferences
		// to be loaded automatically for later logins
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
		SharedPreferences.Editor editor = prefs.edit();
				
		// Always saved, so the next time this screen opens the checkbox is checked and the email
		// is prefilled.
		editor.putString("default_email", email);
		editor.commit();
	}
}

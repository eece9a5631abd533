// Stand-in for the old Facebook-SDK-3 ParseFacebookUtils, which no registry serves. Facebook
// sign-in is an outside service that can't be reached here: logIn and link always answer with
// an error; the rest works through Parse and the Facebook SDK's own session.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

public final class ParseFacebookUtils {

    private static final String AUTH_TYPE = "facebook";
    private static String applicationId;

    public static void initialize(String appId) {
        applicationId = appId;
    }

    public static boolean isLinked(ParseUser user) {
        return user.isLinked(AUTH_TYPE);
    }

    public static void logIn(Activity activity, LogInCallback callback) {
        callback.done(null, notAvailable());
    }

    public static void link(ParseUser user, Activity activity, SaveCallback callback) {
        callback.done(notAvailable());
    }

    public static void unlinkInBackground(ParseUser user, final SaveCallback callback) {
        user.unlinkFromInBackground(AUTH_TYPE).continueWith(new bolts.Continuation<Void, Void>() {
            @Override
            public Void then(bolts.Task<Void> task) {
                Exception e = task.getError();
                callback.done(e == null ? null
                        : e instanceof ParseException ? (ParseException) e
                        : new ParseException(e));
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    public static Session getSession() {
        return Session.getActiveSession();
    }

    /**
     * Does nothing in this stub, whereas the real one passes the activity result to the Facebook
     * session to finish signing in.
     */
    public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
    }

    public static void saveLatestSessionData(ParseUser user) {
    }

    private static ParseException notAvailable() {
        return new ParseException(ParseException.OTHER_CAUSE,
                "Facebook sign-in (app id " + applicationId + ") is not available here");
    }
}

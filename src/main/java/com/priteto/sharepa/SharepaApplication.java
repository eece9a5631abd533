package com.priteto.sharepa;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseTwitterUtils;

/**
 * Sets up Parse, with the app id, client key and server URL of the string settings, and the
 * Facebook and Twitter utils before any activity starts.
 */
public class SharepaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before Parse.initialize, so queries on UserNetwork.class give that subclass.
        ParseObject.registerSubclass(UserNetwork.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // The Facebook and Twitter utils come after Parse.initialize, which they rely on.
        ParseFacebookUtils.initialize(getString(R.string.facebook_app_id));
        ParseTwitterUtils.initialize(getString(R.string.twitter_consumer_key),
                getString(R.string.twitter_consumer_secret));
    }
}

// Stand-in for com.twitter.sdk.android.core.Twitter (Twitter Kit core, discontinued and not served
// here): keeps the process's configuration. Sign-in with Twitter goes through FirebaseAuth.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static final String TAG = "Twitter";
    private static volatile Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    /** The first configuration stays, as Twitter Kit is set up once a process. */
    public static void initialize(TwitterConfig config) {
        synchronized (Twitter.class) {
            if (instance != null) return;
            instance = new Twitter(config);
        }
        if (config.debug) {
            Log.d(TAG, "Initialized with consumer key " + (config.twitterAuthConfig == null
                    ? "(none)" : config.twitterAuthConfig.getConsumerKey()));
        }
    }
}

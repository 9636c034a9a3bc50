/*
 * Sets up app-wide services when the process starts. attachBaseContext installs MultiDex first,
 * then onCreate starts the Mobile Ads SDK, builds an app-open ad manager, registers ad test
 * devices, starts a Remote Config fetch and sets up Firebase Analytics and the Twitter kit. The
 * static fields analytics and remoteConfig are shared with the rest of the app and stay null until
 * onCreate has run.
 */
package com.callavex.man.shirt.photo.suit.editor.montage;

import android.content.Context;

import androidx.multidex.MultiDex;

import app.chandan.aoa.AppOpenManager;

import c.e.b_2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends b_2 {

    public static FirebaseAnalytics analytics;
    public static FirebaseRemoteConfig remoteConfig;


    private void initRemoteConfig() {

        // remoteConfig is set here, so other code sees a non-null instance only after onCreate has
        // called this method.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // An empty builder keeps the library's default fetch interval and timeout.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // These XML defaults supply values until a fetched config is activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


        // Asynchronous: fetched values take effect only when it succeeds, and a failure leaves the
        // defaults or the last activated values in place.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult() != null) {
                            boolean updated = task.getResult();
                        }
                    }
                });

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here rather than in onCreate, so that classes in secondary dex files can be
        // loaded before any app code uses them.
        MultiDex.install(this);

    }


    @Override
    public void onCreate() {
        super.onCreate();


        // Initialisation runs in the background, and the empty callback ignores the adapter
        // status.
        MobileAds.initialize(this, initializationStatus -> {
        });
        // Shows app-open ads for the ad unit id in the start_app_id string, locked to portrait.
        new AppOpenManager(this,
                app.chandan.aoa.b.c_2.c,
                getString(R.string.start_app_id), new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT);

        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("E571CEB797D2E37324C97ACABCBCA352");

        RequestConfiguration.Builder builder1 = new RequestConfiguration.Builder();
        builder1.setTestDeviceIds(testDeviceIds);
        RequestConfiguration requestConfiguration = builder1.build();
        MobileAds.setRequestConfiguration(requestConfiguration);



        initRemoteConfig();

        c.e.c_2.e(this);

        analytics = FirebaseAnalytics.getInstance(this);

        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumerkey), getString(R.string.twitter_consumersecret));
        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        builder.twitterAuthConfig(authConfig);
        builder.debug(true);
        // The consumer key and secret come from string resources.
        Twitter.initialize(builder.build());

    }
}

package com.callavex.man.shirt.photo.suit.editor.montage.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ads2.AdManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows an app-open ad when the app comes back to the foreground. PrivacyStatusListener creates it
 * on the first VPN status change and calls refresh() on later ones, since the ad id depends on it.
 */
class AppOpenManager(private val app: Application) : Application.ActivityLifecycleCallbacks {

    var currentActivity: Activity? = null
    var appOpenAd: AppOpenAd? = null
        private set
    private var isLoading = false
    private var isShowing = false
    private var wentToBackground = false

    init {
        app.registerActivityLifecycleCallbacks(this)
        refresh()
    }

    // Loads an ad when none is held; an empty ad id means ads are off for now.
    fun refresh() {
        if (appOpenAd != null || isLoading) return
        val adId = AdManager.getAdId(app, "start_app_id")
        if (adId.isEmpty()) return
        isLoading = true
        AppOpenAd.load(app, adId, AdManager.buildAdRequest(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                isLoading = false
                appOpenAd = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                isLoading = false
            }
        })
    }

    private fun showIfAvailable() {
        val ad = appOpenAd
        val activity = currentActivity
        if (ad == null || activity == null || isShowing || AdManager.getAdId(app, "start_app_id").isEmpty()) {
            refresh()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                isShowing = false
                refresh()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                appOpenAd = null
                isShowing = false
                refresh()
            }
        }
        isShowing = true
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // Moving between the app's own activities starts the next one before the last one stops,
        // so a start after the front activity stopped means the app returned to the front.
        if (wentToBackground) {
            wentToBackground = false
            showIfAvailable()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        if (!activity.isChangingConfigurations && (currentActivity == null || currentActivity == activity)) wentToBackground = true
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity == activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

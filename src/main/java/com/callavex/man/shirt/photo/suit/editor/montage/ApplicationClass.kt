package com.callavex.man.shirt.photo.suit.editor.montage

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import app.PrivacyStatusListener
import app.events.VpnManager
import app.network.ApiService
import app.settings.AppConfig
import com.callavex.man.shirt.photo.suit.editor.montage.ads.AppOpenManager
import com.facebook.FacebookSdk
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import prefs.PrefsHelper

/**
 * Application subclass whose companion fields stay null until onCreate has run, so other code must
 * not read them earlier.
 */
class ApplicationClass : Application() {

    var appOpenManager: AppOpenManager? = null
    var vpnManager: VpnManager? = null

    private fun initRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
        remoteConfig!!.setConfigSettingsAsync(configSettings)
        // XML defaults are set before the fetch, so reads return those values until a fetch
        // succeeds and activates. The VPN is configured from them once they are in.
        remoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)
            .addOnCompleteListener { initVpn() }


        // Asynchronous; fetched values take effect only when the task succeeds, and a failed fetch
        // leaves the defaults in place.
        remoteConfig!!.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    if (task.result != null) {
                        val updated = task.result
                    }
                }
            }

    }

    // The VPN settings come from remote config; VpnManager reads them when it is built.
    private fun initVpn() {
        val config = remoteConfig ?: return
        VpnManager.serverUrl = config.getString("vpn_server_url")
        VpnManager.carrierId = config.getString("vpn_carrier_id")
        VpnManager.countryCode = config.getString("vpn_country_code").ifEmpty { VpnManager.countryCode }
        VpnManager.excludedCountries = config.getString("vpn_excluded_countries")
        VpnManager.adsType = config.getString("ads_type").toIntOrNull() ?: 0
        vpnManager = VpnManager(this, PrivacyStatusListener(this))
    }


    override fun attachBaseContext(base: Context) {
        // MultiDex.install runs here, after super, so secondary dex classes can load before
        // onCreate touches any SDK.
        super.attachBaseContext(base)
        MultiDex.install(this)

    }


    override fun onCreate() {
        super.onCreate()
        instance = this
        prefsHelper = PrefsHelper(this)


        // Ad ids are handed out only once the ads SDK is initialised.
        MobileAds.initialize(this) { isReady = true }

        val testDeviceIds: MutableList<String> = ArrayList()
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB")
        testDeviceIds.add("E5A0B3D6ADE07F4BF3B9FE98960390E7")

        // Only ad requests made after setRequestConfiguration use these test device ids.
        val builder1 = RequestConfiguration.Builder()
        builder1.setTestDeviceIds(testDeviceIds)
        val requestConfiguration = builder1.build()
        MobileAds.setRequestConfiguration(requestConfiguration)



        initRemoteConfig()

        FacebookSdk.sdkInitialize(this)

        analytics = FirebaseAnalytics.getInstance(this)
        auth = FirebaseAuth.getInstance()

        // Consumer key and secret come from string resources, so changing them needs no code edit.
        val authConfig = TwitterAuthConfig(getString(R.string.twitter_consumerkey), getString(R.string.twitter_consumersecret))
        val builder = TwitterConfig.Builder(this)
        builder.twitterAuthConfig(authConfig)
        builder.debug(true)
        Twitter.initialize(builder.build())

    }

    /**
     * Copies the server's ad settings into AppConfig; a failed request leaves the defaults.
     */
    suspend fun loadAdSettings() {
        try {
            if (adSettingsApi == null) adSettingsApi = ApiService(this)
            val params = HashMap<String, String>()
            params["app_name"] = getString(R.string.app_name)
            val settings = adSettingsApi?.getAdSettings(params) ?: return
            AppConfig.adSwitch = settings.adSwitch ?: AppConfig.adSwitch
            AppConfig.adMode = settings.adMode
            AppConfig.interstitialAdOverride = settings.interstitialAdId ?: ""
            AppConfig.rewardAdOverride = settings.rewardAdId ?: ""
            AppConfig.nativeAdOverride = settings.nativeAdId ?: ""
            AppConfig.bannerAdOverride = settings.bannerAdId ?: ""
            AppConfig.startAppAdOverride = settings.startAppAdId ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        var instance: ApplicationClass? = null
        var analytics: FirebaseAnalytics? = null
        var remoteConfig: FirebaseRemoteConfig? = null
        var auth: FirebaseAuth? = null
        var prefsHelper: PrefsHelper? = null
        // The same preferences under the name the upload and feed code check
        val appTracker: PrefsHelper? get() = prefsHelper
        var adSettingsApi: ApiService? = null
        var isReady = false
    }
}

/*
 * Resolves ad unit IDs and uses them to load AdMob banner and interstitial ads. getAdId picks
 * either a string resource or an AppConfig override for each ad type, and returns an empty string
 * when ads should not run. showBanner and loadInterstitial both stop on that empty result. A
 * loaded interstitial is kept in the shared interstitialAd field, which InterstitialLoadCallback
 * fills, so loadInterstitial requests a new one only while that field is null.
 */
package app.ads2

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import app.events.VpnManager
import app.settings.AppConfig

object AdManager {

    @JvmField
    var interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null

    fun getAdId(context: Context, adType: String): String {
        // Gives an empty ID only when all three hold: ads are switched on, VpnManager reports
        // state 0, and adMode is 1.
        if (AppConfig.adSwitch == "on" && VpnManager.connectionState == 0 && AppConfig.adMode == 1) {
            return ""
        }
        // No ID is handed out until ApplicationClass reports ready.
        if (!ApplicationClass.isReady) {
            return ""
        }
        var productionKey: String
        var develpomentKey: String
        try {
            when (adType) {
                "reward_ad_id" -> {
                    productionKey = context.getString(R.string.reward_ad_id)
                    develpomentKey = AppConfig.rewardAdOverride
                }
                "interstitial_id" -> {
                    productionKey = context.getString(R.string.interstitial_id)
                    develpomentKey = AppConfig.interstitialAdOverride
                }
                "start_app_id" -> {
                    productionKey = context.getString(R.string.start_app_id)
                    develpomentKey = AppConfig.startAppAdOverride
                }
                "banner_google" -> {
                    productionKey = context.getString(R.string.banner_google)
                    develpomentKey = AppConfig.bannerAdOverride
                }
                "native_ad_id" -> {
                    productionKey = context.getString(R.string.native_ad_id)
                    develpomentKey = AppConfig.nativeAdOverride
                }
                else -> {
                    return ""
                }
            }
           // adMode 1 selects the AppConfig override and any other mode selects the resource
           // string; for example, adMode 0 with interstitial_id returns R.string.interstitial_id.
           return if( AppConfig.adMode == 1)  develpomentKey else productionKey

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    fun showBanner(context: FragmentActivity, adFrame: LinearLayout) {
        val adUnitId = getAdId(
            context,
            "banner_google"
        )
        if (adUnitId.isEmpty()) return
        val adView: AdView?
        try {
            adView = AdView(context)
            adView.adUnitId = adUnitId
            adFrame.addView(adView)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return
        }
        // The adaptive size needs the width in dp: 1080 px at density 2.75 gives 392.7, which is
        // truncated to 392, and 350 is used if the lookup throws.
        val adWidth = try {
            (context.resources.displayMetrics.widthPixels
                    / context.resources.displayMetrics.density)
                .toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            350
        }
        try {
            val adSize: AdSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
            adView.setAdSize(adSize)
            adView.loadAd(buildAdRequest())
            adView.visibility = View.VISIBLE
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    fun buildAdRequest(): AdRequest {
        var requestBuilder = AdRequest.Builder()
        return requestBuilder.build()
    }

    fun loadInterstitial(context: FragmentActivity) {
        val adUnitId = getAdId(
            context,
            "interstitial_id"
        )
        if (adUnitId.isEmpty()) return
        // Skips the request while an earlier interstitial is still held, so no second load starts.
        if (interstitialAd == null)
            InterstitialAd.load(
                context, adUnitId, buildAdRequest(), InterstitialLoadCallback()
            )
    }
}

/*
 * Stores each successfully loaded interstitial in AdManager.interstitialAd; failed loads are left
 * to the base class.
 */
package app.ads2

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        AdManager.interstitialAd = interstitialAd
    }
}

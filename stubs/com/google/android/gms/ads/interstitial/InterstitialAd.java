// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads SDK, not
// served here): loads at once, and a shown ad is dismissed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LocalAdService;

public class InterstitialAd extends LocalAdService.FullScreenAd {
    private InterstitialAd() {
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest request,
                            @NonNull InterstitialAdLoadCallback callback) {
        LocalAdService.load(adUnitId, callback, new InterstitialAd());
    }

    public void show(@NonNull Activity activity) {
        play(null);
    }
}

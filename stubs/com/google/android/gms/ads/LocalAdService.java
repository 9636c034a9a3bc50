// Part of the stand-in for the Google Mobile Ads SDK (not served here): the local ad service that
// answers every load and show without a network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Loads succeed at once and a shown full-screen ad finishes at once as watched. Every callback
 * is posted to the main thread, as the SDK delivers them.
 */
public final class LocalAdService {
    private LocalAdService() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The error a request for this ad unit fails with, or null when it loads. */
    @Nullable
    public static LoadAdError requestError(@Nullable String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return new LoadAdError();
        }
        return null;
    }

    /** Hands the loaded ad, or the error, to the callback. */
    public static <AdT> void load(@Nullable String adUnitId, AdLoadCallback<AdT> callback, AdT ad) {
        LoadAdError error = requestError(adUnitId);
        post(() -> {
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(ad);
        });
    }

    /** What the full-screen ads (app open, interstitial, rewarded) share: their callback and show. */
    public abstract static class FullScreenAd {
        @Nullable
        private FullScreenContentCallback fullScreenContentCallback;
        private boolean shown;

        @Nullable
        public FullScreenContentCallback getFullScreenContentCallback() {
            return fullScreenContentCallback;
        }

        public void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback) {
            fullScreenContentCallback = callback;
        }

        /**
         * Plays the ad through: shown, the reward (when there is one), then dismissed. An ad that
         * was shown before fails to show, as the SDK shows each ad once.
         */
        protected void play(@Nullable Runnable reward) {
            boolean shownBefore = shown;
            shown = true;
            FullScreenContentCallback callback = fullScreenContentCallback;
            post(() -> {
                if (shownBefore) {
                    if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError());
                    return;
                }
                if (callback != null) callback.onAdShowedFullScreenContent();
                if (reward != null) reward.run();
                if (callback != null) callback.onAdDismissedFullScreenContent();
            });
        }
    }
}

// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK, not served
// here): loads at once, and a shown ad is watched through at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LocalAdService;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends LocalAdService.FullScreenAd {
    /** What watching one ad earns. */
    private static final RewardItem REWARD = new RewardItem() {
    };

    private RewardedAd() {
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest request,
                            @NonNull RewardedAdLoadCallback callback) {
        LocalAdService.load(adUnitId, callback, new RewardedAd());
    }

    /** The reward is earned before the ad is dismissed. */
    public void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener listener) {
        play(() -> listener.onUserEarnedReward(REWARD));
    }
}

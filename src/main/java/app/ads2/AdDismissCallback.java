/*
 * Handles dismissal of a full-screen ad: it reports true to the optional callback, then sets the
 * static AdManager.interstitialAd field to null, in that order.
 */
package app.ads2;

import com.google.android.gms.ads.FullScreenContentCallback;

import app.callbacks.BooleanCallback;

public final class AdDismissCallback extends FullScreenContentCallback {
    public final BooleanCallback callback;

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        if (callback != null) callback.onToggled(true);

        AdManager.interstitialAd = null;
    }

    public AdDismissCallback(BooleanCallback cb) {
        this.callback = cb;
    }
}

// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK, not served
// here): the local service's native ad is the headline "Ad" with no icon and no call to action.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NativeAd {
    public NativeAd() {
    }

    @Nullable
    public String getHeadline() {
        return "Ad";
    }

    @Nullable
    public String getCallToAction() {
        return null;
    }

    @Nullable
    public Image getIcon() {
        return null;
    }

    public abstract static class Image {
        @Nullable
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
    }
}

/*
 * Receives a loaded native ad for a paint-filters fragment and stores it on that fragment, but
 * only while the fragment is still added to its host.
 */
package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.paintFilters.PaintFiltersFragment;

import org.jetbrains.annotations.Nullable;

import app.callbacks.NativeAdCallback;

public final class NativeAdListener implements NativeAdCallback {
    public final PaintFiltersFragment fragment;

    public NativeAdListener(PaintFiltersFragment paintFiltersFragment) {
        this.fragment = paintFiltersFragment;
    }

    @Override // app.callbacks.NativeAdCallback
    public final void onNativeAdLoaded(@Nullable NativeAd nativeAd) {
        PaintFiltersFragment paintFiltersFragment = this.fragment;
        // Ignore ads that arrive after the fragment was detached
        if (!paintFiltersFragment.isAdded()) {
            return;
        }
        // The ad is stored as given, so a null ad overwrites any ad stored earlier.
        paintFiltersFragment.nativeAd = nativeAd;
    }
}

package app.callbacks;

import com.google.android.gms.ads.nativead.NativeAd;

import org.jetbrains.annotations.Nullable;

/**
 * This may be called with null instead of an ad, so check before use.
 */
public interface NativeAdCallback {
    void onNativeAdLoaded(@Nullable NativeAd nativeAd);  // Método para manejar cuando una publicidad nativa ha sido cargada.
}

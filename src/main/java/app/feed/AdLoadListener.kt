/*
 * Takes a native ad loaded for a SelectionFragment, stores it on the fragment and fills the
 * fragment's ad container with it.
 */
package app.feed

import app.callbacks.NativeAdCallback
import app.download.AppUtils
import com.google.android.gms.ads.nativead.NativeAd

class AdLoadListener(private val fragment: SelectionFragment) :
    NativeAdCallback {

    override fun onNativeAdLoaded(ad: NativeAd?) {
        // A detached fragment is skipped, because requireActivity() would throw.
        if (!fragment.isAdded) return
        fragment.nativeAd = ad
        ad?.apply {
            AppUtils.populateNativeAd(
                fragment.requireActivity(),
                fragment.binding!!.container,
                fragment.nativeAd!!
            )
        }
    }
}

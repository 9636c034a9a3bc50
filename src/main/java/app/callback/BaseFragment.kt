package app.callback

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import app.ads2.AdManager
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Parent of the screens: the activity's progress dialog, messages and the rewarded ad that
 * unlocks a feature. The reward and the close of the ad reach rewardedListener.
 */
open class BaseFragment : Fragment() {

    interface EditorFragmentListener {
        fun onRewardResult(adType: Int)
        fun onAdClosed()
    }

    var rewardedListener: EditorFragmentListener? = null
    private var rewardedAd: RewardedAd? = null

    fun showLoading() {
        (activity as? MainActivity)?.showProgress()
    }

    // Posted behind a show still pending, and so callable from any thread
    fun hideLoading() {
        val activity = activity as? MainActivity ?: return
        Handler(Looper.getMainLooper()).post { activity.dismissProgress() }
    }

    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()

    // A long edit such as an undo or redo keeps the progress dialog up until it ends
    fun startTask() = showLoading()

    fun finishTask() = hideLoading()

    fun showMessage(message: String) {
        if (isAdded) AppUtils.showToast(requireContext(), message)
    }

    fun showErrorMessage(message: String) {
        hideLoading()
        showMessage(message)
    }

    // An empty ad id means no ad is loaded; a held ad is kept until it is shown.
    fun loadRewardedAd() {
        val context = context ?: return
        val adId = AdManager.getAdId(context, "reward_ad_id").ifEmpty { return }
        if (rewardedAd != null) return
        RewardedAd.load(context, adId, AdManager.buildAdRequest(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
            }
        })
    }

    /**
     * The reward is reported with adType when earned, and onAdClosed follows when the ad is
     * dismissed. Without a loaded ad the user is told so and another load starts.
     */
    fun showRewardedAd(adType: Int) {
        val ad = rewardedAd
        if (ad == null || !isAdded) {
            loadRewardedAd()
            showMessage(getString(R.string.no_video_available))
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null
                rewardedListener?.onAdClosed()
                loadRewardedAd()
            }
        }
        ad.show(requireActivity()) { rewardedListener?.onRewardResult(adType) }
    }
}

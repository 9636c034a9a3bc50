/*
 * Drives the photo-source screen: two source cards, an auto-scrolling image slider, and an
 * optional grid of marketing images, with both image lists parsed from remote config JSON. Card
 * clicks go through SourceClickListener and PermissionResultHandler to cropLauncher, and a
 * successful crop hands its file path to the shared filePathCallback. A native ad is loaded into
 * the ad container through AdLoadListener in two cases: at view creation, when
 * MainActivity.isActive is already true, or when a PRIVATE_STATUS broadcast arrives while
 * VpnManager.connectionState is non-zero. The receiver for that broadcast is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package app.feed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapters.ImageAdapter
import app.adapters.ImageSliderAdapter
import app.binding.ScrollPagerBinding
import app.callback.BaseFragment
import app.callbacks.SingleStringCallback
import app.download.AppUtils
import app.events.VpnManager
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.card.MaterialCardView
import com.google.gson.GsonBuilder
import com.callavex.cropper.CropImageContract
import com.callavex.cropper.CropImageContractOptions
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AppImageModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.utils.slider.AutoScrollViewPager
import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.GridAutoFitLayoutManager

class SelectionFragment : BaseFragment() {

    /**
     * Assigned only after every required view is found, and null until then. Classes in this
     * package read it with !!, so they must run after onCreateView has succeeded.
     */
    var binding: ScrollPagerBinding? = null
    private var receiver: StatusReceiver? = null
    /**
     * Written by AdLoadListener whenever a load result arrives, even a null one.
     */
    var nativeAd: NativeAd? = null
    /**
     * Registered as a property initialiser because activity result launchers must be registered
     * before the fragment reaches the created state. PermissionResultHandler launches it.
     */
    val cropLauncher: ActivityResultLauncher<CropImageContractOptions> =
        registerForActivityResult(CropImageContract()) { result ->
            // The cropped photo's path goes to the home screen, which opens the suit montage.
            if (result.isSuccessful) filePathCallback?.onText(result.getUriFilePath(requireContext()))
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_selection, container, false)
        // Bind the layout's views, reporting the first one that is missing
        var missingId = R.id.cardViewCamera
        val cardViewCamera = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewCamera)
        // Each step sets missingId before its lookup, so a failed lookup leaves missingId naming
        // the first absent view. For example, with frameAd absent, the chain falls through holding
        // R.id.frameAd.
        if (cardViewCamera != null) {
            missingId = R.id.cardViewGallery
            val cardViewGallery = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewGallery)
            if (cardViewGallery != null) {
                missingId = R.id.frameAd
                val frameAd = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameAd)
                if (frameAd != null) {
                    missingId = R.id.recyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                    if (recyclerView != null) {
                        // The layout root must be a ScrollView, or this cast throws. It is passed
                        // to the binding twice, once as root and once as the scroll view.
                        val scrollView = view as ScrollView
                        missingId = R.id.textView
                        val textView = ViewBindings.findChildViewById<TextView>(view, R.id.textView)
                        if (textView != null) {
                            missingId = R.id.viewPager
                            val viewPager = ViewBindings.findChildViewById<AutoScrollViewPager>(view, R.id.viewPager)
                            if (viewPager != null) {
                                binding = ScrollPagerBinding(
                                    scrollView, cardViewCamera, cardViewGallery, frameAd,
                                    recyclerView, scrollView, textView, viewPager
                                )
                                receiver = StatusReceiver()
                                val filter = IntentFilter("PRIVATE_STATUS")
                                // Registered on the activity rather than the fragment, so
                                // onDestroyView has to unregister it.
                                requireActivity().registerReceiver(receiver, filter)
                                // The ad is requested at once only if a status broadcast, or other
                                // code, has already set the flag. Otherwise StatusReceiver
                                // requests it later.
                                if (MainActivity.isActive) {
                                    AppUtils.loadNativeAd(requireContext(), AdLoadListener(this))
                                }
                                return binding!!.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; the exception message carries the resource name of
        // missingId.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("SelectionPage")

        binding!!.scrollView.isNestedScrollingEnabled = true
        // Gets an empty list when the app_image key holds no JSON.
        val adapter = ImageSliderAdapter(requireContext(), getImages("app_image"))
        binding!!.viewPager.adapter = adapter
        binding!!.viewPager.pageMargin = 30
        // The 3000 ms set here is the interval read back below as the first auto-scroll delay.
        binding!!.viewPager.setInterval(3000)
        binding!!.viewPager.setScrollDurationFactor(6.0)
        binding!!.viewPager.setDirection(AutoScrollViewPager.Direction.LEFT)
        binding!!.viewPager.setCycle(true)
        binding!!.viewPager.setBorderAnimation(true)
        binding!!.viewPager.setSlideBorderMode(AutoScrollViewPager.SlideBorderMode.TO_PARENT)
        // Start auto-scrolling after one interval
        val autoScrollPager = binding!!.viewPager
        autoScrollPager.isAutoScroll = true
        val interval = autoScrollPager.interval
        val scrollHandler = autoScrollPager.scrollHandler
        // Removing pending message 0 first leaves exactly one queued start, which fires 3000 ms
        // later.
        scrollHandler.removeMessages(0)
        scrollHandler.sendEmptyMessageDelayed(0, interval)

        val isActive = AppUtils.getRemoteConfigString("app_marketing_status")
        // Only the exact value "on" shows the marketing grid. Any other value, including empty,
        // hides both the grid and its title.
        if (isActive.isNotEmpty() && isActive == "on") {
            val adapter = ImageAdapter(requireContext(), getImages("app_marketing"))
            // The grid's column width is 120 dp on tablets and 80 dp otherwise, converted to
            // pixels by screen density. For example, at density 2.0, 80 dp becomes 160 px.
            binding!!.recyclerView.layoutManager =
                GridAutoFitLayoutManager(
                    requireContext(), TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (AppUtils.isTablet(requireActivity())) 120f else 80f,
                        resources.displayMetrics
                    ).toInt()
                )
            binding!!.recyclerView.adapter = adapter
            // Stops the grid from taking part in nested scrolling with the enclosing ScrollView.
            binding!!.recyclerView.isNestedScrollingEnabled = false
        } else {
            binding!!.titleText.visibility = View.GONE
            binding!!.recyclerView.visibility = View.GONE
        }
        // SourceClickListener turns mode 0 into fromCamera false and mode 1 into fromCamera true.
        binding!!.firstCard.setOnClickListener(SourceClickListener(this, 0))
        binding!!.secondCard.setOnClickListener(SourceClickListener(this, 1))
    }

    // Parses the image list stored as JSON under the given remote config key
    private fun getImages(key: String): ArrayList<AppImageModel> {
        var images = ArrayList<AppImageModel>()
        val json = AppUtils.getRemoteConfigString(key)
        // An empty config string skips Gson entirely. Malformed JSON makes Gson throw, and that
        // exception is not caught here.
        if (json.isNotEmpty()) {
            val parsed: Array<AppImageModel> =
                GsonBuilder().create().fromJson(json, Array<AppImageModel>::class.java)
            images = parsed.toCollection(ArrayList())
        }
        return images
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // receiver stays null if onCreateView threw before reaching registration.
        if (receiver != null) {
            requireActivity().unregisterReceiver(receiver)
        }
    }

    inner class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The flag lives on MainActivity, so any later SelectionFragment view loads its ad
            // directly in onCreateView.
            MainActivity.isActive = true
            // The ad is loaded now only while VpnManager.connectionState is non-zero.
            if (VpnManager.connectionState != 0) {
                requireActivity().runOnUiThread {
                    AppUtils.loadNativeAd(requireContext(), AdLoadListener(this@SelectionFragment))
                }
            }
        }
    }

    companion object {

        /**
         * Lives in the companion, so it outlives any single fragment. Whoever sets it receives the
         * cropped file's path from cropLauncher.
         */
        var filePathCallback: SingleStringCallback? = null
    }
}

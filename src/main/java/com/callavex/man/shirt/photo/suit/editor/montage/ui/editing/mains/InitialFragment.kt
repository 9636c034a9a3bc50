/*
 * Runs the first editing screen. It loads the photo named by the filePath argument and shows it in
 * a ContrastZoomView inside relativeMain, with tools to zoom, change opacity and contrast, flip,
 * reset, lay a suit or a background over it, and run an automatic or manual eraser. onCreateView
 * binds every view by hand, onViewCreated decodes the bitmap, and setupEditor then wires the tool
 * buttons to onClick, which passes most taps to selectTool. Rewarded and interstitial ads gate the
 * eraser paths and locked suits: onRewardResult stores the request code in pendingAdRequest and
 * onAdClosed acts on it. Opacity, contrast, flip angle, the erased bitmap and the background
 * bitmap live in the companion object, so they outlast one view and are reapplied whenever the
 * zoom view is rebuilt.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.callavex.cropper.CropImageContract
import com.callavex.cropper.CropImageContractOptions
import com.callavex.cropper.CropImageOptions
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import app.adapters.ImageSelectAdapter
import app.ads2.AdDismissCallback
import app.ads2.AdManager
import app.callback.BaseFragment
import app.callbacks.BooleanCallback
import databinding.DialogLoadingEraserBinding
import app.binding.DualSeekBarBinding
import app.binding.FragmentInitialBinding
import app.editing.handlers.AlphaSeekListener
import app.editing.handlers.BackgroundLoadListener
import app.editing.handlers.ClickAndDismissCoroutine
import app.editing.handlers.ContrastSeekListener
import app.editing.handlers.EraserLoadingSuspend
import app.editing.handlers.ErrorToastCoroutine
import app.editing.handlers.InitialClickListener
import app.editing.handlers.ResetConfirmListener
import app.editing.handlers.RewardAdSuspend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.PrefsHelper
import app.download.AppUtils
import app.settings.AppConfig
import app.ui.ContrastZoomView
import app.ui.PhotoTouchListener

class InitialFragment : BaseFragment(), View.OnClickListener, BaseFragment.EditorFragmentListener {

    /**
     * Read from the "filePath" argument in onViewCreated. A null or empty value shows a toast and
     * pops the screen before anything else loads.
     */
    var filePath: String? = null

    /**
     * The editable copy of the photo, made mutable in onViewCreated. The auto eraser result
     * replaces it in loadBitmapFromBase64, and rebuildZoomView redraws from it.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Holds the reference sourceBitmap had before it was replaced by its mutable copy in
     * onViewCreated, so changes to the copy leave it untouched.
     */
    var backupBitmap: Bitmap? = null

    var bottomSuitPaths = ArrayList<String>()
    var topSuitPaths = ArrayList<String>()
    /**
     * Indexed by loadSuitAt for both list taps and unlocked rewards. The thumbnail list itself is
     * built from bottomSuitPaths or topSuitPaths.
     */
    var suitPaths = ArrayList<String>()
    /**
     * Indexed by loadBackgroundAt with the adapter position minus one.
     */
    var backgroundPaths = ArrayList<String>()

    var adapter: ImageSelectAdapter? = null

    var selectedSuitIndex = 0
    /**
     * Starts at -1, meaning no background from the list. loadBackgroundAt sets it before the image
     * load starts.
     */
    var selectedBackgroundIndex = -1

    /**
     * Only this value makes setTouchMode attach the photo touch listener. It equals zoomMode, but
     * the two are compared in different methods.
     */
    val touchModeDefault = 1

    /**
     * Mode codes passed to selectTool. The values 7 and 8 are used as literals there for the suit
     * and background lists.
     */
    val zoomMode = 1
    val opacityMode = 2
    val flipMode = 3
    val resetMode = 4
    val eraserMode = 5
    val suitMode = 6

    var zoomView: ContrastZoomView? = null
    /**
     * Registered as a property initializer, so the registration happens while the fragment is
     * being constructed, as the activity result API requires. StoragePermissionCallback launches
     * it later.
     */
    val cropLauncher: ActivityResultLauncher<CropImageContractOptions> =
        registerForActivityResult(CropImageContract()) { result ->
            // A picked and cropped picture becomes the background behind the photo.
            if (result.isSuccessful) AppUtils.loadBitmap(requireContext(), result.uriContent!!) { bitmap ->
                mainBackgroundBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, false)
                binding?.imageViewBackgroundMain?.visibility = View.VISIBLE
                setMainBackgroundVisible(true)
            }
        }

    /**
     * Holds the last request code given to onRewardResult. onAdClosed acts only when it is 1987
     * and then puts it back to -1, so one reward leads to at most one re-click.
     */
    var pendingAdRequest: Int = -1

    /**
     * Created anew each time the auto eraser starts, in the eraserMode branch of selectTool.
     */
    var loadingDialog: Dialog? = null
    var binding: FragmentInitialBinding? = null

    /**
     * Not read or written by any method in this class.
     */
    var isBusy = false

    // The exception thrown when a required child view is absent from an inflated layout
    private fun missingView(parent: View, id: Int) =
        NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchMode(mode: Int) {
        val binding = this@InitialFragment.binding!!

        when (mode) {
            touchModeDefault -> {
                binding.imageViewSuitMain.setOnTouchListener(PhotoTouchListener())
            }

            else -> {
                binding.imageViewSuitMain.setOnTouchListener(null)
            }
        }
    }

    /**
     * Turns zoom on first. The inverse of matrixLocal is written into matrixInvert only when the
     * view is in draw mode and has a created bitmap. Any exception is printed and the zoom mode
     * stays on.
     */
    fun invertZoomMatrix() {
        zoomView?.enableZoomMode()
        try {
            if (zoomView?.drawMode == true) {
                if (zoomView?.bitmapCreate != null) {
                    zoomView?.matrixLocal?.invert(zoomView?.matrixInvert)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mode 7 shows bottomSuitPaths and hides the pick tile. Any other mode shows topSuitPaths with
     * the pick tile visible. Each call builds a new adapter and a horizontal layout manager,
     * replacing the list's previous ones.
     */
    fun showThumbnailList(mode: Int) {
        val binding = this@InitialFragment.binding!!

        // "None" takes the suit off in the suit list, and the background away in the other.
        binding.relativeNone.setOnClickListener {
            if (mode == 7) binding.imageViewSuitMain.visibility = View.GONE else setMainBackgroundVisible(false)
        }

        // Tapping the pick tile goes through InitialClickListener with code 3.
        binding.relativePick.setOnClickListener(InitialClickListener(3, this))

        binding.relativePick.visibility = if (mode == 7) View.GONE else View.VISIBLE
        binding.linearRecycler.visibility = View.VISIBLE

        val perkList = if (mode == 7) {
            bottomSuitPaths
        } else {
            topSuitPaths
        }

        // The handler keeps the same mode, so a tap is read as a suit in mode 7 and as a
        // background otherwise.
        val clickListener = ItemClickHandler(mode, this)

        adapter = ImageSelectAdapter(requireActivity(), perkList, mode, clickListener)
        binding.recyclerViewSuitBack.adapter = adapter
        binding.recyclerViewSuitBack.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
    }

    /**
     * Runs selectTool(request) after an interstitial, or at once when none is loaded. The eraser
     * icon and text are always the ones highlighted, whatever request is passed.
     */
    fun showAdThen(request: Int) {
        val activity = requireActivity()
        val callback = object : BooleanCallback {
            override fun onToggled(value: Boolean) {
                selectTool(request, binding!!.imageViewEraser, binding!!.textViewEraser)
            }
        }

        // When an ad exists, the callback is handed to AdDismissCallback and is not called from
        // here. An exception from show is only printed, so the tool is then not selected.
        try {
            val interstitialAd = AdManager.interstitialAd
            if (interstitialAd != null) {
                interstitialAd.fullScreenContentCallback = AdDismissCallback(callback)
                AdManager.interstitialAd?.show(activity)
            } else {
                callback.onToggled(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears every tool highlight and panel through resetToolColors, then tints the given icon and
     * text pink, so exactly one tool looks active afterwards. It then acts on the mode. Flip,
     * reset and the list modes keep running even if the icon passed belongs to another tool.
     */
    fun selectTool(mode: Int, icon: ImageView, text: TextView) {
        resetToolColors()
        icon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.pink))
        text.setTextColor(ContextCompat.getColor(requireActivity(), R.color.pink))

        val binding = this@InitialFragment.binding!!

        when (mode) {
            // Shows the two cards that choose between the photo and the suit. The photo is tinted
            // pink and the suit grey, so the photo starts selected. Touch on the suit overlay is
            // turned off while zooming.
            zoomMode -> {
                binding.imageViewUser.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.pink))
                binding.cardViewUser.visibility = View.VISIBLE
                binding.cardViewSuit.visibility = View.VISIBLE
                binding.imageViewUser.setColorFilter(ContextCompat.getColor(requireContext(), R.color.pink))
                binding.imageViewSuit.setColorFilter(ContextCompat.getColor(requireContext(), R.color.button_fill_grey))

                invertZoomMatrix()
                setTouchMode(0)

                binding.cardViewUser.setOnClickListener(InitialClickListener(0, this))
                binding.cardViewSuit.setOnClickListener(InitialClickListener(1, this))
            }

            // Shows the seek bar panel and turns zoom off on the view. The bars were wired and set
            // to the stored values in setupEditor.
            opacityMode -> {
                zoomView?.setZoomEnabled(false)
                binding.layoutOpacityContrast.layoutSeekBars.visibility = View.VISIBLE
                disableZoomAndRefresh()
                setTouchMode(0)
            }

            // Toggles the mirror. A rotation of exactly 180 goes back to 0, and any other value
            // becomes 180. flipRotation keeps the angle so setupEditor and rebuildZoomView can
            // reapply it.
            flipMode -> {
                try {
                    if (zoomView?.rotationY == 180f) {
                        zoomView?.rotationY = 0f
                        flipRotation = 0
                    } else {
                        zoomView?.rotationY = 180f
                        flipRotation = 180
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            // Detaches the overlay's touch listener and asks for confirmation. The reset itself
            // happens in ResetConfirmListener, if the user accepts.
            resetMode -> {
                setTouchMode(0)
                AppUtils.showConfirmDialog(
                    requireActivity(),
                    getString(R.string.reset),
                    getString(R.string.alert_dialog_reset),
                    callback = ResetConfirmListener(this)
                )
            }

            eraserMode -> {
                val autoEraserKey = AppUtils.getRemoteConfigString("auto_erase_working")
                // Any value other than exactly "true", including an empty one, skips the auto
                // eraser. The click is redirected to linearEraser and the method returns.
                if (autoEraserKey.isEmpty() || autoEraserKey != "true") {
                    binding.linearEraser.performClick()
                    return
                }

                // Reads the same remote key a second time. Having passed the check above, adValue
                // is true here.
                val autoEraserViaKey = AppUtils.getRemoteConfigString("auto_erase_working")
                val adValue = if (autoEraserViaKey.isNotEmpty()) autoEraserViaKey == "true" else false

                val shouldShowAd = if (adValue) {
                    // An empty count key gives a threshold of 0. Then the count is below it only
                    // if it is negative, so the code falls into the dialog branch. Example: a
                    // threshold of 3 with a count of 2 skips the dialog and starts erasing, while
                    // a count of 3 shows the dialog.
                    val thresholdKey = AppUtils.getRemoteConfigString("auto_erase_ad_count")
                    // A non-numeric value makes toInt throw NumberFormatException, which is not
                    // caught here.
                    val threshold = if (thresholdKey.isNotEmpty()) thresholdKey.toInt() else 0
                    AppUtils.getEraserCount() < threshold
                } else {
                    false
                }

                if (!shouldShowAd) {
                    // Accepting shows reward request 1987, and declining clears every tool
                    // highlight. For 1987, onRewardResult resets eraserCountPref to 0, and
                    // onAdClosed then clicks linearAutoEraser again, so this branch is
                    // re-entered with the count reset.
                    AppUtils.showRewardedVideoDialog(requireContext(), 1986, null, object : BooleanCallback {
                        override fun onToggled(value: Boolean) {
                            if (value) {
                                showRewardedAd(1987)
                            } else {
                                resetToolColors()
                            }
                        }
                    })
                    return
                }

                // The loading dialog appears only when sourceBitmap is valid. Otherwise the user
                // sees the invalid image message.
                if (AppUtils.isBitmapValid(sourceBitmap)) {
                    val activity = context as Activity
                    val dialogView = activity.layoutInflater.inflate(R.layout.dialog_loading_eraser, null, false)
                    // Builds the dialog binding by hand. Views that the binding does not hold are
                    // still looked up, so a layout without them fails here with the resource name.
                    ViewBindings.findChildViewById<MaterialCardView>(dialogView, R.id.cardView)
                        ?: throw missingView(dialogView, R.id.cardView)
                    val imageView = ViewBindings.findChildViewById<AppCompatImageView>(dialogView, R.id.imageView)
                        ?: throw missingView(dialogView, R.id.imageView)
                    val imageViewClose = ViewBindings.findChildViewById<ImageView>(dialogView, R.id.imageViewClose)
                        ?: throw missingView(dialogView, R.id.imageViewClose)
                    ViewBindings.findChildViewById<TextView>(dialogView, R.id.textView)
                        ?: throw missingView(dialogView, R.id.textView)
                    val loadingBinding = DialogLoadingEraserBinding(dialogView as RelativeLayout, imageView, imageViewClose)

                    loadingDialog = Dialog(requireActivity()).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                    }
                    loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    loadingDialog?.setContentView(loadingBinding.root)
                    // Cannot be dismissed by back or outside taps. The close icon, through
                    // InitialClickListener code 2, is the exit while the erase runs.
                    loadingDialog?.setCancelable(false)

                    loadingBinding.imageViewClose.setOnClickListener(InitialClickListener(2, this))

                    AppUtils.playAnimatedDrawable(requireActivity(), loadingBinding.imageView, R.drawable.anim_eraser)

                    // Transparent inset of 200 on tablets and 50 otherwise, on each side, so the
                    // full-width window still leaves a margin around the card.
                    val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), if (AppUtils.isTablet(requireActivity())) 200 else 50)
                    loadingDialog?.window?.setBackgroundDrawable(inset)

                    loadingDialog?.show()
                    loadingDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    // The erase work runs in EraserLoadingSuspend on the fragment's lifecycle
                    // scope, so it is cancelled with the fragment.
                    lifecycleScope.launch(block = EraserLoadingSuspend(this))
                    return
                }

                showErrorMessage(getString(R.string.invalid_image))
            }

            suitMode -> {
                // Prefers the erased bitmap when it is still valid, and falls back to the source
                // photo.
                val bitmap = if (AppUtils.isBitmapValid(eraserBitmap)) {
                    eraserBitmap
                } else {
                    sourceBitmap
                }

                if (!AppUtils.isBitmapValid(bitmap)) {
                    showErrorMessage(getString(R.string.invalid_image_select_again))
                    return
                }
                val activity = requireActivity()
                // The bitmap reaches the next screen only through MainActivity. Under another
                // activity the navigation still happens, without it.
                if (activity is MainActivity) {
                    activity.setEditedBitmap(bitmap)
                }

                navigateToAction(this@InitialFragment, this@InitialFragment, R.id.action_initialFragment_to_eraserFragment)
            }

            // 7 opens the suit list and 8 the background list, both through showThumbnailList.
            7 -> showThumbnailList(7)
            8 -> showThumbnailList(8)
        }
    }

    /**
     * true draws the stored background when it is valid, and leaves the view as is when it is not.
     * false recycles the bitmap, clears the shared field and empties the view. Because the field
     * is in the companion, this frees it for every instance.
     */
    fun setMainBackgroundVisible(show: Boolean) {
        if (show) {
            if (AppUtils.isBitmapValid(mainBackgroundBitmap)) {
                try {
                    binding!!.imageViewBackgroundMain.setImageBitmap(mainBackgroundBitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
        } else {
            if (AppUtils.isBitmapValid(mainBackgroundBitmap)) {
                val bitmap = mainBackgroundBitmap
                // Checked again after isBitmapValid, because the field is mutable and smart casts
                // do not apply to it.
                if (bitmap != null) {
                    bitmap.recycle()
                    mainBackgroundBitmap = null
                }
                binding!!.imageViewBackgroundMain.setImageBitmap(null)
            }
        }
    }

    /**
     * An empty list or an index outside 0 until size returns without touching the loading state,
     * so a loader shown by the caller stays up. Otherwise the loader is hidden by the image
     * callback or, on failure, in the catch blocks.
     */
    fun loadSuitAt(index: Int) {
        if (suitPaths.isEmpty()) return
        if (index < 0 || index >= suitPaths.size) return

        try {
            selectedSuitIndex = index
            AppUtils.loadImageInto(
                requireContext(),
                suitPaths[index],
                binding!!.imageViewSuitMain,
                R.drawable.no_image_available,
                callback = object : BooleanCallback {
                    override fun onToggled(value: Boolean) {
                        hideLoading()
                    }
                })
            // Made visible right away, since the "None" tile may have set the overlay to GONE.
            binding!!.imageViewSuitMain.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
            hideLoading()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            hideLoading()
        }
    }

    /**
     * Stores the code first, so that onAdClosed can see it. Code 1987 resets the stored eraser
     * count to 0 so the auto eraser passes its limit next time. Code 1988 unlocks the suit at the
     * adapter's selected position. Other codes are only stored.
     */
    override fun onRewardResult(adType: Int) {
        pendingAdRequest = adType

        if (adType == 1987) {
            if (ApplicationClass.instance != null) {
                PrefsHelper.putValue("type_int", "eraserCountPref", 0)
            }
            return
        }

        if (adType == 1988) {
            try {
                val adapter = this.adapter
                if (adapter != null) {
                    // A null selected position throws here, and the catch below prints it.
                    val index = adapter.selectedPosition!!
                    if (index < 0) return

                    AppUtils.saveUnlockedSuit(index)

                    if (isAdded) {
                        // Only positions above 0 are redrawn. Position 0 is still saved as
                        // unlocked and can still be loaded below.
                        if (this.adapter != null && index > 0) {
                            this.adapter?.notifyItemChanged(index)
                        }
                    }

                    if (AppUtils.isSuitUnlocked(index)) {
                        loadSuitAt(index)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs after the rewarded ad closes. For 1987 it simulates a tap on the auto eraser, which
     * calls selectTool(eraserMode) with the count already reset. The isAdded check avoids touching
     * the binding once the fragment is detached.
     */
    override fun onAdClosed() {
        if (pendingAdRequest == 1987) {
            pendingAdRequest = -1

            if (isAdded) {
                binding!!.linearAutoEraser.performClick()
            }
        }
    }

    /**
     * Compares against the ids of the bound views. Any click on a view not listed here does
     * nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            binding!!.linearBack.id -> {
                findNavController().popBackStack()
            }

            binding!!.linearZoom.id -> {
                selectTool(zoomMode, binding!!.imageViewZoom, binding!!.textViewZoom)
            }

            binding!!.linearOpacity.id -> {
                selectTool(opacityMode, binding!!.imageViewOpacity, binding!!.textViewOpacity)
            }

            binding!!.linearFlip.id -> {
                selectTool(flipMode, binding!!.imageViewFlip, binding!!.textViewFlip)
            }

            binding!!.linearReset.id -> {
                selectTool(resetMode, binding!!.imageViewReset, binding!!.textViewReset)
            }

            binding!!.linearAutoEraser.id -> {
                selectTool(eraserMode, binding!!.imageViewAutoEraser, binding!!.textViewAutoEraser)
            }

            // The manual eraser goes through showAdThen with suitMode, which hands the bitmap to
            // MainActivity and navigates to the eraser screen.
            binding!!.linearEraser.id -> {
                showAdThen(suitMode)
            }

            binding!!.linearSuitBottom.id -> {
                selectTool(7, binding!!.imageViewSuitBottom, binding!!.textViewSuitBottom)
            }

            binding!!.linearBackground.id -> {
                selectTool(8, binding!!.imageViewBackground, binding!!.textViewBackground)
            }

            binding!!.cardViewNext.id -> {
                showLoading()
                resetToolColors()
                // The loader shown above stays up while ReviewEraserSuspend runs. The callback
                // starts it whatever value it receives.
                AppUtils.requestStoragePermission(requireActivity(), object : BooleanCallback {
                    override fun onToggled(value: Boolean) {
                        lifecycleScope.launch(block = ReviewEraserSuspend(this@InitialFragment))
                    }
                })
            }
        }
    }

    /**
     * Binds the layout by hand. Each required child is looked up by id, and a missing one throws
     * the exception built by missingView, naming the resource. Some views are only checked for
     * presence and are not stored in the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_initial, container, false)

        val cardViewNext = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewNext)
            ?: throw missingView(view, R.id.cardViewNext)
        val cardViewSuit = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewSuit)
            ?: throw missingView(view, R.id.cardViewSuit)
        val cardViewUser = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewUser)
            ?: throw missingView(view, R.id.cardViewUser)
        val root = view as ConstraintLayout
        val imageViewAutoEraser = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewAutoEraser)
            ?: throw missingView(view, R.id.imageViewAutoEraser)
        val imageViewBack = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack)
            ?: throw missingView(view, R.id.imageViewBack)
        val imageViewBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBackground)
            ?: throw missingView(view, R.id.imageViewBackground)
        val imageViewBackgroundMain = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBackgroundMain)
            ?: throw missingView(view, R.id.imageViewBackgroundMain)
        val imageViewEraser = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewEraser)
            ?: throw missingView(view, R.id.imageViewEraser)
        val imageViewFlip = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewFlip)
            ?: throw missingView(view, R.id.imageViewFlip)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewNone)
            ?: throw missingView(view, R.id.imageViewNone)
        val imageViewOpacity = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewOpacity)
            ?: throw missingView(view, R.id.imageViewOpacity)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewPick)
            ?: throw missingView(view, R.id.imageViewPick)
        val imageViewReset = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewReset)
            ?: throw missingView(view, R.id.imageViewReset)
        val imageViewSuit = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewSuit)
            ?: throw missingView(view, R.id.imageViewSuit)
        val imageViewSuitBottom = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewSuitBottom)
            ?: throw missingView(view, R.id.imageViewSuitBottom)
        val imageViewSuitMain = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewSuitMain)
            ?: throw missingView(view, R.id.imageViewSuitMain)
        val imageViewUser = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewUser)
            ?: throw missingView(view, R.id.imageViewUser)
        val imageViewZoom = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewZoom)
            ?: throw missingView(view, R.id.imageViewZoom)

        // The included opacity/contrast panel is bound on its own
        val layoutOpacityContrast = ViewBindings.findChildViewById<View>(view, R.id.layoutOpacityContrast)
            ?: throw missingView(view, R.id.layoutOpacityContrast)
        // The included panel's root is a LinearLayout. It is passed twice to DualSeekBarBinding,
        // as its root and as layoutSeekBars, which selectTool and resetToolColors show and hide.
        val layoutSeekBars = layoutOpacityContrast as LinearLayout
        ViewBindings.findChildViewById<MaterialCardView>(layoutOpacityContrast, R.id.relativeOpacity)
            ?: throw missingView(layoutOpacityContrast, R.id.relativeOpacity)
        val seekBarContrast = ViewBindings.findChildViewById<AppCompatSeekBar>(layoutOpacityContrast, R.id.seekBarContrast)
            ?: throw missingView(layoutOpacityContrast, R.id.seekBarContrast)
        val seekBarOpacity = ViewBindings.findChildViewById<AppCompatSeekBar>(layoutOpacityContrast, R.id.seekBarOpacity)
            ?: throw missingView(layoutOpacityContrast, R.id.seekBarOpacity)
        ViewBindings.findChildViewById<TextView>(layoutOpacityContrast, R.id.textViewContrast)
            ?: throw missingView(layoutOpacityContrast, R.id.textViewContrast)
        ViewBindings.findChildViewById<TextView>(layoutOpacityContrast, R.id.textViewOpacity)
            ?: throw missingView(layoutOpacityContrast, R.id.textViewOpacity)
        val opacityContrastBinding = DualSeekBarBinding(layoutSeekBars, layoutSeekBars, seekBarContrast, seekBarOpacity)

        val linearAutoEraser = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearAutoEraser)
            ?: throw missingView(view, R.id.linearAutoEraser)
        val linearBack = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBack)
            ?: throw missingView(view, R.id.linearBack)
        val linearBackground = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBackground)
            ?: throw missingView(view, R.id.linearBackground)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.linearBottom)
            ?: throw missingView(view, R.id.linearBottom)
        val linearEraser = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearEraser)
            ?: throw missingView(view, R.id.linearEraser)
        val linearFlip = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearFlip)
            ?: throw missingView(view, R.id.linearFlip)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearHeader)
            ?: throw missingView(view, R.id.linearHeader)
        val linearOpacity = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearOpacity)
            ?: throw missingView(view, R.id.linearOpacity)
        val linearRecycler = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearRecycler)
            ?: throw missingView(view, R.id.linearRecycler)
        val linearReset = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearReset)
            ?: throw missingView(view, R.id.linearReset)
        val linearSuitBottom = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearSuitBottom)
            ?: throw missingView(view, R.id.linearSuitBottom)
        val linearZoom = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearZoom)
            ?: throw missingView(view, R.id.linearZoom)
        val recyclerViewSuitBack = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerViewSuitBack)
            ?: throw missingView(view, R.id.recyclerViewSuitBack)
        val relativeAll = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeAll)
            ?: throw missingView(view, R.id.relativeAll)
        val relativeMain = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeMain)
            ?: throw missingView(view, R.id.relativeMain)
        val relativeNone = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeNone)
            ?: throw missingView(view, R.id.relativeNone)
        val relativePick = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativePick)
            ?: throw missingView(view, R.id.relativePick)
        val textViewAutoEraser = ViewBindings.findChildViewById<TextView>(view, R.id.textViewAutoEraser)
            ?: throw missingView(view, R.id.textViewAutoEraser)
        val textViewBack = ViewBindings.findChildViewById<TextView>(view, R.id.textViewBack)
            ?: throw missingView(view, R.id.textViewBack)
        val textViewBackground = ViewBindings.findChildViewById<TextView>(view, R.id.textViewBackground)
            ?: throw missingView(view, R.id.textViewBackground)
        val textViewEraser = ViewBindings.findChildViewById<TextView>(view, R.id.textViewEraser)
            ?: throw missingView(view, R.id.textViewEraser)
        val textViewFlip = ViewBindings.findChildViewById<TextView>(view, R.id.textViewFlip)
            ?: throw missingView(view, R.id.textViewFlip)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewNone)
            ?: throw missingView(view, R.id.textViewNone)
        val textViewOpacity = ViewBindings.findChildViewById<TextView>(view, R.id.textViewOpacity)
            ?: throw missingView(view, R.id.textViewOpacity)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewPick)
            ?: throw missingView(view, R.id.textViewPick)
        val textViewReset = ViewBindings.findChildViewById<TextView>(view, R.id.textViewReset)
            ?: throw missingView(view, R.id.textViewReset)
        val textViewSuitBottom = ViewBindings.findChildViewById<TextView>(view, R.id.textViewSuitBottom)
            ?: throw missingView(view, R.id.textViewSuitBottom)
        val textViewZoom = ViewBindings.findChildViewById<TextView>(view, R.id.textViewZoom)
            ?: throw missingView(view, R.id.textViewZoom)

        // The binding stays set after the view is gone, and the many binding!! reads in this class
        // depend on it having been set here.
        binding = FragmentInitialBinding(
            root, cardViewNext, cardViewSuit, cardViewUser, imageViewAutoEraser, imageViewBack,
            imageViewBackground, imageViewBackgroundMain, imageViewEraser, imageViewFlip, imageViewOpacity,
            imageViewReset, imageViewSuit, imageViewSuitBottom, imageViewSuitMain, imageViewUser,
            imageViewZoom, opacityContrastBinding, linearAutoEraser, linearBack, linearBackground,
            linearEraser, linearFlip, linearOpacity, linearRecycler, linearReset, linearSuitBottom,
            linearZoom, recyclerViewSuitBack, relativeAll, relativeMain, relativeNone, relativePick,
            textViewAutoEraser, textViewBack, textViewBackground, textViewEraser, textViewFlip,
            textViewOpacity, textViewReset, textViewSuitBottom, textViewZoom
        )

        return root
    }

    /**
     * Starts the bitmap decode on the IO dispatcher with a loader showing. Ads are prepared in
     * parallel with the decode, so these calls do not wait for the image.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("FirstEditPage")

        filePath = arguments?.getString("filePath")
        if (filePath == null || filePath!!.isEmpty()) {
            AppUtils.showToast(requireContext(), getString(R.string.invalid_image_select_again))
            findNavController().popBackStack()
            return
        }

        showLoading()
        lifecycleScope.launch {
            // If the decode result is not valid, AppUtils.loadBitmap is tried with the path and
            // BitmapLoadListener. Otherwise the editor is set up here.
            val bitmap = withContext(Dispatchers.IO, DecodeBitmapSuspend(this@InitialFragment))
            if (!AppUtils.isBitmapValid(bitmap)) {
                AppUtils.loadBitmap(requireContext(), filePath!!, BitmapLoadListener(this@InitialFragment))
            } else {
                try {
                    // backupBitmap keeps the current sourceBitmap while sourceBitmap becomes a
                    // mutable copy with the same config. A failed copy is ignored and setupEditor
                    // still runs with whatever sourceBitmap holds.
                    val source = sourceBitmap
                    backupBitmap = source
                    sourceBitmap = source?.copy(source.config, true)
                } catch (_: Exception) {
                } catch (_: OutOfMemoryError) {
                }
                setupEditor(this@InitialFragment)
            }
        }
        loadRewardedAd()
        // Registers this fragment for reward callbacks, so onRewardResult and onAdClosed reach it.
        rewardedListener = this
        lifecycleScope.launch(block = RewardAdSuspend(this))
        AdManager.loadInterstitial(requireActivity())
    }

    /**
     * Hides the user and suit cards, the seek bar panel and the thumbnail list. Turns zoom off,
     * detaches the overlay's touch listener and tints every tool grey. selectTool relies on this
     * to start from a blank state.
     */
    fun resetToolColors() {
        val binding = this@InitialFragment.binding!!
        binding.cardViewUser.visibility = View.GONE
        binding.cardViewSuit.visibility = View.GONE
        disableZoomAndRefresh()
        setTouchMode(0)
        binding.layoutOpacityContrast.layoutSeekBars.visibility = View.GONE
        binding.linearRecycler.visibility = View.GONE
        binding.imageViewBack.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewBack.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.imageViewOpacity.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewOpacity.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.imageViewFlip.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewFlip.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.imageViewReset.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewReset.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.imageViewZoom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewZoom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.imageViewEraser.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewEraser.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.imageViewAutoEraser.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewAutoEraser.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.imageViewSuitBottom.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewSuitBottom.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.imageViewBackground.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
        binding.textViewBackground.setTextColor(ContextCompat.getColor(requireActivity(), R.color.button_fill_grey))
    }

    /**
     * Turns zoom off and asks the view to redraw. This does nothing while no zoom view has been
     * created.
     */
    fun disableZoomAndRefresh() {
        zoomView?.setZoomEnabled(false)
        zoomView?.invalidate()
    }

    /**
     * Puts the shared companion state back to defaults so the next instance starts fresh. Opacity
     * and contrast return to 100, so alpha 1.0, and flip returns to 0. mainBackgroundBitmap is not
     * touched here. A failure in any step skips the rest, and it is only printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            (requireActivity() as? MainActivity)?.setEditedBitmap(null)
            eraserBitmap = null
            pendingAdRequest = -1
            selectedBackgroundIndex = -1
            selectedSuitIndex = -1
            opacityProgress = 100
            contrastProgress = 100
            flipRotation = 0

            (requireActivity() as? MainActivity)?.recycleBitmaps()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * A granted permission opens the picker and cropper for an own background.
     */
    class StoragePermissionCallback(private val screen: InitialFragment) : BooleanCallback {
        override fun onToggled(value: Boolean) {
            if (!value || !screen.isAdded) return
            // Starts the crop window with a 0.1 padding ratio. The result arrives in
            // cropLauncher's callback, which sets the main background.
            val options = CropImageOptions(true, false, initialCropWindowPaddingRatio = 0.1f)
            screen.cropLauncher.launch(CropImageContractOptions(null, options, AppConfig.adMode, AppConfig.bannerAdOverride))
        }
    }

    /**
     * A tap in the suit list (mode 7) puts that suit on, or offers the rewarded video for a locked
     * one. In the background list the adapter reports the position plus one.
     */
    class ItemClickHandler(private val mode: Int, private val screen: InitialFragment) : app.callbacks.ItemClickListener {
        /**
         * Example in the background list: position 3 loads backgroundPaths[2], and position 0 maps
         * to -1, which loadBackgroundAt ignores.
         */
        override fun onItemClick(position: Int) {
            if (mode != 7) {
                loadBackgroundAt(position - 1, screen)
            } else if (AppUtils.isSuitUnlocked(position)) {
                screen.showLoading()
                screen.loadSuitAt(position)
            } else {
                AppUtils.showRewardedVideoDialog(screen.requireContext(), 1988, null, BooleanCallback { watch ->
                    if (watch) screen.showRewardedAd(1988)
                })
            }
        }
    }

    /**
     * Shared by all instances and kept across view recreation. setupEditor and rebuildZoomView
     * read these values to restore the view.
     */
    companion object {
        var opacityProgress = 100
        var contrastProgress = 100
        var flipRotation = 0
        var eraserBitmap: Bitmap? = null
        var mainBackgroundBitmap: Bitmap? = null

        /**
         * Checks the list, the upper bound and a negative index, in that order, before loading.
         * The loader is hidden as soon as the load is started, not when the image arrives. This
         * differs from loadSuitAt, which waits for its callback.
         */
        fun loadBackgroundAt(index: Int, screen: InitialFragment) {
            if (screen.backgroundPaths.isEmpty()) return
            if (index >= screen.backgroundPaths.size) return
            if (index < 0) return

            try {
                screen.selectedBackgroundIndex = index
                AppUtils.loadImageInto(
                    screen.requireContext(),
                    screen.backgroundPaths[index],
                    screen.binding!!.imageViewBackgroundMain,
                    R.drawable.no_image_available,
                    callback = BackgroundLoadListener(screen)
                )
                screen.binding!!.imageViewBackgroundMain.visibility = View.VISIBLE
                screen.hideLoading()
            } catch (e: Exception) {
                e.printStackTrace()
                screen.hideLoading()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                screen.hideLoading()
            }
        }

        /**
         * Hides the loader, then builds the zoom view only for a valid source. An earlier erased
         * bitmap is preferred over the source when it is valid. The stored opacity and contrast
         * are applied before zoom mode is selected. Buttons and seek bars are wired even when the
         * bitmap is invalid.
         */
        fun setupEditor(screen: InitialFragment) {
            screen.hideLoading()
            if (AppUtils.isBitmapValid(screen.sourceBitmap)) {
                try {
                    screen.zoomView = ContrastZoomView(
                        screen.requireContext(),
                        if (AppUtils.isBitmapValid(eraserBitmap)) eraserBitmap!! else screen.sourceBitmap
                    )
                    screen.binding!!.relativeMain.addView(screen.zoomView)

                    screen.zoomView?.setZoomEnabled(false)
                    // The distance is set to 120 here and in rebuildZoomView.
                    screen.zoomView?.distance = 120

                    // Example: a stored opacity of 60 gives an alpha of 0.6.
                    screen.zoomView?.alpha = opacityProgress / 100f
                    screen.zoomView?.setContrast(contrastProgress)
                    screen.zoomView?.invalidate()
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                screen.selectTool(screen.zoomMode, screen.binding!!.imageViewZoom, screen.binding!!.textViewZoom)
            }

            val binding = screen.binding!!

            binding.linearBack.setOnClickListener(screen)
            binding.linearZoom.setOnClickListener(screen)
            binding.linearOpacity.setOnClickListener(screen)
            binding.linearFlip.setOnClickListener(screen)
            binding.linearReset.setOnClickListener(screen)
            binding.linearAutoEraser.setOnClickListener(screen)
            binding.linearEraser.setOnClickListener(screen)
            binding.linearSuitBottom.setOnClickListener(screen)
            binding.linearBackground.setOnClickListener(screen)
            binding.cardViewNext.setOnClickListener(screen)

            binding.layoutOpacityContrast.seekBarContrast.setOnSeekBarChangeListener(ContrastSeekListener(screen))
            binding.layoutOpacityContrast.seekBarOpacity.setOnSeekBarChangeListener(AlphaSeekListener(screen))
            // Setting progress after attaching the listeners lets them see the restored values.
            // The view then gets the same values again below, along with the flip angle.
            binding.layoutOpacityContrast.seekBarOpacity.progress = opacityProgress
            binding.layoutOpacityContrast.seekBarContrast.progress = contrastProgress

            try {
                screen.zoomView?.alpha = opacityProgress / 100f
                screen.zoomView?.setContrast(contrastProgress)
                screen.zoomView?.rotationY = flipRotation.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A null or empty string shows the error toast on the main thread and leaves the bitmaps
         * and the count unchanged. A malformed string makes Base64.decode throw
         * IllegalArgumentException, which this method does not catch.
         */
        suspend fun loadBitmapFromBase64(screen: InitialFragment, base64: String?) {
            if (base64 == null || base64.isEmpty()) {
                withContext(Dispatchers.Main, ErrorToastCoroutine(screen))
                return
            }

            val decodedString = Base64.decode(base64, Base64.DEFAULT)
            val decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

            // An undecodable result keeps the old bitmaps. Otherwise the erased and source bitmaps
            // are recycled and the source is replaced by a mutable copy of the decoded one.
            if (decodedBitmap != null) {
                if (AppUtils.isBitmapValid(eraserBitmap)) {
                    eraserBitmap?.recycle()
                    eraserBitmap = null
                }
                if (AppUtils.isBitmapValid(screen.sourceBitmap)) {
                    screen.sourceBitmap?.recycle()
                    screen.sourceBitmap = null
                }
                screen.sourceBitmap = decodedBitmap.copy(decodedBitmap.config, true)
            }

            // Runs even when decoding produced null. The stored eraser count then goes up by one,
            // so each call that gets this far counts once against the auto eraser threshold in
            // selectTool.
            withContext(Dispatchers.Main, ClickAndDismissCoroutine(screen))
            val eraseCountNew: Int = AppUtils.getEraserCount() + 1
            if (ApplicationClass.instance != null) {
                PrefsHelper.putValue("type_int", "eraserCountPref", eraseCountNew)
            }
        }

        /**
         * Does nothing for an invalid source, because the return leaves the whole method.
         * Otherwise it clears relativeMain so only one zoom view remains, builds a new one from
         * sourceBitmap, not eraserBitmap, and reapplies distance, opacity, contrast and flip. Zoom
         * mode is then selected. If the rebuild throws after the clear, that selection still runs.
         */
        fun rebuildZoomView(screen: InitialFragment) {
            try {
                if (!AppUtils.isBitmapValid(screen.sourceBitmap)) {
                    return
                }
                screen.binding!!.relativeMain.removeAllViews()
                screen.zoomView = ContrastZoomView(screen.requireActivity(), screen.sourceBitmap)
                screen.binding!!.relativeMain.addView(screen.zoomView)
                screen.zoomView?.enableZoomMode()
                screen.zoomView?.distance = 120
                screen.zoomView?.alpha = opacityProgress / 100f
                screen.zoomView?.setContrast(contrastProgress)
                screen.zoomView?.rotationY = flipRotation.toFloat()
                screen.zoomView?.invalidate()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            screen.selectTool(screen.zoomMode, screen.binding!!.imageViewZoom, screen.binding!!.textViewZoom)
        }

        /**
         * Navigates only while the current destination, whether a fragment or a dialog, is
         * InitialFragment. A second call after the screen has changed therefore does nothing. The
         * bundle is always empty.
         */
        fun navigateToAction(current: InitialFragment, source: Fragment, actionId: Int) {
            val bundle = Bundle()
            val navController = source.findNavController()

            val currentDestinationName = (navController.currentDestination as? FragmentNavigator.Destination)?.className
                ?: (navController.currentDestination as? DialogFragmentNavigator.Destination)?.className

            if (currentDestinationName == InitialFragment::class.java.name) {
                navController.navigate(actionId, bundle)
            }
        }
    }
}

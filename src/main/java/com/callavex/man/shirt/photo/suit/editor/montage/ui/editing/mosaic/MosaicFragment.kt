/*
 * Builds a mosaic background out of gallery images and places it behind the edited photo. The user
 * can change the tile count or the photo's opacity with one shared seek bar, then save the
 * composed result. onViewCreated takes the edited bitmap from MainActivity and wires the
 * listeners. A gallery pick flows through onGalleryResult into generateMosaic, which runs
 * loadThumbnails and then buildMosaicBackground; these share imagePaths, thumbnails, tileCount and
 * tileSize. Next captures relativeMain and hands the result to MainActivity, and onStop uses
 * isResultApplied to decide whether to restore FinalFragment.originalBitmap.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mosaic

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toDrawable
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.callavex.fishbun.FishBun
import com.callavex.fishbun.adapter.image.impl.GlideAdapter
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import app.ads2.AdManager
import app.callback.BaseFragment
import app.settings.AppConfig
import app.binding.FragmentMosaicBinding
import app.download.AppUtils
import app.mosaic.save.MosaicSaveTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Random

/**
 * The fragment is its own seek bar and click listener; onClick dispatches on the clicked view's
 * id, and isOpacityMode decides what seek bar movement does.
 */
class MosaicFragment : BaseFragment(),
    SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {

    private var _binding: FragmentMosaicBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * Square tiles of tileSize pixels, decoded from imagePaths; buildMosaicBackground draws random
     * picks from this list, so it must be refilled whenever tileSize changes.
     */
    private val thumbnails: MutableList<Bitmap> = ArrayList()
    /**
     * File paths resolved from the picked uris; they are replaced only when a pick yields at least
     * one path.
     */
    var imagePaths: ArrayList<String> = java.util.ArrayList<String>()
    /**
     * Handed back to the picker as its preselection, so reopening the gallery shows the current
     * choice.
     */
    var selectedUris: ArrayList<Uri> = java.util.ArrayList<Uri>()
    /**
     * Tiles per row and per column of the 1000x1000 mosaic; the defaults 20 and 50 cover it
     * exactly, since 20 * 50 = 1000.
     */
    private var tileCount = 20
    private var tileSize = 50
    /**
     * False means the seek bar sets the tile count; true means it sets the photo's alpha.
     */
    private var isOpacityMode = false
    /**
     * Set only when Next stores a valid capture; onStop reads it to choose between keeping the
     * result and restoring the original.
     */
    private var isResultApplied: Boolean = false

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        val view: View =
            inflater.inflate(R.layout.fragment_mosaic, container, false)

        // Every view the layout must contain; a missing one fails with the id's resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        val cardViewNext = requireChild<MaterialCardView>(R.id.cardViewNext)
        val cardViewSeekBar = requireChild<MaterialCardView>(R.id.cardViewSeekBar)
        // The result is discarded; the lookup only enforces that the view exists in the layout, as
        // at the other unused lookups below.
        requireChild<ImageView>(R.id.imageViewBack)
        val imageViewGallery = requireChild<ImageView>(R.id.imageViewGallery)
        val imageViewMain = requireChild<ImageView>(R.id.imageViewMain)
        val imageViewOpacity = requireChild<ImageView>(R.id.imageViewOpacity)
        val imageViewSize = requireChild<ImageView>(R.id.imageViewSize)
        val linearBack = requireChild<LinearLayout>(R.id.linearBack)
        val linearBanner = requireChild<LinearLayout>(R.id.linearBanner)
        val linearGallery = requireChild<LinearLayout>(R.id.linearGallery)
        val linearOpacity = requireChild<LinearLayout>(R.id.linearOpacity)
        val linearSize = requireChild<LinearLayout>(R.id.linearSize)
        requireChild<RelativeLayout>(R.id.relativeBottom)
        val relativeMain = requireChild<RelativeLayout>(R.id.relativeMain)
        val seekBar = requireChild<AppCompatSeekBar>(R.id.seekBar)
        requireChild<TextView>(R.id.textViewBack)
        val textViewGallery = requireChild<TextView>(R.id.textViewGallery)
        val textViewOpacity = requireChild<TextView>(R.id.textViewOpacity)
        val textViewSize = requireChild<TextView>(R.id.textViewSize)

        // The layout root must be a ConstraintLayout, or this cast throws.
        _binding = FragmentMosaicBinding(
            view as ConstraintLayout,
            cardViewNext,
            cardViewSeekBar,
            imageViewGallery,
            imageViewMain,
            imageViewOpacity,
            imageViewSize,
            linearBack,
            linearBanner,
            linearGallery,
            linearOpacity,
            linearSize,
            relativeMain,
            seekBar,
            textViewGallery,
            textViewOpacity,
            textViewSize
        )

        return binding.getRoot()
    }

    // ----------------- Gallery Launcher -----------------
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGalleryResult(result)
        }

    /**
     * Only RESULT_OK is handled; the picker returns its uris in the "intent_path" extra, and a
     * missing extra becomes an empty list.
     */
    private fun onGalleryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // This local shadows the field, so paths are collected apart and swapped in at once
            // only if the pick produced any.
            var imagePaths: ArrayList<String> = ArrayList<String>()
            // API 33 and up use the typed getParcelableArrayListExtra; older versions need the
            // untyped overload.
            val imageUrls: ArrayList<Uri> =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.getParcelableArrayListExtra<Uri>(
                        "intent_path",
                        Uri::class.java
                    ) ?: ArrayList<Uri>()
                } else {
                    result.data?.getParcelableArrayListExtra<Uri>(
                        "intent_path"
                    ) ?: ArrayList<Uri>()
                }

            if (!imageUrls.isEmpty()) {
                for (i in imageUrls.indices) {
                    try {
                        val filePath: String =
                            AppUtils.getFilePathFromUri(requireActivity(), imageUrls.get(i)) ?: ""
                        // A uri that resolves to null or an empty path ends the whole method, so
                        // none of this pick's paths are kept and the current mosaic stays; a uri
                        // whose resolution throws is only logged and skipped.
                        if (filePath.isEmpty()) {
                            return
                        }
                        imagePaths.add(filePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Old tiles and paths are cleared before generateMosaic so that tiles from the
            // previous pick are not mixed in.
            if (!imagePaths.isEmpty()) {
                thumbnails.clear()
                this.imagePaths.clear()
                selectedUris = imageUrls
                this.imagePaths = imagePaths
                generateMosaic()
            }
        }
    }

    /**
     * The values are only recomputed while dragging; the costly rebuild waits for
     * onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!isOpacityMode) {
            // Progress 0 gives 5 tiles of 200 px, and progress 100 gives 25 tiles of 40 px.
            // Integer division can leave a gap: progress 37 gives 5 + 7 = 12 tiles of 1000 / 12 =
            // 83 px, and 12 * 83 = 996, which leaves a 4 px strip at the right and bottom edges.
            tileCount = (5 + (progress / 5))
            tileSize = 1000 / tileCount
        } else {
            // Maps progress to alpha in the range 0 to 1, for example 50 becomes 0.5.
            val num: Float = 1.0f * progress / 100
            try {
                binding.imageViewMain.alpha = num
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Tiles are cut at tileSize, so a size change must decode them again before redrawing; in
     * opacity mode the alpha is already applied.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (!isOpacityMode) {
            thumbnails.clear()
            loadThumbnails()
            buildMosaicBackground()
        }
    }

    /**
     * Each file is read twice: once for its bounds only, then decoded with a power-of-two sample
     * size. The decoded image is centre-cropped and scaled to a tileSize square.
     */
    private fun loadThumbnails() {
        try {
            for (path in imagePaths) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)

                var sample = 1
                var width = options.outWidth
                var height = options.outHeight

                // Halves until both sides are at most 200; a 1600x1200 image goes through 800x600,
                // 400x300 and 200x150, giving sample 8.
                while (width > 200 || height > 200) {
                    width /= 2
                    height /= 2
                    sample *= 2
                }

                val opts = BitmapFactory.Options()
                opts.inSampleSize = sample

                // A file that fails to decode adds no tile and the loop moves on.
                val bitmap = BitmapFactory.decodeFile(path, opts) ?: continue
                thumbnails.add(
                    ThumbnailUtils.extractThumbnail(
                        bitmap,
                        tileSize,
                        tileSize
                    )
                )
            }
        } catch (e: OutOfMemoryError) {
            // An error ends the loop, but tiles already added are kept and can still be drawn.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills a tileCount by tileCount grid with randomly chosen thumbnails, each placed at x *
     * tileSize and y * tileSize, then sets the result as relativeMain's background. With no
     * thumbnails, nextInt(0) throws IllegalArgumentException, which is logged, and the background
     * stays as it was.
     */
    private fun buildMosaicBackground() {
        try {
            // createBitmap defaults to ARGB_8888, so this canvas alone takes about 4 MB.
            val mosaic = createBitmap(1000, 1000)
            val random = Random()

            val canvas = Canvas(mosaic)

            for (y in 0 until tileCount) {
                for (x in 0 until tileCount) {
                    // The index is drawn from thumbnails.size, so only decoded images are picked.
                    val tile =
                        thumbnails[random.nextInt(
                            thumbnails.size
                        )]
                    canvas.drawBitmap(
                        tile,
                        (x * tileSize).toFloat(),
                        (y * tileSize).toFloat(),
                        null
                    )
                }
            }

            // The BitmapDrawable is stretched to relativeMain's size, so the 1000x1000 grid scales
            // to the view.
            binding.relativeMain.setBackground(mosaic.toDrawable(resources))
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the try, so the loading state clears whether the mosaic was drawn or not.
        hideLoading()
    }

    /**
     * Rebuilds the tiles and background for the current imagePaths and tileSize, then sets the
     * photo to 0.8 alpha so the mosaic shows through it.
     */
    fun generateMosaic() {
        try {
            loadThumbnails()
            buildMosaicBackground()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            binding.imageViewMain.setAlpha(0.8f)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("MosaicPage")
        showLoading()
        // The edited bitmap comes from MainActivity; if there is none or it is invalid, the screen
        // leaves at once and no listeners are wired.
        val bitmap = (requireActivity() as? MainActivity)?.getEditedBitmap(true)
        if (!AppUtils.isBitmapValid(bitmap)) {
            findNavController().popBackStack()
        } else {
            Bitmap.createScaledBitmap(bitmap!!, bitmap.width, bitmap.height, true)
            binding.imageViewMain.setImageBitmap(bitmap)
            binding.seekBar.setOnSeekBarChangeListener(this)
            binding.cardViewNext.setOnClickListener(this)
            binding.linearGallery.setOnClickListener(this)
            binding.linearOpacity.setOnClickListener(this)
            binding.linearSize.setOnClickListener(this)
            binding.linearBack.setOnClickListener(this)

            // Runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is
            // destroyed.
            lifecycleScope.launch { MosaicSaveTask(this@MosaicFragment, bitmap).execute() }
        }

        // Called on both branches, including after popBackStack has been requested.
        AdManager.showBanner(requireActivity(), binding.linearBanner)
    }

    /**
     * A null view matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linearSize -> {
                isOpacityMode = false
                // resetButtonColors hides the seek bar card, so it must run before the card is
                // shown again below.
                resetButtonColors()
                binding.imageViewSize.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding.textViewSize.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding.cardViewSeekBar.setVisibility(
                    View.VISIBLE
                )
            }

            R.id.linearOpacity -> {
                isOpacityMode = true
                resetButtonColors()
                binding.imageViewOpacity.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding.textViewOpacity.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding.cardViewSeekBar.setVisibility(
                    View.VISIBLE
                )
            }

            // Opens the picker for 2 to 9 images, preselecting selectedUris; the selection returns
            // through galleryLauncher into onGalleryResult.
            R.id.linearGallery -> {
                val builder = FishBun.with(this)
                    .setImageAdapter(GlideAdapter())
                    .setMaxCount(9).setAdProvider(
                        AppConfig.adMode,
                        AppConfig.bannerAdOverride
                    )
                    .setMinCount(2).setPickerSpanCount(4)
                    .setActionBarColor(
                        ContextCompat.getColor(requireActivity(), R.color.white),
                        ContextCompat.getColor(requireActivity(), R.color.white_trans),
                        false
                    )
                    .setActionBarTitleColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.button_fill_grey
                        )
                    )
                    .setHomeAsUpIndicatorDrawable(
                        ContextCompat.getDrawable(requireActivity(), R.drawable.ic_back_main)
                    )
                    .setButtonInAlbumActivity(true).hasCameraInPickerPage(true)
                    .setSelectedImages(selectedUris).setReachLimitAutomaticClose(false)
                    .setAllViewTitle(getString(R.string.gallery))
                    .setActionBarTitle(getString(R.string.gallery))
                    .textOnImagesSelectionLimitReached(getString(R.string.cannot_select_anymore))
                    .textOnNothingSelected(getString(R.string.please_select_two_or_more))
                builder.startAlbumWithActivityResultCallback(galleryLauncher)

                // Gallery highlights its own button but leaves the seek bar hidden, because
                // resetButtonColors hid it.
                resetButtonColors()
                binding.imageViewGallery.setColorFilter(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
                binding.textViewGallery.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.pink
                    )
                )
            }

            R.id.cardViewNext -> {
                resetButtonColors()
                // The view is captured on the main thread, and the result is handled on the
                // main thread.
                val sourceDestinationId = findNavController().currentDestination?.id
                lifecycleScope.launch {
                    var createdBitmap: Bitmap? = null
                    withContext(Dispatchers.Main) {
                        // Captures relativeMain as drawn, with the mosaic background and
                        // everything inside it.
                        createdBitmap = AppUtils.captureViewBitmap(binding.relativeMain)
                    }
                    withContext(
                        Dispatchers.Main
                    ) {
                        // A second tap on Next finds this screen already left.
                        if (!isAdded || findNavController().currentDestination?.id != sourceDestinationId) return@withContext
                        if (AppUtils.isBitmapValid(createdBitmap)) {
                            // Set before navigating away, so onStop keeps the stored result
                            // instead of restoring the original.
                            isResultApplied = true
                            (requireActivity() as? MainActivity)?.setEditedBitmap(createdBitmap)
                            findNavController().popBackStack()
                        } else {
                            AppUtils.showToast(
                                requireActivity(),
                                getString(R.string.invalid_image_select_again)
                            )
                        }
                    }
                }
            }

            R.id.linearBack -> {
                // Leaves without setting isResultApplied, so onStop restores the original bitmap.
                findNavController().popBackStack()
            }
        }
    }

    /**
     * Hides the seek bar and greys all three tool buttons; each tool click calls this first, then
     * highlights its own button.
     */
    private fun resetButtonColors() {
        binding.cardViewSeekBar.visibility = View.GONE

        // Reset all icons & text to default grey
        val grey = ContextCompat.getColor(requireActivity(), R.color.button_fill_grey)

        binding.imageViewGallery.setColorFilter(grey)
        binding.textViewGallery.setTextColor(grey)

        binding.imageViewOpacity.setColorFilter(grey)
        binding.textViewOpacity.setTextColor(grey)

        binding.imageViewSize.setColorFilter(grey)
        binding.textViewSize.setTextColor(grey)
    }

    override fun onStop() {
        // onStop also runs when the app goes to the background, not only when leaving this screen,
        // so the restore happens then too.
        if (!isResultApplied && AppUtils.isBitmapValid(FinalFragment.originalBitmap)) {
            // Passes a mutable copy, which leaves FinalFragment.originalBitmap itself unchanged.
            val b = FinalFragment.originalBitmap?.let { it.copy(it.config, true) }
            (requireActivity() as? MainActivity)?.setEditedBitmap(b)
        } else if (isResultApplied) {
            FinalFragment.reset()
        }

        super.onStop()
    }
}

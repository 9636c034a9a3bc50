package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ads2.AdDismissCallback
import app.ads2.AdManager
import app.binding.FragmentFinalBinding
import app.callback.BaseFragment
import app.callbacks.BitmapCallback
import app.callbacks.BooleanCallback
import app.callbacks.StringCallback
import app.download.AppUtils
import app.download.SharedState
import app.editing.handlers.FontStyleCallback
import app.editing.handlers.saveFinalAndNavigate
import app.editor.ClipArtEntity
import app.editor.ClipArtView
import app.editor.StickerManager
import app.editor.StickerState
import app.editor.TextArtView
import app.editor.TextEditorDialogFragment
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.bottomsheets.ItemPickerBottomSheet
import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor.EditorView
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.launch

/**
 * The hub after the suit montage: it shows the edited image and opens each tool on it. A tool
 * edits MainActivity's edited bitmap and comes back here; Next saves the image and goes home.
 */
class FinalFragment : BaseFragment(), View.OnClickListener {

    var binding: FragmentFinalBinding? = null
    // Puts the text and stickers on photoEditorView
    private var stickerManager: StickerManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_final, container, false)
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = FragmentFinalBinding(
            view as ConstraintLayout, find<EditorView>(R.id.photoEditorView), find<MaterialCardView>(R.id.cardViewNext),
            find<LinearLayout>(R.id.linearBack), find(R.id.linearReset), find(R.id.linearBlur), find(R.id.linearMosaic),
            find(R.id.linearNeon), find(R.id.linearMagicBrush), find(R.id.linearSplash), find(R.id.linearPaintFilter),
            find(R.id.linearText), find(R.id.linearSticker)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("FinalEditPage")
        val activity = requireActivity() as MainActivity
        // The neon brush hands its result forward through finalBitmap.
        if (AppUtils.isBitmapValid(finalBitmap)) {
            activity.setEditedBitmap(finalBitmap)
            finalBitmap = null
        }
        val bitmap = activity.getEditedBitmap(true)
        if (!AppUtils.isBitmapValid(bitmap)) {
            findNavController().popBackStack()
            return
        }
        foregroundBitmap = bitmap
        // The montage as it first arrived, for reset
        if (!AppUtils.isBitmapValid(backgroundBitmap)) backgroundBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, false)
        binding!!.photoEditorView.source?.setImageBitmap(bitmap)
        stickerManager = StickerManager(StickerManager.StickerManagerBuilder(activity, binding!!.photoEditorView))

        val binding = binding!!
        for (row in listOf(binding.linearBack, binding.linearReset, binding.linearBlur, binding.linearMosaic,
            binding.linearNeon, binding.linearMagicBrush, binding.linearSplash, binding.linearPaintFilter,
            binding.linearText, binding.linearSticker)) {
            row.setOnClickListener(this)
        }
        binding.cardViewNext.setOnClickListener(this)
        AdManager.loadInterstitial(activity)
    }

    override fun onClick(view: View?) {
        val binding = binding ?: return
        when (view?.id) {
            binding.linearBack.id -> requireActivity().onBackPressed()
            binding.linearReset.id -> AppUtils.showConfirmDialog(requireActivity(), getString(R.string.reset),
                getString(R.string.alert_dialog_reset), callback = BooleanCallback { confirmed ->
                    if (confirmed && AppUtils.isBitmapValid(backgroundBitmap)) {
                        val original = backgroundBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
                        (requireActivity() as MainActivity).setEditedBitmap(original)
                        foregroundBitmap = original
                        binding.photoEditorView.source?.setImageBitmap(original)
                    }
                })
            binding.linearBlur.id -> openTool(R.id.action_finalFragment_to_blurFragment)
            binding.linearMosaic.id -> openTool(R.id.action_finalFragment_to_mosaicFragment)
            binding.linearNeon.id -> openTool(R.id.action_finalFragment_to_neonFragment)
            binding.linearMagicBrush.id -> openTool(R.id.action_finalFragment_to_magicBrushFragment)
            binding.linearSplash.id -> openTool(R.id.action_finalFragment_to_splashEffectFragment)
            binding.linearPaintFilter.id -> openTool(R.id.action_finalFragment_to_paintFiltersFragment)
            binding.linearText.id -> addTextArt()
            binding.linearSticker.id -> {
                ItemPickerBottomSheet.itemSelectedListener = StringCallback { path -> addSticker(path) }
                ItemPickerBottomSheet().show(childFragmentManager, ItemPickerBottomSheet::class.java.simpleName)
            }
            binding.cardViewNext.id -> {
                hideOverlayControls()
                showLoading()
                AppUtils.requestStoragePermission(requireActivity(), BooleanCallback {
                    lifecycleScope.launch { saveFinalAndNavigate() }
                })
            }
        }
    }

    /**
     * The image is backed up before a tool opens, so leaving the tool without applying restores
     * it. The tool opens after the interstitial, or at once without one.
     */
    private fun openTool(actionId: Int) {
        var bitmap = (requireActivity() as MainActivity).getEditedBitmap(true)
        if (!AppUtils.isBitmapValid(bitmap)) return
        // Text and stickers become part of the image the tool edits
        if (binding!!.photoEditorView.childCount > 1) {
            hideOverlayControls()
            AppUtils.captureViewBitmap(binding!!.photoEditorView)?.let {
                bitmap = Bitmap.createScaledBitmap(it, bitmap!!.width, bitmap!!.height, true)
                (requireActivity() as MainActivity).setEditedBitmap(bitmap)
            }
        }
        backupBitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        val open = BooleanCallback { navigateTo(this, actionId, Bundle()) }
        val interstitialAd = AdManager.interstitialAd
        if (interstitialAd != null) {
            interstitialAd.fullScreenContentCallback = AdDismissCallback(open)
            interstitialAd.show(requireActivity())
        } else {
            open.onToggled(true)
        }
    }

    /**
     * A text sticker showing "ADD" is put on the image and the text dialog opens for it; a double
     * tap on it opens the dialog again.
     */
    private fun addTextArt() {
        val editor = binding!!.photoEditorView
        SharedState.count = editor.width
        SharedState.limit = editor.height
        val textArtView = TextArtView(requireActivity(), SharedState())
        textArtView.bindEntity(StickerState().apply { leftPercent = 10f; topPercent = 40f; widthPercent = 80f; heightPercent = 20f },
            textArtView.textViewArt.text.toString(), Color.WHITE, Typeface.DEFAULT)
        textArtView.setOnTextArtListener(object : TextArtView.OnTextArtListener {
            override fun onTextEditRequested(currentText: String?, colorCode: Int, typeface: Typeface?) {
                TextEditorDialogFragment.Launcher.show(requireActivity(), currentText.orEmpty(), colorCode, typeface)
                    .textAddedListener = FontStyleCallback(this@FinalFragment, textArtView)
            }

            override fun onLayBgSelected(selectedLayBg: RelativeLayout?) {
                editor.removeView(selectedLayBg)
            }
        })
        stickerManager!!.addLayout(textArtView)
        textArtView.textArtListener!!.onTextEditRequested("", Color.WHITE, Typeface.DEFAULT)
    }

    // A sticker of the picker's pack, in the middle of the image
    private fun addSticker(path: String?) {
        AppUtils.loadBitmap(requireContext(), path ?: return, BitmapCallback { sticker ->
            val editor = binding?.photoEditorView ?: return@BitmapCallback
            if (sticker == null) return@BitmapCallback
            SharedState.count = editor.width
            SharedState.limit = editor.height
            val clipArtView = ClipArtView(requireContext(), SharedState())
            clipArtView.setClipArt(ClipArtEntity().apply { leftPercent = 35f; topPercent = 35f; widthPercent = 30f; heightPercent = 30f }, sticker)
            clipArtView.setOnClipArtListener(object : ClipArtView.ClipArtListener {
                override fun onLayoutChanged(layout: RelativeLayout?) {
                    editor.removeView(layout)
                }

                override fun onTapped() {}
            })
            stickerManager!!.addLayout(clipArtView)
        })
    }

    // The handles of the text and stickers stay out of a captured image
    private fun hideOverlayControls() {
        val editor = binding?.photoEditorView ?: return
        for (i in 0 until editor.childCount) {
            when (val child = editor.getChildAt(i)) {
                is TextArtView -> child.resetControls()
                is ClipArtView -> child.hideControls()
            }
        }
    }

    fun onSaveFinished() {
        hideLoading()
    }

    /**
     * Navigates only while this screen is the current destination, so a late callback after
     * leaving it does nothing.
     */
    fun navigateTo(fragment: Fragment, actionId: Int, bundle: Bundle) {
        val navController = fragment.findNavController()
        val current = (navController.currentDestination as? FragmentNavigator.Destination)?.className
        if (current == FinalFragment::class.java.name) {
            navController.navigate(actionId, bundle)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        // The image shown on this screen
        var foregroundBitmap: Bitmap? = null
        // The montage as it came from the suit screen, restored by reset
        var backgroundBitmap: Bitmap? = null
        // The image as it was when a tool opened; the tools read it under their own names
        var backupBitmap: Bitmap? = null
        val originalBitmap: Bitmap? get() = backupBitmap
        val savedBitmap: Bitmap? get() = backupBitmap
        // A tool's result handed forward to the next final screen
        var finalBitmap: Bitmap? = null

        // A tool applied its edit: the backup is no longer needed.
        fun onEditApplied() {
            backupBitmap = null
        }

        fun reset() = onEditApplied()

        // A tool closing: an applied edit is kept, otherwise the image goes back to the backup.
        fun onToolClosed(activity: FragmentActivity?, applied: Boolean) {
            if (!applied && AppUtils.isBitmapValid(backupBitmap)) {
                (activity as? MainActivity)?.setEditedBitmap(backupBitmap?.copy(Bitmap.Config.ARGB_8888, true))
            } else if (applied) {
                onEditApplied()
            }
        }

        fun resetBitmaps() = onEditApplied()

        fun clearAllBitmapPools() {
            backupBitmap = null
            finalBitmap = null
        }
    }
}

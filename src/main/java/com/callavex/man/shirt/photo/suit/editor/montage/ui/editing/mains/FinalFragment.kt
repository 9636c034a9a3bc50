package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ads2.AdDismissCallback
import app.ads2.AdManager
import app.binding.FragmentFinalBinding
import app.callback.BaseFragment
import app.callbacks.BooleanCallback
import app.download.AppUtils
import app.editing.handlers.saveFinalAndNavigate
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor.EditorView
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.launch

/**
 * The hub after the suit montage: it shows the edited image and opens each tool on it. A tool
 * edits MainActivity's edited bitmap and comes back here; Next saves the image and goes home.
 */
class FinalFragment : BaseFragment(), View.OnClickListener {

    var binding: FragmentFinalBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_final, container, false)
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = FragmentFinalBinding(
            view as ConstraintLayout, find<EditorView>(R.id.photoEditorView), find<MaterialCardView>(R.id.cardViewNext),
            find<LinearLayout>(R.id.linearBack), find(R.id.linearReset), find(R.id.linearBlur), find(R.id.linearMosaic),
            find(R.id.linearNeon), find(R.id.linearMagicBrush), find(R.id.linearSplash), find(R.id.linearPaintFilter)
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

        val binding = binding!!
        for (row in listOf(binding.linearBack, binding.linearReset, binding.linearBlur, binding.linearMosaic,
            binding.linearNeon, binding.linearMagicBrush, binding.linearSplash, binding.linearPaintFilter)) {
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
            binding.cardViewNext.id -> {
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
        val bitmap = (requireActivity() as MainActivity).getEditedBitmap(true)
        if (!AppUtils.isBitmapValid(bitmap)) return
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

        fun resetBitmaps() = onEditApplied()

        fun clearAllBitmapPools() {
            backupBitmap = null
            finalBitmap = null
        }
    }
}

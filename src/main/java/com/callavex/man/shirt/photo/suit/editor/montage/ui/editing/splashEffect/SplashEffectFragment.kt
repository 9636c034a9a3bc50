package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.splashEffect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ads2.AdManager
import app.binding.FragmentSplashEffectBinding
import app.callback.BaseFragment
import app.download.AppUtils
import app.editor.MultiTouchListener
import app.effects.SplashEffectClickListener
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment

/**
 * Colour splash: the edited image is shown in grey, and strokes paint its colours back (restore),
 * tinted (color) or grey again (erase). Done hands the painted bitmap back to the final screen.
 */
class SplashEffectFragment : BaseFragment(), SeekBar.OnSeekBarChangeListener {

    var binding: FragmentSplashEffectBinding? = null

    // Set by Done, so onStop keeps the result instead of restoring the backup
    var hasEdits = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_splash_effect, container, false)
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = FragmentSplashEffectBinding(
            view as ConstraintLayout, find(R.id.splashView), find(R.id.toolPanel), find(R.id.sizeSeekBar),
            find(R.id.cardViewNext), find(R.id.linearBack), find(R.id.linearReset), find(R.id.linearColor),
            find(R.id.linearRestore), find(R.id.linearErase), find(R.id.linearZoom), find(R.id.linearMove),
            find(R.id.colorIcon), find(R.id.colorLabel), find(R.id.restoreIcon), find(R.id.restoreLabel),
            find(R.id.eraseIcon), find(R.id.eraseLabel), find(R.id.zoomIcon), find(R.id.zoomLabel),
            find(R.id.moveIcon), find(R.id.moveLabel)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("SplashEffectPage")
        val bitmap = (requireActivity() as? MainActivity)?.getEditedBitmap(true)
        if (!AppUtils.isBitmapValid(bitmap)) {
            findNavController().popBackStack()
            return
        }
        originalBitmap = bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
        val binding = binding!!
        binding.splashView.setImageBitmap(prepareBitmap(originalBitmap!!))
        binding.splashView.setOnTouchListener(MultiTouchListener(binding.splashView, 2))
        binding.sizeSeekBar.setOnSeekBarChangeListener(this)
        // The actions of SplashEffectClickListener: 0 done, 1 color, 2 restore, 3 erase, 4 reset,
        // 5 back, 6 zoom, 7 move
        for ((action, row) in listOf(binding.cardViewNext, binding.linearColor, binding.linearRestore,
            binding.linearErase, binding.linearReset, binding.linearBack, binding.linearZoom, binding.linearMove).withIndex()) {
            row.setOnClickListener(SplashEffectClickListener(this, action))
        }
        // Restore is the tool on entry: a stroke brings the colours back.
        binding.linearRestore.performClick()
        onProgressChanged(binding.sizeSeekBar, binding.sizeSeekBar.progress, false)
        AdManager.loadInterstitial(requireActivity())
    }

    /** Every tool row back to its unselected colour. */
    fun resetMode() {
        val binding = binding ?: return
        val black = ContextCompat.getColor(requireActivity(), R.color.black)
        for (icon in listOf(binding.colorIcon, binding.restoreIcon, binding.eraseIcon, binding.zoomIcon, binding.moveIcon)) {
            icon.setColorFilter(black)
        }
        for (label in listOf(binding.colorLabel, binding.restoreLabel, binding.eraseLabel, binding.zoomLabel, binding.moveLabel)) {
            label.setTextColor(black)
        }
    }

    // The loader stays up until SplashBackCallback leaves the screen.
    fun finishEditing() {
        showLoading()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        currentValue = progress
        val splashView = binding?.splashView ?: return
        splashView.setRadius((progress + 10).toFloat() / splashView.saveScale)
        splashView.applyRadius()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onStop() {
        FinalFragment.onToolClosed(activity, hasEdits)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        // The edited image as it came in, in colour
        var originalBitmap: Bitmap? = null

        // The brush size seek bar's progress
        @JvmField
        var currentValue = 20

        /** A grey copy of the bitmap. */
        fun prepareBitmap(bitmap: Bitmap): Bitmap? {
            val grey = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val paint = Paint()
            paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            Canvas(grey).drawBitmap(bitmap, 0f, 0f, paint)
            return grey
        }
    }
}

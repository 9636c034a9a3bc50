/*
 * Handles taps on the splash-effect editor's buttons, and the action code fixed at construction
 * picks the behaviour. Codes 1, 2, 3 and 6 and the fallback branch first call the fragment's
 * resetMode, then tint the chosen tool's icon and label pink and set up the binding's splashView.
 * Code 0 hands the drawing to MainActivity and then runs SplashBackCallback, either after an
 * interstitial or at once. Code 4 asks before resetting the image, and code 5 pops the navigation
 * back stack. Every branch except 5 reads fragment.binding with !!, so the listener must only fire
 * while the fragment's view binding is set.
 */
package app.effects

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.ads2.AdDismissCallback
import app.ads2.AdManager
import app.adapters.DialogDismissListener
import app.colors.ColorSelectedListener
import app.download.AppUtils
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.callavex.cropper.R
import com.callavex.man.shirt.photo.suit.editor.montage.R as AppR
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment

/**
 * One instance is built per button, and action selects the branch in onClick; any value outside 0
 * to 6 falls to the last branch.
 */
class SplashEffectClickListener(private val fragment: SplashEffectFragment, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val editedBmp = fragment.binding!!.splashView.drawingBitmap
                // If the drawn bitmap fails AppUtils.isBitmapValid, nothing is saved and nothing
                // navigates, so the tap has no effect.
                if (AppUtils.isBitmapValid(editedBmp)) {
                    // The fragment is marked as edited before the bitmap is handed over; the as?
                    // cast skips the hand-off when the host is not MainActivity.
                    fragment.hasEdits = true
                    (fragment.requireActivity() as? MainActivity)?.setEditedBitmap(fragment.binding!!.splashView.drawingBitmap)
                    // finishEditing runs before the ad step, so editing is closed whether or not
                    // an ad is shown.
                    fragment.finishEditing()
                    val activity = fragment.requireActivity()
                    val callback = SplashBackCallback(fragment)
                    try {
                        // Show the interstitial if one is loaded, otherwise continue right away
                        val ad = AdManager.interstitialAd
                        // With a loaded ad, SplashBackCallback runs through AdDismissCallback once
                        // the full-screen ad is dismissed. Without one it is toggled at once with
                        // true, so both paths end in the same callback.
                        if (ad != null) {
                            ad.fullScreenContentCallback = AdDismissCallback(callback)
                            AdManager.interstitialAd?.show(activity)
                        } else {
                            callback.onToggled(true)
                        }
                    } catch (e: Exception) {
                        // A failure while showing the ad is only printed, and no other step
                        // follows.
                        e.printStackTrace()
                    }
                }
            }
            1 -> {
                fragment.resetMode()
                fragment.binding!!.apply {
                    toolPanel.visibility = View.VISIBLE
                    colorIcon.setColorFilter(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    colorLabel.setTextColor(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    
                    splashView.mode = 0
                    // The colour tool starts from prepareBitmap applied to the static
                    // originalBitmap, not from the current drawing; the !! throws if no original
                    // has been stored.
                    val mutated = SplashEffectFragment.prepareBitmap(SplashEffectFragment.originalBitmap!!)
                    if (AppUtils.isBitmapValid(mutated)) {
                        // The new source bitmap is set before resetBitmap and clearPaths, and
                        // colouring is set to -2 last. The picker's positive button later replaces
                        // that value with the chosen colour.
                        splashView.setSplashBitmap(mutated)
                        splashView.resetBitmap()
                        splashView.clearPaths()
                        splashView.setColoring(-2)
                        try {
                            // Only the positive button writes the picked colour into splashView,
                            // so cancelling leaves colouring at -2. A failure to build or show the
                            // dialog is only printed.
                            ColorPickerDialogBuilder.with(fragment.requireActivity())
                                .setTitle("Choose color")
                                .initialColor(ContextCompat.getColor(fragment.requireContext(), AppR.color.textLightIndigo))
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(ColorSelectedListener(1))
                                .setPositiveButton(fragment.getString(AppR.string.ok)) { _, color, _ ->
                                    fragment.binding!!.splashView.setColoring(color)
                                }
                                .setNegativeButton(fragment.getString(AppR.string.cancel), DialogDismissListener(6))
                                .build()
                                .show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            2 -> {
                fragment.resetMode()
                fragment.binding!!.apply {
                    toolPanel.visibility = View.VISIBLE
                    restoreIcon.setColorFilter(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    restoreLabel.setTextColor(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    splashView.mode = 0
                    // Restore passes originalBitmap directly, without prepareBitmap, and uses -1
                    // instead of -2 as the colouring value.
                    splashView.setSplashBitmap(SplashEffectFragment.originalBitmap)
                    splashView.resetBitmap()
                    splashView.clearPaths()
                    splashView.setColoring(-1)
                }
            }
            3 -> {
                fragment.resetMode()
                fragment.binding!!.apply {
                    toolPanel.visibility = View.VISIBLE
                    eraseIcon.setColorFilter(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    eraseLabel.setTextColor(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    splashView.mode = 0
                    
                    // Erase uses the same setup as the colour tool but opens no picker, so
                    // colouring stays at -2.
                    val mutated = SplashEffectFragment.prepareBitmap(SplashEffectFragment.originalBitmap!!)
                    if (AppUtils.isBitmapValid(mutated)) {
                        splashView.setSplashBitmap(mutated)
                        splashView.resetBitmap()
                        splashView.clearPaths()
                        splashView.setColoring(-2)
                    }
                }
            }
            4 -> {
                // Reset Action
                val builder = AlertDialog.Builder(fragment.requireActivity())
                builder.setTitle(AppR.string.reset)
                builder.setMessage(AppR.string.alert_dialog_reset)
                // The reset only happens on Yes, and it replaces the splash view's image with
                // prepareBitmap(originalBitmap) without clearing paths or changing the mode.
                builder.setPositiveButton(AppR.string.yes) { _, _ ->
                    fragment.binding!!.splashView.setImageBitmap(SplashEffectFragment.prepareBitmap(SplashEffectFragment.originalBitmap!!))
                }
                builder.setNegativeButton(AppR.string.no, DialogDismissListener(5))
                builder.create().show()
            }
            5 -> {
                // Back Action
                fragment.findNavController().popBackStack()
            }
            6 -> {
                fragment.resetMode()
                fragment.binding!!.apply {
                    // Zoom hides the tool panel and sets the scale back to 1, so the radius below
                    // is not divided by an earlier scale factor.
                    toolPanel.visibility = View.GONE
                    zoomIcon.setColorFilter(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    zoomLabel.setTextColor(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    splashView.saveScale = 1f
                    // The radius is (seek bar progress + 10) / saveScale; for example, progress 20
                    // with scale 1 gives 30.
                    splashView.setRadius(((sizeSeekBar.progress + 10).toFloat()) / splashView.saveScale)
                    splashView.applyRadius()
                    // The recomputed radius is applied and the current stroke is finished.
                    splashView.finishStroke()
                }
            }
            else -> {
                // The fallback branch leaves the tool panel's visibility as it is, and it is the
                // only branch that sets splashView to mode 1.
                fragment.resetMode()
                fragment.binding!!.apply {
                    moveIcon.setColorFilter(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    moveLabel.setTextColor(ContextCompat.getColor(fragment.requireActivity(), R.color.pink))
                    splashView.mode = 1
                }
            }
        }
    }

}

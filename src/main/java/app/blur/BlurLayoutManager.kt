/*
 * Builds and wires the blur editing views by giving an AnimationController and a
 * MagnifierController the shared views, bitmaps and loaded animations, then switches which mask is
 * visible. prepareAnimations copies view and bitmap references into both controllers at the moment
 * it runs, so those properties must be assigned first; later reassignments do not reach the
 * controllers. setState then selects one of three modes: 0 hides both masks, 1 runs the gradient
 * fade sequence through AnimationController, and 2 shows the radial mask held by the
 * MagnifierController and starts its hide animation. createBlurView adds a full-size MagnifierView
 * to the container, hidden until needed.
 */
package app.blur

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.callavex.man.shirt.photo.suit.editor.montage.R

class BlurLayoutManager (activity: FragmentActivity, val container: RelativeLayout) {

    var activity: Activity?
    var blurView: MagnifierView? = null
    var maskView: BlurMaskView? = null
    var photoView: RadialMaskView? = null
    var fadeController: MagnifierController? = null
    var animationController: AnimationController? = null
    var overlayBitmap: Bitmap? = null
    var viewWidth: Int = 0
    var screenWidth: Int = 0
    /**
     * Written only through setState below, which also applies the mode.
     */
    var state: Int = 0
        private set
    var aspectRatio: Double = 0.toDouble()
    var sourceBitmap: Bitmap? = null
        set(sourceBitmap) {
            field = sourceBitmap
        }

    var gradientView: GradientMaskView? = null

    init {
        this.activity = activity
        this.fadeController = MagnifierController(activity)
        this.animationController = AnimationController(activity)
        this.state = 0

        this.screenWidth = activity.resources.displayMetrics.widthPixels
        this.viewWidth = screenWidth
        // viewWidth starts equal to screenWidth, so aspectRatio is 1.0 here; it is passed to
        // MagnifierView in createBlurView.
        this.aspectRatio = viewWidth.toDouble() / screenWidth.toDouble()
    }

    fun prepareAnimations() {

        this.animationController!!.gradientView = gradientView
        this.animationController?.maskView = maskView
        this.animationController?.bitmap = sourceBitmap
        this.animationController?.overlayBitmap = overlayBitmap

        val fadeIn = AnimationUtils.loadAnimation(this.animationController?.context, R.anim.alpha_in)
        this.animationController?.fadeInAnimation = fadeIn
        val fadeOut = AnimationUtils.loadAnimation(this.animationController?.context, R.anim.photo_alpha_out)
        this.animationController?.photoFadeOut = fadeOut
        val photoFadeIn = AnimationUtils.loadAnimation(this.animationController?.context, R.anim.photo_alpha_in)
        this.animationController?.photoFadeIn = photoFadeIn
        // Each animation gets fill-after and the shared state listener; of these three, only
        // photoFadeIn is started by setState here.
        this.animationController?.setupAnimation(photoFadeIn)
        this.animationController?.setupAnimation(fadeIn)
        this.animationController?.setupAnimation(fadeOut)

        // The magnifier view is created once and reused on later calls.
        if (blurView == null) {
            createBlurView()
        }

        fadeController!!.mask = photoView
        fadeController?.magnifierView = blurView
        fadeController?.secondaryBitmap = sourceBitmap
        fadeController?.primaryBitmap = overlayBitmap
        val showAnimation = AnimationUtils.loadAnimation(this.fadeController?.context, R.anim.alpha_in)
        fadeController?.showAnimation = showAnimation
        val resetAnimation = AnimationUtils.loadAnimation(this.fadeController?.context, R.anim.photo_alpha_out)
        fadeController?.resetAnimation = resetAnimation
        val hideAnimation = AnimationUtils.loadAnimation(this.fadeController?.context, R.anim.photo_alpha_in)
        fadeController?.hideAnimation = hideAnimation
        fadeController?.prepareAnimation(showAnimation)
        fadeController?.prepareAnimation(resetAnimation)
        fadeController?.prepareAnimation(hideAnimation)
    }

    fun setState(state: Int) {
        this.state = state

        when (state) {
            0 -> {
                // Each branch returns early without changing visibility if a view it needs is
                // still null, though state has already been updated above.
                if (photoView == null || gradientView == null) {
                    return
                }
                photoView!!.visibility = View.GONE
                gradientView!!.visibility = View.GONE
            }
            1 -> {
                if (photoView == null || animationController == null) {
                    return
                }
                photoView!!.visibility = View.GONE
                animationController!!.gradientView!!.visibility = View.VISIBLE
                // State 1 makes the listener redraw with mode 0 and show the mask on start, then
                // chain the fade-out.
                animationController?.startAnimation(animationController?.maskView, animationController?.photoFadeIn, 1)
            }

            2 -> {
                if (gradientView == null || fadeController == null) {
                    return
                }
                gradientView!!.visibility = View.GONE
                fadeController!!.mask!!.visibility = View.VISIBLE
                // mask and magnifierView are the photoView and blurView set in prepareAnimations,
                // so this branch relies on that having run.
                fadeController!!.runAnimation(fadeController!!.magnifierView, fadeController!!.hideAnimation, 1)
            }
        }
    }

    fun createBlurView() {

        blurView = MagnifierView(activity!!, screenWidth, container.height, aspectRatio)

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        blurView?.layoutParams = params

        // The loupe is drawn at the view center with half the 0.375 factor used elsewhere: for
        // width 1080 that gives center (540, 540) and radius 202.5.
        this.blurView?.drawLoupe((viewWidth / 2).toFloat(), (viewWidth / 2).toFloat(), viewWidth * 0.375f * 0.5f)
        this.blurView?.visibility = View.GONE

        // The view's height is the container's height at the moment this runs.
        container?.addView(blurView)
    }


}

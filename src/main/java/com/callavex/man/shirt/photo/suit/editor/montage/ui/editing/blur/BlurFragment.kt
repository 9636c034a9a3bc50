/*
 * Lets the user blur a photo taken from the hosting activity while keeping a sharp circle or
 * rectangle region, then hands the result back. onViewCreated copies the activity's edited bitmap
 * into sourceBitmap, shows it as the layout background, attaches a BlurLayoutManager and posts
 * launchBlur. launchBlur blurs a copy on the IO dispatcher with the RenderScript Toolkit. Back on
 * the main thread it gives the result to the manager and, until the seek bar has moved, adds three
 * hidden mask views. Tab taps switch the manager between state 2 (circle) and state 1 (rectangle),
 * and the inner touch listener moves, pinches and rotates the active mask. Next captures the
 * layout, scales it to the source size and passes it to the activity, while onStop either writes
 * FinalFragment's backup back or reports the applied edit.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.blur

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.google.android.renderscript.Toolkit
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import app.ads2.AdManager
import app.binding.SeekBarPanelBinding
import app.blur.BlurLayoutManager
import app.blur.BlurMaskView
import app.blur.FloatPoint
import app.blur.GradientMaskView
import app.blur.RadialMaskView
import app.callback.BaseFragment
import app.download.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class BlurFragment : BaseFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreateView. Every later method dereferences it with !!, so they all rely on the
     * view having been created and not yet destroyed.
     */
    var binding: SeekBarPanelBinding? = null;

    /**
     * onClick keeps these two flags opposite. launchBlur selects state 2 when circleSelected is
     * true, otherwise state 1 when squareSelected is true. The circle is selected at start.
     */
    var circleSelected = true
    var squareSelected = false

    /**
     * Passed to Toolkit.blur on each launchBlur. onProgressChanged overwrites it with the seek
     * bar's progress.
     */
    var blurRadius = 25
    /**
     * A mutable copy of the activity's edited bitmap. launchBlur blurs a further copy, so this one
     * keeps the unblurred pixels, and Next uses its width and height as the output size.
     */
    var sourceBitmap: Bitmap? = null
    var blurController: BlurLayoutManager? = null

    /**
     * Set only after Next has handed a valid bitmap to the activity. onStop reads it to choose
     * between restoring the backup and calling FinalFragment.onEditApplied.
     */
    var resultApplied = false;
    /**
     * Once true, launchBlur only replaces the manager's bitmaps and no longer builds and adds a
     * new set of mask views.
     */
    var seekChanged = false
    /**
     * Limits onViewCreated to a single retry of loadBitmap.
     */
    var retryLoad = false;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned root itself.
        val view = inflater.inflate(R.layout.fragment_blur, container, false)

        // Every view of the layout must be present, else inflation fails with the missing view's name
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // The looked-up views that are not kept are only checked for presence, so a layout without
        // them still fails here.
        val cardViewNext = findRequired<MaterialCardView>(R.id.cardViewNext)
        findRequired<ImageView>(R.id.imageViewBack)
        val imageViewCircle = findRequired<ImageView>(R.id.imageViewCircle)
        val imageViewSquare = findRequired<ImageView>(R.id.imageViewSquare)
        val linearBack = findRequired<LinearLayout>(R.id.linearBack)
        val linearBanner = findRequired<LinearLayout>(R.id.linearBanner)
        findRequired<RelativeLayout>(R.id.linearBottom)
        val linearCircle = findRequired<LinearLayout>(R.id.linearCircle)
        val linearSquare = findRequired<LinearLayout>(R.id.linearSquare)
        val relativeBlur = findRequired<RelativeLayout>(R.id.relativeBlur)
        findRequired<RelativeLayout>(R.id.relativeMain)
        val seekBarBlur = findRequired<AppCompatSeekBar>(R.id.seekBarBlur)
        findRequired<TextView>(R.id.textViewBack)
        val textViewCircle = findRequired<TextView>(R.id.textViewCircle)
        val textViewSquare = findRequired<TextView>(R.id.textViewSquare)

        // The constructor's argument order decides which binding property refers to which view,
        // because the property names used below differ from the view ids.
        val b = SeekBarPanelBinding(
            view as ConstraintLayout,
            cardViewNext,
            imageViewCircle,
            imageViewSquare,
            linearBack,
            linearBanner,
            linearCircle,
            linearSquare,
            relativeBlur,
            seekBarBlur,
            textViewCircle,
            textViewSquare
        )
        binding = b

        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged on every view creation, including returns to this page.
        AppUtils.logFirebaseEvent("BlurPage")

        // The progress stays visible until launchBlur's main-thread step, loadBitmap's failure
        // path or Next hides it.
        showProgress();

        // Exceptions and out-of-memory errors are swallowed, anything else propagates
        try {
            loadBitmap()
        } catch (e: Throwable) {
            if (e !is Exception && e !is OutOfMemoryError) throw e
            // On the second failure the error is dropped. sourceBitmap then stays null and the
            // background is not set.
            if (!retryLoad) {
                retryLoad = true
                try {
                    loadBitmap()
                } catch (retryError: Throwable) {
                    if (retryError !is Exception && retryError !is OutOfMemoryError) throw retryError
                }
            }
        }

        // If the bitmap is invalid, the layout keeps its own background. The manager and listeners
        // are still attached.
        if (AppUtils.isBitmapValid(sourceBitmap)) {
            val bg = BitmapDrawable(resources, sourceBitmap!!)
            binding!!.headerLayout.background = bg;
        }

        blurController = BlurLayoutManager(requireActivity(), binding!!.headerLayout)
        // The listener reads the manager's state on every event, so the same listener serves both
        // mask shapes.
        binding!!.headerLayout.setOnTouchListener(BlurTouchListener())
        binding!!.seekBar.setOnSeekBarChangeListener(this)
        // All four rows share onClick, which dispatches on the view id.
        for (row in listOf(binding!!.sizeRow, binding!!.buttonRow, binding!!.optionsRow, binding!!.cardView)) {
            row.setOnClickListener(this)
        }

        // Posting runs launchBlur later on the main thread instead of during onViewCreated, so the
        // container has a chance to be laid out before its height sizes the mask views.
        binding!!.headerLayout.post { launchBlur() }

        // The banner goes into colorRow. The rest of the page does not depend on it.
        AdManager.showBanner(
            requireActivity(), binding!!.colorRow
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Circle tab. Both tabs are reset to black first, then this tab's icon and text are
            // tinted pink.
            R.id.linearCircle -> {
                resetTabColors()

                binding!!.icon.setColorFilter(
                    ContextCompat.getColor(requireActivity(), R.color.pink)
                )
                binding!!.valueText.setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.pink)
                )

                circleSelected = true
                squareSelected = false

                // With no child views, the masks have not been built yet, so a full launchBlur
                // builds them and then applies the selected state.
                if (binding!!.headerLayout.childCount <= 0) {
                    launchBlur()
                } else {
                    // 2: circle mask
                    blurController!!.setState(2)
                }
            }

            R.id.linearSquare -> {
                resetTabColors()

                binding!!.previewImage.setColorFilter(
                    ContextCompat.getColor(requireActivity(), R.color.pink)
                )
                binding!!.titleText.setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.pink)
                )

                circleSelected = false
                squareSelected = true

                if (binding!!.headerLayout.childCount <= 0) {
                    launchBlur()
                } else {
                    // 1: rectangle mask
                    blurController!!.setState(1)
                }
            }

            R.id.linearBack -> findNavController().popBackStack()

            // Next: renders what is on screen into a bitmap, scales it to the source size and
            // hands it to the activity.
            R.id.cardViewNext -> {
                try {
                    showProgress();
                    // The seek bar is hidden during the capture. Only the catch below shows it
                    // again, because success leaves the page.
                    binding!!.seekBar.visibility = View.GONE

                    // Prepare layout for off-screen rendering
                    val layout = binding!!.headerLayout
                    val width = layout.width
                    val height = layout.height

                    if (width > 0 && height > 0) {
                        // The layout is measured at its current pixel size, so the capture
                        // matches the view on screen.
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(
                            width, View.MeasureSpec.EXACTLY
                        )
                        val heightSpec = View.MeasureSpec.makeMeasureSpec(
                            height, View.MeasureSpec.EXACTLY
                        )
                        layout.measure(widthSpec, heightSpec)
                    }

                    // If width or height was zero, the layout is not re-measured. A zero measured
                    // size then makes Bitmap.createBitmap throw IllegalArgumentException, which
                    // the catch below handles.
                    layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

                    // Draw layout to bitmap
                    var resultBitmap: Bitmap? = Bitmap.createBitmap(
                        layout.measuredWidth,
                        layout.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(resultBitmap!!)
                    // The background (the photo) is drawn first, then the layout with its mask
                    // views on top.
                    layout.background?.draw(canvas)
                    layout.draw(canvas)

                    // The outer try only covers the synchronous capture. Errors during scaling are
                    // handled inside the coroutine.
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            try {
                                // Scale back to original bitmap size
                                resultBitmap = Bitmap.createScaledBitmap(
                                    resultBitmap!!,
                                    sourceBitmap!!.width,
                                    sourceBitmap!!.height,
                                    true
                                );
                            } catch (e: Throwable) {
                                if (e !is Exception && e !is OutOfMemoryError) throw e
                                e.printStackTrace()
                            }
                        }

                        withContext(Dispatchers.Main) {
                            if (AppUtils.isBitmapValid(resultBitmap)) {
                                hideProgress();
                                (requireActivity() as? MainActivity)?.setEditedBitmap(resultBitmap!!)
                                // resultApplied is set before popBackStack so that onStop, which
                                // runs as the fragment leaves, sees it.
                                resultApplied = true
                                findNavController().popBackStack()
                            } else {
                                hideProgress();
                                AppUtils.showToast(
                                    requireActivity(),
                                    getString(R.string.invalid_image_select_again)
                                );
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Errors that are neither exceptions nor out-of-memory are rethrown. Others
                    // are logged, and the page returns to its editable state.
                    if (e !is Exception && e !is OutOfMemoryError) throw e
                    e.printStackTrace()
                    hideProgress();
                    binding!!.seekBar.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Sets both tabs' icons and texts to black, so that onClick can tint only the selected one.
     */
    fun resetTabColors() {
        binding!!.icon.setColorFilter(
            ContextCompat.getColor(requireActivity(), R.color.black)
        )
        binding!!.valueText.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.black)
        )
        binding!!.previewImage.setColorFilter(
            ContextCompat.getColor(requireActivity(), R.color.black)
        )
        binding!!.titleText.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.black)
        )
    }


    /**
     * Every change is stored, including ones not made by the user. The blur is only recomputed
     * when tracking stops.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        blurRadius = progress
        seekChanged = true
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * A single blur runs per drag of the seek bar, using the last progress value.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        launchBlur()
    }

    /**
     * Blurs off the main thread, then updates the manager and the views on the main thread. On
     * first use it also creates the gradient, strip and radial mask views.
     */
    fun launchBlur() {
        lifecycleScope.launch {
            var result: Array<Bitmap>? = null

            withContext(Dispatchers.IO) {
                try {
                    // Blurring an ARGB_8888 mutable copy leaves sourceBitmap untouched. A null
                    // sourceBitmap throws here and is caught below, leaving result null.
                    val bitmap = sourceBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
                    val blurred = Toolkit.blur(bitmap, blurRadius)
                    // The same blurred bitmap becomes both the manager's sourceBitmap and its
                    // overlayBitmap.
                    result = arrayOf(blurred, blurred)
                } catch (e: Throwable) {
                    if (e !is Exception && e !is OutOfMemoryError) throw e
                    e.printStackTrace()
                }
            }

            withContext(Dispatchers.Main) {
                // The progress is hidden whether or not the blur succeeded.
                hideProgress();
                // On failure the manager keeps whatever bitmaps it had before.
                if (result == null || result!!.isEmpty()) return@withContext

                blurController!!.sourceBitmap = result!![0]
                blurController!!.overlayBitmap = result!![1]

                if (!seekChanged) {
                    val container = blurController!!.container

                    val gradientMaskView = GradientMaskView(
                        blurController!!.activity,
                        blurController!!.screenWidth,
                        container!!.height,
                        blurController!!.aspectRatio
                    )
                    blurController!!.gradientView = gradientMaskView

                    // -1 is MATCH_PARENT for both width and height.
                    gradientMaskView.layoutParams = RelativeLayout.LayoutParams(-1, -1)

                    // Initial mask center and radius. Example: viewWidth 1080 gives center (540,
                    // 540) and radius 0.1875 × 1080 = 202.5.
                    val halfWidth = (blurController!!.viewWidth / 2).toFloat()
                    val radius = (0.75 / 4.0).toFloat() * blurController!!.viewWidth

                    gradientMaskView.drawGradientMask(
                        1,
                        halfWidth, halfWidth,
                        0f,
                        radius,
                        blurController!!.overlayBitmap,
                        blurController!!.sourceBitmap)

                    // Each mask view is added hidden, in the order gradient, strip, radial.
                    gradientMaskView.visibility = View.GONE
                    container.addView(gradientMaskView)

                    val blurMaskView = BlurMaskView(
                        blurController!!.activity,
                        blurController!!.screenWidth,
                        container.height,
                        blurController!!.aspectRatio
                    )
                    blurController!!.maskView = blurMaskView

                    val params = RelativeLayout.LayoutParams(-1, -1)
                    // Only the strip view is pinned to the parent's top. The other two just fill
                    // the container.
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    blurMaskView.layoutParams = params
                    blurMaskView.drawBlurStrip(
                        halfWidth, halfWidth,
                        0f,
                        radius
                    )
                    blurMaskView.visibility = View.GONE
                    container.addView(blurMaskView)

                    val radialMaskView = RadialMaskView(
                        blurController!!.activity,
                        blurController!!.screenWidth,
                        container.height,
                        blurController!!.aspectRatio
                    )
                    blurController!!.photoView = radialMaskView

                    radialMaskView.layoutParams = RelativeLayout.LayoutParams(-1, -1)
                    radialMaskView.drawGradient(
                        1,
                        halfWidth, halfWidth,
                        radius,
                        blurController!!.overlayBitmap,
                        blurController!!.sourceBitmap)
                    radialMaskView.visibility = View.GONE
                    container.addView(radialMaskView)

                    blurController!!.createBlurView()
                    blurController!!.prepareAnimations()
                }

                // Runs after every successful blur, including blurs triggered by the seek bar.
                blurController!!.prepareAnimations()

                // Re-applies the selected shape, so that the refreshed bitmaps show with the
                // current mask.
                if (circleSelected) {
                    blurController!!.setState(2)
                } else if (squareSelected) {
                    blurController!!.setState(1)
                }
            }
        }
    }

    /**
     * Loads the activity's edited bitmap into sourceBitmap. If the bitmap is invalid, it hides the
     * progress and leaves the page.
     */
    fun loadBitmap() {
        val bitmap = (requireActivity() as? MainActivity)?.getEditedBitmap(true)

        if (!AppUtils.isBitmapValid(bitmap)) {
            hideProgress();
            findNavController().popBackStack()
            return
        }

        bitmap?.copy(bitmap.config!!, true)

        // bitmap.config!! throws when the bitmap has no config. onViewCreated catches that as an
        // Exception and retries once.
        sourceBitmap = bitmap?.copy(bitmap.config!!, true)
    }

    /**
     * onStop also runs when the app goes to the background, so an unapplied edit writes the backup
     * back then too. If there is no valid backup and no applied result, nothing changes.
     */
    override fun onStop() {
        var bitmap: Bitmap?

        if (!resultApplied && AppUtils.isBitmapValid(
                FinalFragment.backupBitmap
            )
        ) {
            try {
                // A copy is handed over, so the activity does not share the backup's bitmap
                // object.
                bitmap = FinalFragment.backupBitmap?.copy(FinalFragment.backupBitmap?.config!!, true)
                if (requireActivity() is MainActivity) {
                    (requireActivity() as MainActivity).setEditedBitmap(
                        bitmap
                    );
                }
            } catch (e: Throwable) {
                if (e !is Exception && e !is OutOfMemoryError) throw e
            }
        } else if (resultApplied) {
            FinalFragment.onEditApplied()
        }

        super.onStop()
    }

    // State 1 moves, rotates and scales the rectangle mask, state 2 moves and scales the circle mask
    inner class BlurTouchListener : View.OnTouchListener {
        /**
         * Returns true for every event, so the layout keeps receiving the rest of each gesture.
         * States other than 1 and 2 ignore touches.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val state = blurController!!.state

            if (state == 1) {
                val anim = blurController!!.animationController

                // actionMasked strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
                // for any finger.
                val action = event.actionMasked
                // pointer0 and pointer1 hold the last local positions of pointers 0 and 1.
                // lastDragPoint holds the last raw position of a drag, and center is the raw point
                // that the drag moves.
                val pointer1 = anim!!.pointer1
                val pointer0 = anim.pointer0
                val lastDragPoint = anim.lastDragPoint
                val center = anim.center

                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastDragPoint.x = event.rawX
                        lastDragPoint.y = event.rawY
                        pointer0.x = event.getX(0)
                        pointer0.y = event.getY(0)
                        if (event.pointerCount >= 2) {
                            pointer1.x = event.getX(1)
                            pointer1.y = event.getY(1)
                        }
                        // ready false marks the gesture as a possible tap until a move shows
                        // otherwise.
                        if (event.pointerCount == 1) {
                            anim.ready = false
                        }
                    }

                    // A tap sets center to the tap position and fades the mask in. After a drag or
                    // pinch the mask fades out instead.
                    MotionEvent.ACTION_UP -> if (event.pointerCount == 1) {
                        if (!anim.ready) {
                            center.x = event.rawX
                            center.y = event.rawY
                            anim.startAnimation(anim.maskView, anim.fadeInAnimation, 1)
                        } else {
                            anim.startAnimation(anim.maskView, anim.photoFadeOut, 3)
                            anim.updateBlur(1)
                        }
                    }

                    // A second finger stores both positions and their distance. scale is the base
                    // that the next pinch move compares against.
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        pointer0.x = event.getX(0)
                        pointer0.y = event.getY(0)
                        if (event.pointerCount >= 2) {
                            pointer1.x = event.getX(1)
                            pointer1.y = event.getY(1)
                            val dx = abs(event.getX(0) - event.getX(1))
                            val dy = abs(event.getY(0) - event.getY(1))
                            // Example: fingers at (100, 200) and (400, 600) give a distance of
                            // √(300² + 400²) = 500.
                            anim.scale = sqrt((dy * dy + dx * dx).toDouble())
                        }
                    }

                    MotionEvent.ACTION_POINTER_UP -> {
                        lastDragPoint.x = -1.0f
                        lastDragPoint.y = -1.0f
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // POINTER_UP marks lastDragPoint as (-1, -1). The first move afterwards only
                        // re-anchors on the remaining finger, so the jump to that finger is not
                        // applied as a drag.
                        if (lastDragPoint.x == -1.0f && lastDragPoint.y == -1.0f) {
                            lastDragPoint.x = event.rawX
                            lastDragPoint.y = event.rawY
                        } else if (event.pointerCount == 2) {
                            anim.ready = true
                            val newPointer0 = anim.newPointer0
                            newPointer0.x = event.getX(0)
                            newPointer0.y = event.getY(0)
                            val newPointer1 = anim.newPointer1
                            newPointer1.x = event.getX(1)
                            newPointer1.y = event.getY(1)
                            val tX = pointer1.x - pointer0.x
                            val tY = pointer1.y - pointer0.y
                            val newDx = newPointer1.x - newPointer0.x
                            val newDy = newPointer1.y - newPointer0.y

                            // Angle between the previous and the current finger line, in degrees
                            val cosTheta = max(
                                min(
                                    (tY * newDy + tX * newDx) / sqrt((tY * tY + tX * tX).toDouble()) /
                                            sqrt((newDy * newDy + newDx * newDx).toDouble()),
                                    1.0
                                ),
                                -1.0
                            )
                            // acos(-1.0) is π, so this converts radians to degrees. The sign comes
                            // from the cross product. Example: previous line (100, 0) and new line
                            // (0, 100) give a cosine of 0, so 90°. The cross product 100·100 − 0·0
                            // is positive, so the angle stays +90.
                            var angle = (acos(cosTheta).toFloat() * 180.0f / acos(-1.0)).toFloat()
                            if (tX * newDy - newDx * tY < 0.0f) {
                                angle = -angle
                            }

                            // offsetX accumulates rotation wrapped into the range 0–360. Example:
                            // 350 + 20 = 370, which becomes 10.
                            anim.offsetX = anim.offsetX + angle
                            while (anim.offsetX > 360.0f) {
                                anim.offsetX -= 360.0f
                            }
                            while (anim.offsetX < 0.0f) {
                                anim.offsetX += 360.0f
                            }

                            val dx = abs(event.getX(0) - event.getX(1))
                            val dy = abs(event.getY(0) - event.getY(1))
                            val fingerDistance = sqrt((dy * dy + dx * dx).toDouble())
                            // The radius scales by the ratio of new to previous finger distance,
                            // with 40 as its floor. Example: radius 200, scale 300 and distance
                            // 450 give 300.
                            anim.radius = max(
                                (anim.radius * (fingerDistance / anim.scale)).toFloat(),
                                40.0f
                            )

                            anim.updateBlur(0)

                            // The current distance and positions become the base for the next
                            // move, so each move applies only its own change.
                            anim.scale = fingerDistance
                            pointer0.x = newPointer0.x
                            pointer0.y = newPointer0.y
                            pointer1.x = newPointer1.x
                            pointer1.y = newPointer1.y
                            return true
                        } else {
                            // One-finger drag. The first drag move of a gesture sets ready and
                            // fades the mask in with mode 2.
                            val dragPoint = anim.dragPoint
                            dragPoint.x = event.rawX
                            dragPoint.y = event.rawY
                            if (!anim.ready) {
                                anim.ready = true
                                anim.startAnimation(anim.maskView, anim.fadeInAnimation, 2)
                            }
                            dragPoint.x = event.rawX
                            dragPoint.y = event.rawY
                            // center moves by the raw drag delta since the last event. Example:
                            // lastDragPoint (100, 100) and dragPoint (110, 95) shift center by
                            // (10, -5).
                            center.x = dragPoint.x - lastDragPoint.x + center.x
                            center.y = dragPoint.y - lastDragPoint.y + center.y
                            lastDragPoint.x = dragPoint.x
                            lastDragPoint.y = dragPoint.y
                            anim.updateBlur(0)
                        }
                    }
                }
            } else if (state == 2) {
                // State 2 (circle) uses fadeController. It supports tap, drag and pinch, but no
                // rotation.
                val magnifier = blurController!!.fadeController

                val action = event.actionMasked
                val pressPoint = magnifier!!.lastPoint

                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        pressPoint.x = event.rawX
                        pressPoint.y = event.rawY
                        if (event.pointerCount == 1) {
                            magnifier.active = false
                        }
                    }

                    // A tap without a move places loupePoint at the raw tap position and shows the
                    // view with mode 1. After a drag or pinch it hides the view with mode 3 and
                    // calls refresh(1).
                    MotionEvent.ACTION_UP -> if (event.pointerCount == 1) {
                        val loupePoint = magnifier.loupePoint
                        if (!magnifier.active) {
                            loupePoint.x = event.rawX
                            loupePoint.y = event.rawY
                            magnifier.runAnimation(
                                magnifier.magnifierView,
                                magnifier.showAnimation,
                                1
                            )
                        } else {
                            magnifier.runAnimation(
                                magnifier.magnifierView,
                                magnifier.hideAnimation,
                                3
                            )
                            magnifier.refresh(1)
                        }
                    }

                    // The pinch base distance is only taken when exactly two fingers are down.
                    MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                        val distX = abs(event.getX(0) - event.getX(1))
                        val distY = abs(event.getY(0) - event.getY(1))

                        magnifier.scale = sqrt((distY * distY + distX * distX).toDouble())
                    }

                    // (-1, -1) marks that the next move must re-anchor on the remaining finger.
                    MotionEvent.ACTION_POINTER_UP -> {
                        pressPoint.x = -1f
                        pressPoint.y = -1f
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val curPoint: FloatPoint

                        // The re-anchoring move returns without moving the circle, so the jump to
                        // the remaining finger is not applied as a drag.
                        if (pressPoint.x == -1f && pressPoint.y == -1f) {
                            pressPoint.x = event.rawX
                            pressPoint.y = event.rawY
                            return true
                        }

                        if (event.pointerCount != 2) {
                            curPoint = magnifier.startPoint
                            curPoint.x = event.rawX
                            curPoint.y = event.rawY
                            if (!magnifier.active) {
                                magnifier.active = true
                                try {
                                    magnifier.runAnimation(
                                        magnifier.magnifierView,
                                        magnifier.showAnimation,
                                        2
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            val loupePoint = magnifier.loupePoint
                            // loupePoint moves by the raw delta since the last event. Example:
                            // pressPoint (200, 300) and curPoint (220, 290) shift it by (20, −10).
                            loupePoint.x = loupePoint.x - (pressPoint.x - curPoint.x)
                            loupePoint.y = loupePoint.y - (pressPoint.y - curPoint.y)

                            pressPoint.x = curPoint.x
                            pressPoint.y = curPoint.y

                            magnifier.refresh(0)
                        } else {
                            // Two-finger moves only resize. active is set, so lifting afterwards
                            // hides the view instead of placing it.
                            magnifier.active = true
                            val distX = abs(event.getX(0) - event.getX(1))
                            val distY = abs(event.getY(0) - event.getY(1))
                            val pinchDist = sqrt((distY * distY + distX * distX).toDouble())

                            // Same ratio rule as the rectangle: radius × newDistance /
                            // previousDistance, never below 40.
                            magnifier.radius = max(
                                (magnifier.radius * (pinchDist / magnifier.scale)).toFloat(),
                                40.0f
                            )

                            magnifier.refresh(0)

                            // Stored after refresh, so the next pinch move is measured against
                            // this distance.
                            magnifier.scale = pinchDist
                        }
                    }
                }
            }

            // Also reached for non-matching actions and states, so every event is consumed.
            return true
        }
    }
}

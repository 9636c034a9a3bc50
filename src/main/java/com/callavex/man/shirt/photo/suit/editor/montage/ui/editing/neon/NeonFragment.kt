/*
 * Runs a drawing screen where the user paints brush strokes over the photo being edited, picks the
 * brush colour, size and opacity, steps strokes back and forth, and then moves on to a final
 * screen. onCreateView builds the view binding by checking each required child view in turn.
 * onViewCreated takes the bitmap from MainActivity, builds a PhotoEditor on photoEditorView and
 * wires the click and seek-bar listeners, and those listeners forward every change to the editor's
 * brush view. The Next button captures photoEditorView into a bitmap, passes it through a static
 * field on FinalFragment and sets isReturning, which onStop reads to choose between two bitmap
 * hand-offs. binding must be set by onCreateView before any other callback runs, because they all
 * dereference it with !!.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.neon

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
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
import app.ads2.AdManager
import app.callback.BaseFragment
import app.binding.NeonFragmentBinding
import app.draw.BrushDrawingView
import app.draw.DrawMode
import app.draw.DrawingListener
import app.draw.PhotoEditor
import app.download.AppUtils
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.material.card.MaterialCardView
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.man.shirt.photo.suit.editor.montage.utils.photoeditor.PhotoEditorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Also acts as the PhotoEditor's DrawingListener: onViewCreated registers it as editorListener, so
 * begin, pause, resume and finish below are called on it, including from the redo and undo
 * branches of onClick.
 */
class NeonFragment : BaseFragment(), DrawingListener, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {


    companion object {
        /**
         * Compared with brushColor when the colour picker opens. A stored colour equal to 0 makes
         * the picker start on the textLightIndigo resource colour instead.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set to true only just before navigating to the final screen, and it stays true for the life
     * of this instance. onStop uses it to choose between resetting FinalFragment's bitmaps and
     * pushing the saved bitmap back to MainActivity.
     */
    private var isReturning = false
    /**
     * The last colour confirmed in the picker. It starts as red, which is the same colour
     * onViewCreated applies to the brush, so the picker opens on the colour already in use.
     */
    private var brushColor = Color.RED
    /**
     * Null until onCreateView finishes. Each later use unwraps it with !!, so any callback that
     * runs before the view exists would throw.
     */
    private var binding: NeonFragmentBinding? = null
    /**
     * Stays null when the incoming bitmap is invalid or when building the editor throws. Every use
     * goes through ?., so undo, redo, brush colour and the seek bars do nothing in that case.
     */
    private var photoEditor: PhotoEditor? = null
    /**
     * Nothing to do when the editor reports begin. The redo branch of onClick also reaches this
     * method when a restored view is tagged with a DrawMode.
     */
    override fun begin() {
        // EMPTY
    }

    /**
     * finish shows the linearSeekBrush panel and resume hides it again. The Next button also hides
     * that panel before it captures the image.
     */
    override fun finish() {
        binding!!.linearSeekBrush.visibility = View.VISIBLE
    }

    override fun resume() {
        binding!!.linearSeekBrush.visibility = View.GONE
    }

    /**
     * Nothing to do here. The undo branch of onClick reaches this method when a removed view is
     * tagged with a DrawMode.
     */
    override fun pause() {
        // EMPTY
    }

    /**
     * Sends each tap to one branch by the id of the view that was clicked. Ids not listed here are
     * ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Undo always looks at the newest entry in undoViews. When that entry is a
            // BrushDrawingView, it stays in the list and one stroke is peeled off its stacks
            // instead. For example, with undoViews [sticker, brush] and three strokes on the
            // brush, a tap removes one stroke and the list keeps its size of 2.
            R.id.linearUndo -> {
                photoEditor?.let {
                    if (it.undoViews.size > 0) {
                        val tag = it.undoViews[it.undoViews.size - 1]
                        if (tag is BrushDrawingView) {
                            val brushDrawingView = it.brushDrawingView
                            if (brushDrawingView != null) {
                                // The erase stack and the draw stack are each checked on their
                                // own, so one tap can move an entry from both stacks. invalidate()
                                // redraws the brush view without the moved paths.
                                if (!brushDrawingView.undoEraseStack.empty()) {
                                    brushDrawingView.redoEraseStack.push(brushDrawingView.undoEraseStack.pop())
                                    brushDrawingView.invalidate()
                                }
                                if (!brushDrawingView.undoStack.empty()) {
                                    brushDrawingView.redoStack.push(brushDrawingView.undoStack.pop())
                                    brushDrawingView.invalidate()
                                }
                                if (brushDrawingView.toolListener != null) {
                                    brushDrawingView.toolListener!!.redo()
                                }
                                if (!brushDrawingView.undoStack.empty()) {
                                    brushDrawingView.undoEraseStack.empty()
                                }
                            }
                        } else {
                            // The view is taken out of the list and out of the view hierarchy but
                            // kept on redoViews, so redo can put back the same instance.
                            it.undoViews.removeAt(it.undoViews.size - 1)
                            it.viewGroup.removeView(tag)
                            it.redoViews.add(tag)
                            // This reaches pause() on this fragment, which does nothing.
                            if (it.editorListener != null && tag.tag is DrawMode) {
                                it.editorListener!!.pause()
                            }
                        }
                    }
                    if (it.undoViews.size > 0);
                }
            }


            // Redo mirrors undo, starting from the newest entry in redoViews. For a
            // BrushDrawingView it moves the draw stack first and then the erase stack, the
            // opposite order to undo, and the view stays in redoViews.
            R.id.linearRedo -> {
                photoEditor?.let {
                    if (it.redoViews.size > 0) {
                        val tag = it.redoViews[it.redoViews.size - 1]
                        if (tag is BrushDrawingView) {
                            val brushDrawingView = it.brushDrawingView
                            if (brushDrawingView != null) {
                                if (!brushDrawingView.redoStack.empty()) {
                                    brushDrawingView.undoStack.push(brushDrawingView.redoStack.pop())
                                    brushDrawingView.invalidate()
                                }
                                if (!brushDrawingView.redoEraseStack.empty()) {
                                    brushDrawingView.undoEraseStack.push(brushDrawingView.redoEraseStack.pop())
                                    brushDrawingView.invalidate()
                                }
                                if (brushDrawingView.toolListener != null) {
                                    brushDrawingView.toolListener!!.setListener(brushDrawingView)
                                }
                                if (!brushDrawingView.redoStack.empty()) {
                                    brushDrawingView.redoEraseStack.empty()
                                }
                            }
                        } else {
                            it.redoViews.removeAt(it.redoViews.size - 1)
                            // addView with no index appends the view as the last child, so the
                            // restored view is drawn above the views that are already there.
                            it.viewGroup.addView(tag)
                            it.undoViews.add(tag)
                            // This reaches begin() on this fragment, which does nothing.
                            if (it.editorListener != null && tag.tag is DrawMode) {
                                it.editorListener!!.begin()
                            }
                        }
                    }
                    if (it.redoViews.size > 0);
                }
            }

            // Popping the back stack leads to onStop with isReturning still false, so a valid
            // FinalFragment.savedBitmap is copied back to MainActivity.
            R.id.linearBack -> {
                findNavController().popBackStack()
            }

            // The capture and the hand-off run inside a coroutine tied to this fragment's
            // lifecycle.
            R.id.cardViewNext -> {
                binding!!.linearSeekBrush.visibility = View.GONE
                // The current destination is recorded before the delay, and the delayed callback
                // navigates only if the destination is still the same. After a double tap, the
                // first navigation changes the destination, so the second callback does nothing.
                val sourceDestinationId = findNavController().currentDestination?.id
                lifecycleScope.launch {
                    // Holder written inside the Main block and read after it. It stays null if the
                    // capture produced nothing.
                    val finalImage = Ref.ObjectRef<Bitmap?>()
                    // Both blocks run on the main thread, because captureViewBitmap reads the view
                    // hierarchy.
                    withContext(Dispatchers.Main) {
                        finalImage.element = AppUtils.captureViewBitmap(binding!!.photoEditorView)
                    }
                    withContext(Dispatchers.Main) {
                        // After 100 ms the callback checks isAdded, because the fragment may have
                        // been detached in the meantime. A null capture skips navigation entirely.
                        Handler(Looper.getMainLooper()).postDelayed({
                            val finalBitmap = finalImage.element
                            if (finalBitmap != null && isAdded &&
                                findNavController().currentDestination?.id == sourceDestinationId
                            ) {
                                // isReturning is set before navigate so that the onStop which
                                // follows takes the resetBitmaps branch.
                                isReturning = true
                                // The bitmap reaches the next screen through a static field on
                                // FinalFragment, not through navigation arguments.
                                FinalFragment.finalBitmap = finalBitmap
                                findNavController().navigate(R.id.finalFragment)
                            }
                        }, 100L)
                    }
                }
            }

            // Opens the colour picker dialog. Any exception while building or showing it is caught
            // and ignored, so the tap simply has no effect.
            R.id.linearNeonBrush -> {
                try {
                    // The picker starts on the current brushColor. With the default red, it opens
                    // on red.
                    ColorPickerDialogBuilder.with(requireActivity()).setTitle(
                        getString(R.string.choose_color)
                    ).initialColor(
                        if (brushColor == DEFAULT_VALUE) ContextCompat.getColor(
                            requireActivity(),
                            R.color.textLightIndigo
                        ) else brushColor
                    ).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener {
                    }.setPositiveButton(
                        getString(R.string.ok)
                    ) { _, selectedColor, _ ->
                        brushColor = selectedColor
                        // Choosing a colour live in the picker changes nothing. Only OK stores and
                        // applies it, and Cancel leaves the brush as it was. If the editor is
                        // null, only brushColor changes, and it becomes the picker's starting
                        // colour next time.
                        photoEditor?.brushDrawingView?.setBrushColor(selectedColor)
                    }.setNegativeButton(
                        getString(R.string.cancel)
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }.build().show()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Inflates the layout and then looks up the required children in a fixed order. The image
     * views, text views and relativeBottom are checked even though they are not passed to the
     * binding, so they are required too.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_neon, container, false)
        // id of the view that is checked next, reported if it is missing
        var i = R.id.cardViewNext
        val materialCardViewEffect: MaterialCardView? =
            ViewBindings.findChildViewById(view, R.id.cardViewNext)
        // Each level records the id it is about to check before the lookup. If seekBarSize is
        // missing, for example, i holds R.id.seekBarSize when the code falls through to the
        // exception.
        if (materialCardViewEffect != null) {
            i = R.id.imageViewBack
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack) != null) {
                i = R.id.imageViewNeonBrush
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewNeonBrush) != null) {
                    i = R.id.imageViewRedo
                    if (ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewRedo) != null) {
                        i = R.id.imageViewUndo
                        if (ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewUndo) != null) {
                            i = R.id.linearBack
                            val linearBack: LinearLayout? =
                                ViewBindings.findChildViewById(view, R.id.linearBack)
                            if (linearBack != null) {
                                i = R.id.linearContainer
                                val linearContainer: LinearLayout? =
                                    ViewBindings.findChildViewById(view, R.id.linearContainer)
                                if (linearContainer != null) {
                                    i = R.id.linearNeonBrush
                                    val linearNeonBrush: LinearLayout? =
                                        ViewBindings.findChildViewById(view, R.id.linearNeonBrush)
                                    if (linearNeonBrush != null) {
                                        i = R.id.linearRedo
                                        val linearRedo: LinearLayout? =
                                            ViewBindings.findChildViewById(view, R.id.linearRedo)
                                        if (linearRedo != null) {
                                            i = R.id.linearSeekBrush
                                            val linearSeekBrush: LinearLayout? =
                                                ViewBindings.findChildViewById(
                                                    view,
                                                    R.id.linearSeekBrush
                                                )
                                            if (linearSeekBrush != null) {
                                                i = R.id.linearUndo
                                                val linearUndo: LinearLayout? =
                                                    ViewBindings.findChildViewById(view, R.id.linearUndo)
                                                if (linearUndo != null) {
                                                    i = R.id.photoEditorView
                                                    val photoEditorView: PhotoEditorView? =
                                                        ViewBindings.findChildViewById(
                                                            view,
                                                            R.id.photoEditorView
                                                        )
                                                    if (photoEditorView != null) {
                                                        i = R.id.relativeBottom
                                                        if (ViewBindings.findChildViewById<RelativeLayout>(
                                                                view,
                                                                R.id.relativeBottom
                                                            ) != null) {
                                                            i = R.id.seekBarOpacity
                                                            val seekBarOpacity: AppCompatSeekBar? =
                                                                ViewBindings.findChildViewById(
                                                                    view,
                                                                    R.id.seekBarOpacity
                                                                )
                                                            if (seekBarOpacity != null) {
                                                                i = R.id.seekBarSize
                                                                val seekBarSize: AppCompatSeekBar? =
                                                                    ViewBindings.findChildViewById(
                                                                        view,
                                                                        R.id.seekBarSize
                                                                    )
                                                                if (seekBarSize != null) {
                                                                    i = R.id.textViewBack
                                                                    if (ViewBindings.findChildViewById<TextView>(
                                                                            view,
                                                                            R.id.textViewBack
                                                                        ) != null) {
                                                                        i = R.id.textViewNeonBrush
                                                                        if (ViewBindings.findChildViewById<TextView>(
                                                                                view,
                                                                                R.id.textViewNeonBrush
                                                                            ) != null) {
                                                                            i =
                                                                                R.id.textViewNeonRedo
                                                                            if (ViewBindings.findChildViewById<TextView>(
                                                                                    view,
                                                                                    R.id.textViewNeonRedo
                                                                                ) != null) {
                                                                                i =
                                                                                    R.id.textViewUndo
                                                                                if (ViewBindings.findChildViewById<TextView>(
                                                                                        view,
                                                                                        R.id.textViewUndo
                                                                                    ) != null) {
                                                                                    // The root of the layout must be a ConstraintLayout,
                                                                                    // or this cast throws.
                                                                                    binding =
                                                                                        NeonFragmentBinding(
                                                                                            view as ConstraintLayout,
                                                                                            materialCardViewEffect,
                                                                                            linearBack,
                                                                                            linearContainer,
                                                                                            linearNeonBrush,
                                                                                            linearRedo,
                                                                                            linearSeekBrush,
                                                                                            linearUndo,
                                                                                            photoEditorView,
                                                                                            seekBarOpacity,
                                                                                            seekBarSize
                                                                                        )
                                                                                    // The only normal exit, reached after every lookup
                                                                                    // has succeeded.
                                                                                    return view
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when a lookup fails. getResourceName turns i into a "package:id/name" string for
        // the message.
        val d = "Missing required view with ID: "
        throw java.lang.NullPointerException(
            d + view.resources.getResourceName(i)
        )
    }

    /**
     * fromUser is ignored, so changes made in code also reach the brush. Size passes the progress
     * value straight through as a float.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (seekBar?.id) {
            R.id.seekBarSize -> photoEditor?.brushDrawingView?.setBrushSize(progress.toFloat())
            // Opacity treats progress as a percentage and scales it to 0–255. For example, 50
            // gives 0.5 × 255 = 127.5, which truncates to 127.
            R.id.seekBarOpacity -> photoEditor?.brushDrawingView?.setOpacity((progress / 100.0 * 255.0).toInt())
        }
    }

    /**
     * Values are applied continuously in onProgressChanged, so nothing is needed when a drag
     * starts.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Nothing is needed when a drag ends either.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * There are three outcomes. When not returning and FinalFragment.savedBitmap is valid, a
     * mutable copy goes to MainActivity. After a Next navigation, FinalFragment's bitmaps are
     * reset. In any other case nothing happens.
     */
    override fun onStop() {
        if (!isReturning && AppUtils.isBitmapValid(FinalFragment.savedBitmap)) {
            // The copy keeps the original bitmap config and is mutable, so MainActivity holds its
            // own bitmap rather than sharing the static one.
            val bitmap: Bitmap? = FinalFragment.savedBitmap?.copy(FinalFragment.savedBitmap!!.config, true)
            var activity = requireActivity()
            if (activity is MainActivity) {
                val mainActivity: MainActivity? = activity as MainActivity?
                mainActivity!!.setEditedBitmap(bitmap)
            }
        } else if(isReturning){
            FinalFragment.resetBitmaps()
        }
        // super.onStop() is called last, after the bitmap hand-off.
        super.onStop()
    }

    /**
     * Prepares the editor from MainActivity's edited bitmap. If the host is not a MainActivity,
     * the bitmap stays null and the screen pops back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("NeonPage")
        var activity = requireActivity()
        var bitmap: Bitmap? = null
        if (activity is MainActivity) {
            val mainActivity: MainActivity? = activity as MainActivity?
            bitmap = mainActivity!!.getEditedBitmap(true)
        }
        // On an invalid bitmap the screen pops back, and none of the listeners or the banner are
        // set up.
        if (!AppUtils.isBitmapValid(bitmap)) {
            findNavController().popBackStack()
        } else {
            try {
                // The editor wraps photoEditorView, and this fragment receives its DrawingListener
                // callbacks.
                val editor = PhotoEditor(PhotoEditor.Builder(binding!!.photoEditorView))
                photoEditor = editor
                editor.editorListener = this
                photoEditor?.initialize()
                // The incoming bitmap becomes the source image that the brush strokes are drawn
                // over.
                binding!!.photoEditorView.source?.setImageBitmap(bitmap)
                photoEditor?.brushDrawingView?.setBrushColor(Color.RED)
            } catch (e: Exception) {
                // OutOfMemoryError is not an Exception, so it needs its own catch. Either way the
                // listeners below are still wired, but photoEditor may be null, which turns the
                // editing controls into no-ops.
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
            binding!!.seekBarSize.setOnSeekBarChangeListener(this)
            binding!!.seekBarOpacity.setOnSeekBarChangeListener(this)
            binding!!.linearBack.setOnClickListener(this)
            binding!!.linearUndo.setOnClickListener(this)
            binding!!.linearRedo.setOnClickListener(this)
            binding!!.cardViewNext.setOnClickListener(this)
            binding!!.linearNeonBrush.setOnClickListener(this)
            // The banner ad is placed inside linearContainer.
            AdManager.showBanner(requireActivity(), binding!!.linearContainer)
        }
    }
}

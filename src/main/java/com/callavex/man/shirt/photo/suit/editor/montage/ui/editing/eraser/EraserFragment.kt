/*
 * Runs the photo eraser screen: it builds an EraserView, shows a chosen preview background behind
 * it, and after a short delay loads the activity's edited bitmap into the eraser through a
 * coroutine. The seek bars set the eraser's offset, radius and threshold. The tool buttons switch
 * the eraser's MODE and whether touches go to the eraser or to a zoom listener on the container.
 * Undo and redo run on their own threads between startTask and finishTask, and threshold changes
 * queue auto-edit passes on one worker thread. The result reaches InitialFragment.eraserBitmap
 * either from Next, which sets resultSaved, or from onStop when nothing was saved.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.eraser

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import com.callavex.man.shirt.photo.suit.editor.montage.utils.eraser.EraserView
import app.binding.FragmentEraserBinding
import app.ui.PhotoTouchListener
import app.callback.BaseFragment
import app.download.AppUtils
import app.eraser.ButtonStateUpdater
import app.eraser.BitmapLoadCoroutine
import app.eraser.view.BitmapScaler
import app.eraser.view.EraserEditTask
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * Handles every tool button itself through onClick, dispatching on the clicked view's id.
 */
class EraserFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only after Next stores a valid copy, so that onStop does not overwrite that result with
     * the activity's bitmap.
     */
    private var resultSaved: Boolean = false
    /**
     * Chooses which drawable the next background tap shows. It runs 1..5 and wraps from 5 back to
     * 1.
     */
    private var backgroundIndex: Int = 1
    /**
     * Has one worker thread, so threshold auto-edit tasks run one at a time in the order they were
     * queued.
     */
    private val editExecutor = Executors.newSingleThreadExecutor()
    /**
     * Created in onViewCreated. highlightTool hides it for every tool except Restore.
     */
    var overlayImage: ImageView? = null

    /**
     * Stays null until onViewCreated, and onClick returns early while it is null.
     */
    var eraserView: EraserView? = null
    /**
     * Accessing this before onCreateView throws, because it is lateinit.
     */
    lateinit var binding: FragmentEraserBinding

    /**
     * If the user leaves without pressing Next, a mutable copy of the activity's edited bitmap
     * becomes the result. A null image stores null, and a failed copy (exception or out of memory)
     * leaves the previous value in place.
     */
    override fun onStop() {
        if (!resultSaved) {
            val mainActivity = requireActivity() as? MainActivity
            val image = mainActivity?.getEditedBitmap(true)
            try {
                InitialFragment.eraserBitmap = image?.copy(image.config, true)
            } catch (e : Exception){
            } catch (e: OutOfMemoryError){ }
        }

        super.onStop()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View {
        // Inflated without attaching, because the fragment manager adds the returned root itself.
        binding = FragmentEraserBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("EraserPage")

        eraserView = EraserView(requireActivity())
        overlayImage = ImageView(requireContext())
        // This is set before the listener below is attached, so it does not call
        // RadiusSeekListener or change eraserView.radius.
        binding.seekbarSize.progress = 50
        // Both offset bars share one listener class, so either bar writes the same
        // eraserView.offset.
        binding.seekBarAuto.setOnSeekBarChangeListener(OffsetSeekListener())
        binding.seekbarOffset.setOnSeekBarChangeListener(OffsetSeekListener())
        binding.seekbarSize.setOnSeekBarChangeListener(RadiusSeekListener())
        binding.seekBarThreshold.setOnSeekBarChangeListener(ThresholdSeekListener())
        // The canvas is the full screen width, and its height is the screen height less
        // BitmapScaler.dpToPx of 150. Both must be set before PreviewLoader runs, because it
        // decodes at this size.
        val totalHeight = resources.displayMetrics.heightPixels
        canvasWidth = resources.displayMetrics.widthPixels
        canvasHeight = totalHeight - BitmapScaler.dpToPx(requireActivity(), 150)
        backgroundIndex = 1
        // The preview background and the bitmap load are deferred 100 ms on relativeMain's queue
        // instead of running inline here.
        binding.relativeMain.postDelayed(PreviewLoader(), 100)
        binding.linearBackground.setOnClickListener(this)
        binding.cardViewNext.setOnClickListener(this)
        binding.relativeUndo.setOnClickListener(this)
        binding.relativeRedo.setOnClickListener(this)
        binding.linearAuto.setOnClickListener(this)
        binding.linearEraser.setOnClickListener(this)
        binding.linearRestore.setOnClickListener(this)
        binding.linearZoom.setOnClickListener(this)
        binding.linearBack.setOnClickListener(this)
    }
    /**
     * Target size for the scaled background previews.
     */
    var canvasWidth: Int = 0
    var canvasHeight: Int = 0
    /**
     * Tool switching: Auto, Eraser and Restore give touches back to the eraser and clear the
     * container's touch listener, while Zoom does the reverse. Background cycles images, Back
     * pops, and Next stores the result.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onClick(view: View?) {
        // Clicks that arrive before onViewCreated has built the eraser are ignored.
        if (eraserView == null) {
            return
        }
        when (view?.id) {
            binding.relativeUndo.id -> {
                // startTask runs on the main thread before the worker starts. finishTask is then
                // called from the worker thread even when undo throws, because the exception is
                // only printed.
                startTask()
                // Each tap starts a new thread, so quick repeated taps can run undo calls at the
                // same time.
                Thread {
                    try {
                        eraserView?.undo()
                    } catch (e : Exception){
                        e.printStackTrace()
                    }
                    finishTask()
                }.start()
            }

            binding.relativeRedo.id -> {
                startTask()
                Thread {
                    try {
                        eraserView?.redo()
                    } catch (e : Exception){
                        e.printStackTrace()
                    }
                    finishTask()
                }.start()
            }

            binding.linearAuto.id -> {
                // Auto
                highlightTool(binding.imageViewAuto.id)
                eraserView?.setTouchEnabled(true)
                // Removing the container's listener stops it from taking touches that the eraser
                // should now get.
                binding.relativeMain.setOnTouchListener(null)
                eraserView?.MODE = 2
                eraserView?.invalidate()
            }

            binding.linearEraser.id -> {
                // Eraser
                highlightTool(binding.imageViewEraser.id)
                eraserView?.setTouchEnabled(true)
                binding.relativeMain.setOnTouchListener(null)
                eraserView?.MODE = 1
                eraserView?.invalidate()
            }

            binding.linearRestore.id -> {
                // Restore
                highlightTool(binding.imageViewRestore.id)
                eraserView?.setTouchEnabled(true)
                binding.relativeMain.setOnTouchListener(null)
                eraserView?.MODE = 4
                eraserView?.invalidate()
            }

            binding.linearZoom.id -> {
                // In Zoom, the eraser ignores touches and a fresh PhotoTouchListener on
                // relativeMain takes them.
                eraserView?.setTouchEnabled(false)
                val eraserTouchListener = PhotoTouchListener()

                binding.relativeMain.setOnTouchListener(eraserTouchListener)
                // Zoom
                highlightTool(binding.imageViewZoom.id)

                eraserView?.MODE = 0
                eraserView?.invalidate()
            }

            binding.linearBackground.id -> {
                // Background: cycles through the five preview backgrounds
                highlightTool(binding.imageViewBackground.id)
                // Each branch shows the image for the current index and then advances it. For
                // example, index 2 shows tbg2 and stores 3, and index 5 shows tbg and stores 1.
                // PreviewLoader already shows tbg1 with index 1, so the first tap shows tbg1
                // again.
                when (backgroundIndex) {
                    1 -> {
                        // Background 1
                        backgroundIndex = 2
                        binding.imageViewEraserBackground.setImageBitmap(null)
                        // A scaled decode goes into the ImageView, but only when isBitmapValid
                        // accepts it. Otherwise the view stays cleared by the line above.
                        val bitmap = BitmapScaler.decodeScaled(R.drawable.tbg1, canvasWidth, canvasHeight)
                        if (AppUtils.isBitmapValid(bitmap)) {
                            binding.imageViewEraserBackground.setImageBitmap(bitmap)
                        }
                        // A separate unscaled decode of the same drawable is kept in the shared
                        // backgroundBitmap.
                        backgroundBitmap = BitmapScaler.decodeResource(requireContext(), R.drawable.tbg1)

                    }
                    2 -> {
                        // Background 2
                        backgroundIndex = 3
                        binding.imageViewEraserBackground.setImageBitmap(null)
                        val bitmap = BitmapScaler.decodeScaled(R.drawable.tbg2, canvasWidth, canvasHeight)
                        if (AppUtils.isBitmapValid(bitmap)) {
                            binding.imageViewEraserBackground.setImageBitmap(bitmap)
                        }
                        backgroundBitmap = BitmapScaler.decodeResource(requireContext(), R.drawable.tbg2)

                    }
                    3 -> {
                        // Background 3
                        backgroundIndex = 4
                        binding.imageViewEraserBackground.setImageBitmap(null)
                        val bitmap = BitmapScaler.decodeScaled(R.drawable.tbg3, canvasWidth, canvasHeight)
                        if (AppUtils.isBitmapValid(bitmap)) {
                            binding.imageViewEraserBackground.setImageBitmap(bitmap)
                        }
                        backgroundBitmap = BitmapScaler.decodeResource(requireContext(), R.drawable.tbg3)

                    }
                    4 -> {
                        // Background 4
                        backgroundIndex = 5
                        binding.imageViewEraserBackground.setImageBitmap(null)
                        val bitmap = BitmapScaler.decodeScaled(R.drawable.tbg4, canvasWidth, canvasHeight)
                        if (AppUtils.isBitmapValid(bitmap)) {
                            binding.imageViewEraserBackground.setImageBitmap(bitmap)
                        }
                        backgroundBitmap = BitmapScaler.decodeResource(requireContext(), R.drawable.tbg4)

                    }
                    5 -> {
                        // Background 5
                        backgroundIndex = 1
                        binding.imageViewEraserBackground.setImageBitmap(null)
                        val bitmap = BitmapScaler.decodeScaled(R.drawable.tbg, canvasWidth, canvasHeight)
                        if (AppUtils.isBitmapValid(bitmap)) {
                            binding.imageViewEraserBackground.setImageBitmap(bitmap)
                        }
                        backgroundBitmap = BitmapScaler.decodeResource(requireContext(), R.drawable.tbg)

                    }


                }

            }

            binding.linearBack.id -> {
                findNavController().popBackStack()
            }

            binding.cardViewNext.id -> {
                // Shows a toast and stays on this screen when isBitmapValid rejects the final
                // bitmap. An exception here is swallowed, and the code goes on to the copy.
                try {
                    val intActivityFinal = eraserView?.finalBitmap
                    if (!AppUtils.isBitmapValid(intActivityFinal)) {
                        AppUtils.showToast(requireActivity(), getString(R.string.invalid_image_select_again))
                        return
                    }
                } catch (e : Exception){
                }
                // Cleared first, so a failed copy below leaves null rather than an older result.
                InitialFragment.eraserBitmap = null
                try {
                    // finalBitmap is read twice: once for the copy and once for its config.
                    // Out-of-memory and other failures are swallowed.
                    InitialFragment.eraserBitmap = eraserView?.finalBitmap?.copy(eraserView?.finalBitmap?.config, true)
                } catch (e : Exception){
                } catch (e: OutOfMemoryError){ }
                // The screen is popped and resultSaved set only when isBitmapValid accepts the
                // stored copy.
                if (!AppUtils.isBitmapValid(InitialFragment.eraserBitmap)) {
                    return
                }
                resultSaved = true
                findNavController().popBackStack()
            }
        }
    }

    /**
     * Posted from onViewCreated. It shows tbg1 as the first preview, keeps its full decode in
     * backgroundBitmap, and then starts the bitmap load. If a decode throws, prepareBitmap is
     * skipped and the error is only printed.
     */
    inner class PreviewLoader() : Runnable {
        override fun run() {
            try {
                val bitmap = BitmapScaler.decodeScaled(R.drawable.tbg1, canvasWidth, canvasHeight)
                if (AppUtils.isBitmapValid(bitmap)) {
                    binding.imageViewEraserBackground.setImageBitmap(bitmap)
                }
                // Uses requireActivity as the context here, where the background taps use
                // requireContext.
                backgroundBitmap = BitmapScaler.decodeResource(requireActivity(), R.drawable.tbg1)
                prepareBitmap(this@EraserFragment)
            } catch (e : Exception){
                e.printStackTrace()
            } catch (e: OutOfMemoryError){
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps progress to an offset 100 below it, for example 100 → 0, 0 → -100 and 150 → 50.
     * highlightTool applies the inverse when it sets the bars.
     */
    inner class OffsetSeekListener() : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            eraserView?.offset = progress - 100
            eraserView?.invalidate()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    inner class RadiusSeekListener() : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // The radius is always 2 above progress, so progress 0 still gives a radius of 2 and
            // progress 50 gives 52.
            eraserView?.radius = progress + 2
            eraserView?.invalidate()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * Sets threshold to 10 above progress, for example 0 → 10 and 40 → 50.
     */
    inner class ThresholdSeekListener() : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            eraserView?.threshold = 10 + seekBar.progress
            eraserView?.run {
                // Start one background auto-edit pass unless one is already running
                if (sourceBitmap != null && !this.isProcessing) {
                    // The flag is raised here on the main thread, before the task is queued. Any
                    // change that arrives while it is still true only updates threshold and queues
                    // nothing.
                    this.isProcessing = true
                    // The task gets the eraser and a main-looper Handler, which gives it a way to
                    // post back to the UI thread.
                    editExecutor.execute(
                        EraserEditTask(
                            EraserView.autoEditCode,
                            this,
                            Handler(Looper.getMainLooper())
                        )
                    )
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * Greys all five icon and label pairs and hides the overlay. It then tints the chosen tool
     * pink and shows the seek-bar panel that tool uses. Finally, it passes the container's scale
     * to the eraser for every tool except Zoom.
     */
    private fun highlightTool(toolId: Int) {
        binding.imageViewAuto.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )
        binding.textViewAuto.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )

        binding.imageViewEraser.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )
        binding.textViewEraser.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )

        binding.imageViewRestore.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )
        binding.textViewRestore.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )

        binding.imageViewZoom.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )
        binding.textViewZoom.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )

        binding.imageViewBackground.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )
        binding.textViewBackground.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.button_fill_grey
            )
        )

        overlayImage?.visibility = View.GONE
        when (toolId) {
            binding.imageViewAuto.id -> {
                // offset is read back into the bar as offset + 100. Because seekBarAuto's listener
                // then writes progress - 100, an offset of -30 gives progress 70 and then -30
                // again. The !! only holds because onClick has already checked eraserView.
                val seek_pos = eraserView?.offset
                binding.seekBarAuto.progress = seek_pos!! + 100
                binding.linearSeekbarAuto.visibility = View.VISIBLE
                binding.linearSeekBar.visibility = View.GONE

                binding.imageViewAuto.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                binding.textViewAuto.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
            }

            binding.imageViewEraser.id -> {

                val seek_pos = eraserView?.offset
                // Eraser uses seekbarOffset inside linearSeekBar and hides the auto panel.
                binding.seekbarOffset.progress = seek_pos!! + 100
                binding.linearSeekBar.visibility = View.VISIBLE
                binding.linearSeekbarAuto.visibility = View.GONE

                binding.imageViewEraser.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                binding.textViewEraser.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
            }

            binding.imageViewRestore.id -> {

                val seek_pos = eraserView?.offset
                // Restore still syncs seekbarOffset but hides both panels. Only the overlay image
                // is shown.
                binding.seekbarOffset.progress = seek_pos!! + 100
                binding.linearSeekbarAuto.visibility = View.GONE
                binding.linearSeekBar.visibility = View.GONE

                binding.imageViewRestore.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                binding.textViewRestore.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                overlayImage?.visibility = View.VISIBLE
            }

            binding.imageViewZoom.id -> {


                // Zoom shows no seek bar and is the one tool that skips the scale update below.
                binding.linearSeekbarAuto.visibility = View.GONE
                binding.linearSeekBar.visibility = View.GONE

                binding.imageViewZoom.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                binding.textViewZoom.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
            }

            // Background only changes tint and leaves both seek-bar panels as they were.
            binding.imageViewBackground.id -> {


                binding.imageViewBackground.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
                binding.textViewBackground.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pink
                    )
                )
            }
        }
        // Sends relativeMain's current scaleX to the eraser. For any tool other than Zoom, this is
        // the scale that the zoom listener left on the container.
        if (toolId != binding.imageViewZoom.id) {
            val scaleX = binding.relativeMain.scaleX
            eraserView?.updateScale(scaleX)
        }
    }

    /**
     * After shutdown the executor refuses new tasks, but a task already queued or running still
     * finishes.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishTask()
        editExecutor.shutdown()

    }

    /**
     * finishTask is called here as well, not only by the undo and redo threads. An exception from
     * super.onPause or finishTask is printed and does not stop the pause.
     */
    override fun onPause() {
        try {
            super.onPause()
            finishTask()
        } catch (ie: Exception) {
            ie.printStackTrace()
        }
        super.onPause()

    }

    /**
     * Runs a ButtonStateUpdater on the UI thread. runOnUiThread runs it at once when called from
     * that thread and posts it otherwise.
     */
    fun animateToolLabel(
        tv: TextView,
        textViewLabel: TextView,
        colorRes: Int,
        iv: ImageView,
        iconRes: Int,
        isSelected: Boolean,
    ) {
        requireActivity().runOnUiThread(
            ButtonStateUpdater(
                iv,
                iconRes,
                isSelected,
                this,
                tv,
                colorRes,
                textViewLabel
            )
        )
    }



    /**
     * These fields belong to the class rather than to one fragment instance, so they outlive this
     * fragment.
     */
    companion object {
        /**
         * Holds the unscaled decode of the background last chosen by PreviewLoader or a background
         * tap.
         */
        var backgroundBitmap: Bitmap? = null
        var fillShader: BitmapShader? = null
        /**
         * Called from PreviewLoader on the main thread.
         */
        private fun prepareBitmap(eraserFragment: EraserFragment) {
            // The bitmap is fetched before the coroutine starts. It is null when the activity is
            // not a MainActivity.
            val editedBitmap = (eraserFragment.requireActivity() as? MainActivity)?.getEditedBitmap(true)
            // This scope is tied to the fragment's own lifecycle, so the load is cancelled when
            // the fragment is destroyed.
            eraserFragment.lifecycleScope.launch{
                BitmapLoadCoroutine(eraserFragment, editedBitmap).load()
            }


        }

    }



}

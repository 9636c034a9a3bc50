/*
 * The fragment builds its view binding by hand. In onViewCreated it takes the edited bitmap from
 * MainActivity, wires the cards and seek bars, loads a rewarded ad and, in a coroutine, loads the
 * brush paths and thumbnails before calling updateBrush for the current selection. updateBrush
 * either shows the rewarded ad for a locked brush or loads the brush bitmap into the draw view,
 * and onRewardResult saves the unlock and tries again. The Next card captures the overlay, crops
 * it to the image and scales it back to the source size. onStop tells FinalFragment.onToolClosed
 * whether that happened, so an edit that was not applied is rolled back.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.magicBrush

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.EditorDrawBinding
import app.callback.BaseFragment
import app.callbacks.BitmapCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Magic brush: a stroke stamps the chosen brush image (pack 1955; its thumbnails are pack 1956)
 * over the edited image. Brushes at the remote "locked_brush_positions" open after a rewarded ad
 * (1990). Next hands the painted image back to the final screen.
 */
class MagicBrushFragment : BaseFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    BaseFragment.EditorFragmentListener {

    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that may run outside that
     * span read it with ?. or return early.
     */
    var binding: EditorDrawBinding? = null

    // Position of the brush chosen in the list
    @JvmField
    var selectedMode = 0

    /**
     * The bitmap as it was when the screen opened. Next uses its size to map and scale the
     * captured strokes.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Read at the index of the chosen thumbnail. It stays empty until the coroutine in
     * onViewCreated fills it, so updateBrush does nothing before then.
     */
    private var brushPaths: List<String?> = ArrayList()
    /**
     * Set only by Next. onStop passes it to FinalFragment.onToolClosed, which restores the backup
     * while it is still false.
     */
    private var resultApplied = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.editor_draw, container, false)
        // Looks up each required child by id and throws with the resource name when one is
        // missing, so a layout mismatch fails here instead of later.
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = EditorDrawBinding(
            view as ConstraintLayout, find(R.id.firstCard), find(R.id.secondCard), find(R.id.drawView),
            find(R.id.brushSeekBar), find(R.id.imageView), find(R.id.previewImage), find(R.id.firstRow),
            find(R.id.secondRow), find(R.id.thirdRow), find(R.id.fourthRow), find(R.id.sizeSeekBar),
            find(R.id.recyclerView), find(R.id.overlayLayout), find(R.id.opacitySeekBar), find(R.id.titleText)
        )
        // Publishes the brush row through the companion field; onDestroyView does not clear it.
        containerLayout = binding!!.fourthRow
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("MagicBrushPage")
        // A missing or invalid bitmap leaves the screen at once.
        val bitmap = (requireActivity() as? MainActivity)?.getEditedBitmap(true)
        if (!AppUtils.isBitmapValid(bitmap)) {
            findNavController().popBackStack()
            return
        }
        sourceBitmap = bitmap
        val binding = binding!!
        binding.imageView.setImageBitmap(bitmap)
        binding.titleText.text = getString(R.string.magic_brush)
        binding.firstCard.setOnClickListener(this)
        binding.secondCard.setOnClickListener(this)
        binding.sizeSeekBar.progress = binding.drawView.brushSize
        binding.opacitySeekBar.progress = binding.drawView.brushOpacity
        binding.sizeSeekBar.setOnSeekBarChangeListener(this)
        binding.opacitySeekBar.setOnSeekBarChangeListener(this)
        rewardedListener = this
        loadRewardedAd()
        lifecycleScope.launch {
            // Both lists load in the lifecycle scope; the adapter and the first brush appear only
            // after both return.
            brushPaths = AppUtils.loadFilterFiles(requireContext(), 1955)
            val thumbnails = AppUtils.loadFilterFiles(requireContext(), 1956)
            binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.adapter = BrushAdapter(thumbnails)
            // selectedMode is still 0 here, so this applies the first brush, or shows the rewarded
            // ad first if that brush is locked.
            updateBrush(1990)
        }
    }

    /**
     * Puts the brush at selectedMode into the draw view, or plays the rewarded ad of adType first
     * while that brush is locked.
     */
    fun updateBrush(adType: Int) {
        // A locked brush never reaches the draw view. onRewardResult with 1990 saves the unlock
        // and calls back here.
        if (!AppUtils.isMagicBrushUnlocked(selectedMode)) {
            showRewardedAd(adType)
            return
        }
        // Before the paths load, or for an index past their end, getOrNull gives null and nothing
        // changes.
        val path = brushPaths.getOrNull(selectedMode) ?: return
        // Rebinds every row, so the selection highlight and the lock icons follow selectedMode and
        // the saved unlocks.
        binding?.recyclerView?.adapter?.notifyDataSetChanged()
        // The callback reads binding with ?. so nothing is set once the view is gone.
        AppUtils.loadBitmap(requireContext(), path, BitmapCallback { brush ->
            binding?.drawView?.setBrushBitmap(brush)
            binding?.previewImage?.setImageBitmap(brush)
        })
    }

    override fun onRewardResult(adType: Int) {
        // Only 1990 is handled. The unlock is saved for selectedMode as it stands when the result
        // arrives.
        if (adType == 1990) {
            AppUtils.saveUnlockedMagicBrush(selectedMode)
            updateBrush(adType)
        }
    }

    override fun onAdClosed() {}

    override fun onClick(v: View?) {
        val binding = binding ?: return
        when (v?.id) {
            // Back leaves without setting resultApplied, so onStop has FinalFragment restore its
            // backup.
            R.id.firstCard -> findNavController().popBackStack()
            R.id.secondCard -> {
                // The strokes over the image, cut to the image's place in the view and brought
                // back to its size
                val capture = AppUtils.captureViewBitmap(binding.overlayLayout) ?: return
                val source = sourceBitmap!!
                val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
                // imageMatrix maps the bitmap's bounds to where the ImageView draws them. For
                // example, a 1000x500 source drawn at scale 1.08 and shifted 270 px down becomes
                // the rect (0, 270, 1080, 810).
                binding.imageView.imageMatrix.mapRect(rect)
                // The clamps keep the crop inside the capture: left and top stay below its size,
                // and width and height stay between 1 and what remains, so createBitmap is never
                // asked for pixels outside it.
                val left = rect.left.roundToInt().coerceIn(0, capture.width - 1)
                val top = rect.top.roundToInt().coerceIn(0, capture.height - 1)
                val cut = Bitmap.createBitmap(capture, left, top,
                    rect.width().roundToInt().coerceIn(1, capture.width - left), rect.height().roundToInt().coerceIn(1, capture.height - top))
                (requireActivity() as? MainActivity)?.setEditedBitmap(Bitmap.createScaledBitmap(cut, source.width, source.height, true))
                // Set before popBackStack, whose stop reaches onStop, so onToolClosed sees the
                // edit as applied.
                resultApplied = true
                findNavController().popBackStack()
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val drawView = binding?.drawView ?: return
        when (seekBar?.id) {
            // Size is held at 1 or more, so a seek bar at 0 still leaves a brush; opacity takes
            // the value as is.
            R.id.sizeSeekBar -> drawView.brushSize = progress.coerceAtLeast(1)
            R.id.opacitySeekBar -> drawView.brushOpacity = progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Runs on every stop, including when the app goes to the background.
     * FinalFragment.onToolClosed restores its backup unless resultApplied is set, and drops the
     * backup once it is.
     */
    override fun onStop() {
        FinalFragment.onToolClosed(activity, resultApplied)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views are not held after the view's life.
        binding = null
    }

    /** The brush thumbnails; a locked one shows the lock and asks for the rewarded ad. */
    inner class BrushAdapter(private val thumbnails: List<String?>) : RecyclerView.Adapter<BrushAdapter.BrushViewHolder>() {

        inner class BrushViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.imageView)
            val relativeLocked: RelativeLayout = view.findViewById(R.id.relativeLocked)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BrushViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_suit, parent, false))

        override fun onBindViewHolder(holder: BrushViewHolder, position: Int) {
            // The lock and the highlight are worked out again on each bind, which is why
            // updateBrush refreshes the whole list.
            holder.relativeLocked.isVisible = !AppUtils.isMagicBrushUnlocked(position)
            holder.itemView.isSelected = position == selectedMode
            AppUtils.loadImageInto(requireContext(), thumbnails[position], holder.imageView, R.drawable.no_image_available)
            holder.itemView.setOnClickListener {
                // The position is read at click time, so a row that moved after binding still maps
                // to its current item.
                val clicked = holder.bindingAdapterPosition
                if (AppUtils.isMagicBrushUnlocked(clicked)) {
                    selectedMode = clicked
                    updateBrush(1990)
                } else {
                    // selectedMode is left unchanged here; the clicked position goes to
                    // MagicBrushListener instead.
                    AppUtils.showRewardedVideoDialog(requireContext(), 1990, thumbnails[clicked], MagicBrushListener(this@MagicBrushFragment, clicked))
                }
            }
        }

        override fun getItemCount() = thumbnails.size
    }

    /**
     * Static, so it outlives the fragment's view; each onCreateView replaces it.
     */
    companion object {
        // The row that holds the brush list
        @JvmField
        var containerLayout: LinearLayout? = null
    }
}

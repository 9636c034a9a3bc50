/*
 * Fits a source bitmap to the fragment's canvas size on the IO dispatcher, then switches to the
 * main thread to put the result into the eraser view. On the main thread it builds two derived
 * bitmaps from the fitted image. A canvas-sized copy becomes a repeating shader stored in
 * EraserFragment.fillShader, which is state shared across the fragment class. A green-tinted copy
 * is shown in overlayImage. Then it rebuilds the drawing container with the overlay beneath the
 * eraser view, adds a cursor view and attaches the undo/redo and action listeners. The fragment's
 * canvas size and binding must already be set before load runs.
 */
package app.eraser

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import app.download.AppUtils
import app.eraser.view.BitmapScaler
import app.eraser.view.EraserCursorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoadCoroutine(
    private val fragment: EraserFragment,
    private var bitmap: Bitmap?
) {
    /**
     * Must be called from a coroutine. The bitmap field is replaced by the fitted result, or by
     * null on failure, before the main-thread half reads it.
     */
    suspend fun load() {
        withContext(Dispatchers.IO) {
            try {
                bitmap?.let {
                    // Scale oversized bitmaps down, and bitmaps smaller in both dimensions up
                    bitmap = when {
                        // With a 1000x800 canvas, a 1200x600 or 500x900 bitmap is caught here
                        // because one side is too large. A 500x400 bitmap is caught by the next
                        // branch because both sides are smaller. A 1000x500 bitmap matches the
                        // width exactly, so it falls through unchanged.
                        it.width > fragment.canvasWidth || it.height > fragment.canvasHeight ->
                            BitmapScaler.scale(it, fragment.canvasWidth, fragment.canvasHeight)

                        it.width < fragment.canvasWidth && it.height < fragment.canvasHeight ->
                            BitmapScaler.scale(it, fragment.canvasWidth, fragment.canvasHeight)

                        else -> it
                    }
                }
            } catch (e: OutOfMemoryError) {
                // Running out of memory is treated like any other failure: the bitmap is dropped,
                // and the main-thread half shows the error toast.
                e.printStackTrace()
                bitmap = null
            } catch (e: Exception) {
                e.printStackTrace()
                bitmap = null
            }
        }

        withContext(Dispatchers.Main) {
            // The loading indicator is hidden before any check, so it is cleared on both the
            // failure and success paths.
            fragment.hideLoading()
            if (bitmap == null) {
                AppUtils.showToast(
                    fragment.requireContext(),
                    fragment.getString(R.string.something_went_wrong)
                )
                return@withContext
            }
            // If the eraser view is already gone, nothing is applied and no listeners are
            // attached.
            if (fragment.eraserView == null) return@withContext

            fragment.eraserView?.setImageBitmap(bitmap)
            // Ends up null if any step below fails; the validity check further down then stops the
            // remaining setup.
            val emptyFaceOverlay: Bitmap? = try {
                val w = bitmap?.width
                val h = bitmap?.height
                if (w == null || h == null) {
                    null
                } else {
                    // Same size and pixel config as the fitted bitmap, so the copy lines up pixel
                    // for pixel.
                    val overlay = Bitmap.createBitmap(w, h, bitmap!!.config)
                    val canvas = Canvas(overlay)
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }

                    // BitmapScaler.scale may return null, and that null turns into a null overlay
                    // instead of an exception.
                    val scaledBackground = BitmapScaler.scale(
                        overlay,
                        fragment.canvasWidth,
                        fragment.canvasHeight
                    )

                    if (scaledBackground == null) {
                        null
                    } else {
                        // REPEAT on both axes makes reads outside the scaled image wrap around and
                        // tile it, rather than clamp to its edges.
                        EraserFragment.fillShader =
                            BitmapShader(
                                scaledBackground,
                                Shader.TileMode.REPEAT,
                                Shader.TileMode.REPEAT
                            )

                        val resultOverlay = Bitmap.createBitmap(w, h, bitmap!!.config)
                        // A drawing failure here is only logged; the bitmap already created is
                        // still returned, even if it was only partly drawn.
                        try {
                            val overlayCanvas = Canvas(resultOverlay)
                            // Semi-transparent green tint over the image
                            val paint = Paint().apply {
                                color = Color.GREEN
                                // An alpha of 80 out of 255 gives roughly 31% opacity, so the
                                // image stays visible under the tint.
                                alpha = 80
                            }
                            bitmap?.let { overlayCanvas.drawBitmap(it, 0f, 0f, null) }
                            // drawPaint covers the whole canvas, tinting every pixel drawn by the
                            // previous line.
                            overlayCanvas.drawPaint(paint)
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        resultOverlay
                    }
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                null
            } catch (e: Exception) {
                e.printStackTrace(); null
            }

            // When the overlay is rejected, the eraser view keeps its new image but gets no cursor
            // view, container layout or listeners.
            if (!AppUtils.isBitmapValid(
                    emptyFaceOverlay
                )
            ) return@withContext

            fragment.overlayImage?.setImageBitmap(emptyFaceOverlay)
            fragment.eraserView?.setEraseEnabled(false)
            fragment.eraserView?.setMODE(0)
            fragment.eraserView?.invalidate()

            // The params are read here and set back unchanged further down; setting layout params
            // makes the container request a new layout.
            val layoutParams =
                fragment.binding!!.canvasContainer.layoutParams as ConstraintLayout.LayoutParams

            // This cursor view fills the canvas container and is handed to the eraser view through
            // setShaderView.
            val autoFillView = EraserCursorView(fragment.requireContext())
            autoFillView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            fragment.binding!!.canvasContainer.addView(autoFillView)
            fragment.eraserView?.setShaderView(autoFillView)

            // Clears the container before re-adding, so the overlay and eraser view can be added
            // again on a repeated load.
            fragment.binding!!.drawingContainer.removeAllViews()
            fragment.binding!!.drawingContainer.scaleX = fragment.eraserView?.DEFAULT_FONT_SCALE!!
            fragment.binding!!.drawingContainer.scaleY = fragment.eraserView?.DEFAULT_FONT_SCALE!!
            // Adding order sets the drawing order: the overlay goes in first, so the eraser view
            // is drawn on top of it.
            fragment.binding!!.drawingContainer.addView(fragment.overlayImage)
            fragment.binding!!.drawingContainer.addView(fragment.eraserView)
            fragment.binding!!.canvasContainer.layoutParams = layoutParams
            fragment.eraserView?.invalidate()
            fragment.overlayImage?.visibility = View.VISIBLE

            // Listeners are attached last, so undo/redo and action callbacks start only after the
            // views are in place.
            fragment.eraserView?.setUndoRedoListener(
                EraserUndoRedoListener(fragment)
            )
            fragment.eraserView?.setActionListener(
                EraserCallback(fragment))
        }
    }
}

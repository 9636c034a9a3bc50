/*
 * Applies one edit to an EraserView and records it as a history step: mode 0 calls editStroke and
 * any other mode calls editCopy. Each step is written at historyIndex + 1 into six parallel lists:
 * pathHistory, widthHistory, modeHistory, pathFlags, pointHistory and stateHistory. historyIndex
 * is then advanced and updateHistory is called. Keeping all six lists in step lets one index name
 * the same entry in each.
 */
package app.eraser.view

import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import com.callavex.man.shirt.photo.suit.editor.montage.utils.eraser.EraserView
import java.util.Vector

/**
 * Applies one edit and then posts an InvalidateTask to the handler. The redraw and the clearing of
 * isBusy therefore run on the handler's thread. Mode 1, the default, is an auto-erase pass.
 */
class EraserEditTask(
    val strokeId: Int,
    val eraserView: EraserView,
    val handler: Handler,
    val mode: Int = 1
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // A strokeId of 0 skips the edit, but the redraw is still posted, so isBusy is
                // cleared either way.
                if (strokeId != 0) {
                    editStroke()
                }
                handler.post(InvalidateTask(eraserView, 1))
            }

            else -> {
                if (strokeId != 0) {
                    editCopy()
                }
                handler.post(InvalidateTask(eraserView, 0))
            }
        }
    }

    private fun editStroke() {
        try {
            // tracePoints is replaced before collectPoints runs, so the copy stored below holds
            // only what this call leaves in it.
            eraserView.tracePoints = Vector()
            eraserView.collectPoints(Point(eraserView.touchPoint!!.x, eraserView.touchPoint!!.y), strokeId)
            val index: Int = eraserView.historyIndex
            val shapeIds: MutableList<Path?> = eraserView.pathHistory
            val previousPaths: MutableList<Vector<Point?>?> = eraserView.pointHistory
            val prevStrokePointsOrBrushSizes: MutableList<Int?> = eraserView.modeHistory
            val layerViews: MutableList<Boolean?> = eraserView.stateHistory
            val sizes: MutableList<Boolean?> = eraserView.pathFlags
            val pathWidthArray: MutableList<Int?> = eraserView.widthHistory
            // A negative index means there is no history yet, so the first entry goes in at
            // position 0 of every list.
            if (index < 0) {
                shapeIds.add(eraserView.historyIndex + 1, Path())
                pathWidthArray.add(eraserView.historyIndex + 1, eraserView.brushWidth)
                prevStrokePointsOrBrushSizes.add(eraserView.historyIndex + 1, eraserView.drawMode)
                sizes.add(eraserView.historyIndex + 1, false)
                previousPaths.add(eraserView.historyIndex + 1, Vector(eraserView.tracePoints))
                layerViews.add(eraserView.historyIndex + 1, eraserView.currentState)
                eraserView.historyIndex++
                eraserView.updateHistory()
                return
            }
            val rotationDegree: Int? = prevStrokePointsOrBrushSizes.get(index)
            // A new step is opened when the entry at index has no mode, its mode differs from
            // drawMode, or index is not the last entry. For example, index 2 of 5 entries inserts
            // at 3 and shifts the later entries up.
            if (rotationDegree == null || rotationDegree != eraserView.drawMode || eraserView.historyIndex != prevStrokePointsOrBrushSizes.size - 1) {
                shapeIds.add(eraserView.historyIndex + 1, Path())
                pathWidthArray.add(eraserView.historyIndex + 1, eraserView.brushWidth)
                prevStrokePointsOrBrushSizes.add(eraserView.historyIndex + 1, eraserView.drawMode)
                sizes.add(eraserView.historyIndex + 1, false)
                previousPaths.add(eraserView.historyIndex + 1, Vector(eraserView.tracePoints))
                layerViews.add(eraserView.historyIndex + 1, eraserView.currentState)
                eraserView.historyIndex++
                eraserView.updateHistory()
                return
            }
            // Same mode at the latest entry: only the points are stored, no new history step
            previousPaths.add(eraserView.historyIndex, Vector(eraserView.tracePoints))
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: OutOfMemoryError) {
            e2.printStackTrace()
        }
    }

    private fun editCopy() {
        try {
            // sourceBitmap is copied into backupBitmap before fillArea receives it.
            eraserView.backupBitmap = eraserView.sourceBitmap!!.copy(eraserView.sourceBitmap!!.getConfig(), true)
            eraserView.fillArea(
                eraserView.sourceBitmap,
                Point(eraserView.touchPoint!!.x, eraserView.touchPoint!!.y),
                strokeId
            )
            eraserView.pathHistory.add(eraserView.historyIndex + 1, Path())
            eraserView.widthHistory.add(eraserView.historyIndex + 1, eraserView.brushWidth)
            eraserView.modeHistory.add(
                eraserView.historyIndex + 1,
                eraserView.drawMode
            )
            eraserView.pathFlags.add(eraserView.historyIndex + 1, false)
            // This step stores a copy of fillPoints rather than tracePoints.
            eraserView.pointHistory.add(eraserView.historyIndex + 1, Vector(eraserView.fillPoints))
            eraserView.stateHistory.add(eraserView.historyIndex + 1, eraserView.currentState)
            eraserView.historyIndex++
            eraserView.updateHistory()
            // isEdited is set only when every step above finished without throwing.
            eraserView.isEdited = true
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: OutOfMemoryError) {
            e2.printStackTrace()
        }
    }
}

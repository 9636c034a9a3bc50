/*
 * Turns touch events into edits on the editor's views, using listenerMode to pick one of three
 * behaviours. Mode 0 resizes a ClipArtView's group from a drag, and mode 1 rotates that group
 * around its centre. Any other mode drives a SplashView: it paints a blurred stroke, or pans the
 * image with one finger. Each behaviour saves gesture state on the target view at ACTION_DOWN
 * (action 0) and reads it on later ACTION_MOVE (action 2) events, so a move needs a prior down to
 * have valid baselines. Every branch returns true, so the listener consumes each event it
 * receives.
 */
package app.editor

import android.graphics.BlurMaskFilter
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import app.download.SharedState
import com.callavex.man.shirt.photo.suit.editor.montage.utils.splashEffect.SplashView
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * mTarget is cast per event to ClipArtView for modes 0 and 1 and to SplashView otherwise, so a
 * mismatched view type throws ClassCastException on the first touch.
 */
class MultiTouchListener(
    private val mTarget: View,
    private val listenerMode: Int) : View.OnTouchListener {
    override fun onTouch(view: View, motionevent: MotionEvent): Boolean =
        when (listenerMode) {
            // Resize mode works in raw screen coordinates, so the measured drag does not change as
            // the group moves under the finger.
            0 -> {
                val customImageView = mTarget as ClipArtView
                if (!customImageView.freeze1) {
                    val rawX = motionevent.rawX.toInt()
                    val rawY = motionevent.rawY.toInt()
                    val layoutparams = customImageView.layGroup.layoutParams as RelativeLayout.LayoutParams
                    when (motionevent.action) {
                        // Actions 1, 3 and 6 are ACTION_UP, ACTION_CANCEL and ACTION_POINTER_UP;
                        // each ends the gesture by firing the group's long-click handler.
                        1, 3, 6 -> customImageView.layGroup.performLongClick()
                        // Stores the touch origin, the starting size and the starting margins, so
                        // each move is measured from the same baseline and the changes never add
                        // up from one move to the next.
                        0 -> {
                            customImageView.baseX = rawX
                            customImageView.baseY = rawY
                            customImageView.startWidth = customImageView.layGroup.width
                            customImageView.startHeight = customImageView.layGroup.height
                            val location = IntArray(2)
                            customImageView.layGroup.getLocationOnScreen(location)
                            // downY holds the left margin and downX holds the top margin; the move
                            // branch reads them in that same pairing.
                            customImageView.downY = layoutparams.leftMargin
                            customImageView.downX = layoutparams.topMargin
                        }
                        2 -> {
                            // This is the direction of the drag from the down point in degrees,
                            // moved from atan2's (-180, 180] into [0, 360).
                            var angle = Math.toDegrees(
                                atan2((rawY - customImageView.baseY).toDouble(), (rawX - customImageView.baseX).toDouble())
                            ).toFloat()
                            if (angle < 0.0f) angle += 360f
                            val deltaX = rawX - customImageView.baseX
                            val deltaY = rawY - customImageView.baseY
                            val distance = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble())
                            // project the drag onto the rotated axes of the clip art
                            val offsetX = (Math.cos(
                                Math.toRadians(
                                    (angle - customImageView.layGroup.rotation).toDouble()
                                )
                            ) * distance).toInt()
                            // Example: rotation 0 and a drag 30 px right give angle 0 and distance
                            // 30, so offsetX is 30 and offsetY is 0.
                            val offsetDistance = distance
                            val offsetY = (offsetDistance * Math.sin(
                                Math.toRadians(
                                    (angle - customImageView.layGroup.rotation).toDouble()
                                )
                            )).toInt()
                            // The size changes by twice the offset and the margin moves back by
                            // one offset, so the box grows evenly about its centre: width becomes
                            // start + 60 and leftMargin becomes downY - 30 in the example above.
                            val newWidth = offsetX * 2 + customImageView.startWidth
                            val newHeight = offsetY * 2 + customImageView.startHeight
                            // The width is applied only strictly between SharedState.count / 7 and
                            // count + count / 4. With count 700 that is 100 to 875 exclusive;
                            // outside it, the width and left margin keep their last values.
                            if (newWidth > SharedState.count / 7 && newWidth < SharedState.count + SharedState.count / 4) {
                                layoutparams.width = newWidth
                                layoutparams.leftMargin = customImageView.downY - offsetX
                            }
                            // The lower bound for height also comes from SharedState.count, and
                            // the upper bound comes from SharedState.limit.
                            if (newHeight > SharedState.count / 7 && newHeight < SharedState.limit + SharedState.limit / 4) {
                                layoutparams.height = newHeight
                                layoutparams.topMargin = customImageView.downX - offsetY
                            }
                            customImageView.layGroup.layoutParams = layoutparams
                            // The clipArtEntity is given the same bounds, so the entity's record
                            // follows the on-screen layout; this throws if clipArtEntity is null.
                            customImageView.clipArtEntity!!.setBounds(layoutparams)
                        }
                    }
                    customImageView.layGroup.invalidate()
                }
                true
            }
            // Rotate mode converts raw coordinates into the parent's coordinate space, because the
            // group's centre is worked out from its margins within that parent.
            1 -> {
                val customImageView1 = mTarget as ClipArtView
                if (!customImageView1.freeze1) {
                    val layoutparams1 = customImageView1.layGroup.layoutParams as RelativeLayout.LayoutParams
                    // The parent must be a RelativeLayout; it is stored in layBg on every event.
                    val parentLayout = customImageView1.parent as RelativeLayout
                    customImageView1.layBg = parentLayout
                    val location = IntArray(2)
                    parentLayout.getLocationOnScreen(location)
                    val touchX = motionevent.rawX.toInt() - location[0]
                    val touchY = motionevent.rawY.toInt() - location[1]
                    when (motionevent.action) {
                        0 -> {
                            // At down, the current rotation is saved in scale. The group centre
                            // (left/top margin plus half this view's width/height) goes into
                            // gestureState/dragState, and the start vector goes into baseX/baseY
                            // with y flipped so that up is positive.
                            customImageView1.scale = customImageView1.layGroup.rotation
                            customImageView1.gestureState = layoutparams1.leftMargin + customImageView1.width / 2
                            customImageView1.dragState = layoutparams1.topMargin + customImageView1.height / 2
                            customImageView1.baseX = touchX - customImageView1.gestureState
                            customImageView1.baseY = customImageView1.dragState - touchY
                        }
                        2 -> {
                            val dx = touchX - customImageView1.gestureState
                            val dy = customImageView1.dragState - touchY
                            // The rotation is the start vector's angle minus the current vector's
                            // angle. Example: start (100, 0) is at 0°, and a finger straight below
                            // the centre gives (0, -100) at -90°, so the angle is 90 and the group
                            // turns 90° clockwise.
                            var angle = (Math.toDegrees(
                                Math.atan2(
                                    customImageView1.baseY.toDouble(),
                                    customImageView1.baseX.toDouble()
                                )
                            ) - Math.toDegrees(Math.atan2(dy.toDouble(), dx.toDouble()))).toInt()
                            // Only negative results are shifted, so the angle lands in [0, 360)
                            // before the starting rotation is added.
                            if (angle < 0) angle += 360
                            // Layer type 2 is View.LAYER_TYPE_HARDWARE, set before the rotation is
                            // applied.
                            customImageView1.layGroup.setLayerType(2, null)
                            // Adding the rotation saved at down makes the gesture relative to
                            // where the group already was; the modulo keeps the sum below 360
                            // while the sum is non-negative.
                            val newRotation = (angle + customImageView1.scale) % 360
                            customImageView1.layGroup.setLayerType(2, null)
                            customImageView1.layGroup.setRotation(newRotation)
                            customImageView1.layGroup.invalidate()
                            // The entity's rotation is kept equal to the view's rotation; this
                            // throws if clipArtEntity is null.
                            customImageView1.clipArtEntity!!.rotation = newRotation.toFloat()
                        }
                    }
                    customImageView1.layGroup.invalidate()
                }
                true
            }
            else -> {
                val splashView = mTarget as SplashView

                // The scale detector sees every event before the stroke logic runs; this throws if
                // scaleDetector is null.
                splashView.scaleDetector!!.onTouchEvent(motionevent)
                splashView.pointerCount = motionevent.pointerCount
                splashView.currentPoint = PointF(motionevent.x, motionevent.y)
                // Maps the screen point into bitmap space by undoing translation (values 2 and 5)
                // and scale (values 0 and 4) from matrixValues. Example: translate 100 and scale 2
                // turn touch x 300 into canvasX 100.
                splashView.canvasX =
                    (splashView.currentPoint.x - splashView.matrixValues[2]) / splashView.matrixValues[0]
                splashView.canvasY =
                    (splashView.currentPoint.y - splashView.matrixValues[5]) / splashView.matrixValues[4]
                val action = motionevent.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> try {
                        // While the finger is down, the paint width and blur are scaled by density
                        // and the shader follows transformMatrix, so the live preview lines up
                        // with the transformed image on screen.
                        splashView.paint!!.strokeWidth = splashView.strokeWidth * SplashView.density
                        splashView.paint!!.maskFilter = BlurMaskFilter(SplashView.density * 15.0f, BlurMaskFilter.Blur.NORMAL)
                        splashView.paint!!.shader.setLocalMatrix(splashView.transformMatrix)
                        splashView.lastPoint.set(splashView.currentPoint)
                        splashView.downPoint.set(splashView.lastPoint)
                        // Modes 1 and 3 never start a stroke; in those modes a one-finger move
                        // pans instead.
                        if (splashView.mode != 1 && splashView.mode != 3) splashView.isDrawing = true
                        splashView.cursorPath!!.reset()
                        splashView.cursorPath!!.moveTo(splashView.currentPoint.x, splashView.currentPoint.y)
                        splashView.cursorPath!!.addCircle(
                            splashView.currentPoint.x, splashView.currentPoint.y,
                            splashView.strokeWidth * SplashView.density / 2.0f, Path.Direction.CW
                        )
                        // A fresh point list is started for each stroke. strokePath collects
                        // bitmap-space points, and linePath and cursorPath use screen-space
                        // points.
                        splashView.points = ArrayList()
                        splashView.points!!.add(PointF(splashView.canvasX, splashView.canvasY))
                        splashView.strokePath!!.moveTo(splashView.canvasX, splashView.canvasY)
                        splashView.linePath!!.moveTo(splashView.currentPoint.x, splashView.currentPoint.y)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    MotionEvent.ACTION_MOVE -> try {
                        // A stroke grows only if ACTION_DOWN started one (isDrawing) and the mode
                        // still allows drawing.
                        if (splashView.mode != 1 && splashView.mode != 3 && splashView.isDrawing) {
                            splashView.cursorPath!!.reset()
                            splashView.cursorPath!!.moveTo(splashView.currentPoint.x, splashView.currentPoint.y)
                            splashView.cursorPath!!.addCircle(
                                splashView.currentPoint.x,
                                splashView.currentPoint.y,
                                splashView.strokeWidth * SplashView.density / 2.0f, Path.Direction.CW
                            )
                            splashView.points!!.add(PointF(splashView.canvasX, splashView.canvasY))
                            splashView.strokePath!!.lineTo(splashView.canvasX, splashView.canvasY)
                            splashView.linePath!!.lineTo(splashView.currentPoint.x, splashView.currentPoint.y)
                            splashView.updateState()
                            // toggle becomes true on a move at the left edge (x <= 0) at or below
                            // limitY only when it was false. Every other move sets it to false, so
                            // repeated moves in that corner alternate the flag.
                            if (splashView.currentPoint.x <= 0.0f &&
                                splashView.currentPoint.y >= splashView.limitY &&
                                !splashView.toggle
                            ) {
                                splashView.toggle = true
                            } else {
                                splashView.toggle = false
                            }
                        } else {
                            // Panning happens only when both this event and the previous one had a
                            // single pointer, so lifting one finger of a pinch does not make the
                            // image jump.
                            if (splashView.previousPointerCount == 1 && splashView.pointerCount == 1) splashView.transformMatrix!!.postTranslate(
                                splashView.currentPoint.x - splashView.lastPoint.x,
                                splashView.currentPoint.y - splashView.lastPoint.y
                            )
                            splashView.lastPoint[splashView.currentPoint.x] = splashView.currentPoint.y
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    MotionEvent.ACTION_UP -> try {
                        // In mode 1 the matrix values are cached again after a pan, so the next
                        // stroke's bitmap-space mapping uses the new translation.
                        if (splashView.mode == 1) splashView.transformMatrix!!.getValues(splashView.matrixValues)
                        val dy = abs(splashView.currentPoint.y - splashView.downPoint.y).toInt()
                        // A lift less than 3 px from the down point on both axes counts as a tap
                        // and fires performClick.
                        if (abs(splashView.currentPoint.x - splashView.downPoint.x).toInt() < 3 && dy < 3) {
                            splashView.performClick()
                        }
                        if (splashView.isDrawing) {
                            // Before the stroke is baked into the bitmap, the paint is reset to
                            // the undensified width and blur and to an identity shader matrix,
                            // because strokePath is already in bitmap space.
                            splashView.paint!!.strokeWidth = splashView.strokeWidth
                            splashView.paint!!.maskFilter =
                                BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL)
                            splashView.paint!!.shader.setLocalMatrix(Matrix())
                            splashView.bitmapCanvas!!.drawPath(splashView.strokePath!!, splashView.paint!!)
                        }
                        // All paths are cleared and drawing ends, so the next ACTION_DOWN starts a
                        // clean stroke.
                        splashView.cursorPath!!.reset()
                        splashView.strokePath!!.reset()
                        splashView.linePath!!.reset()
                        splashView.isDrawing = false
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    // When a secondary finger lifts, mode 2 returns to mode 0; other modes stay as
                    // they are.
                    MotionEvent.ACTION_POINTER_UP -> if (splashView.mode == 2) {
                        splashView.mode = 0
                    }
                }
                // The pointer count is saved for the single-pointer pan check on the next event,
                // and the matrix is applied to the view every time.
                splashView.previousPointerCount = splashView.pointerCount
                splashView.setImageMatrix(splashView.transformMatrix)
                splashView.invalidate()
                true
            }
        }
}

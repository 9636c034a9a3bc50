/*
 * Drives each tool of the final screen under native graphics. openFinal launches the app, waits
 * for the packs the tools read, sets the edited bitmap and navigates to the final fragment.
 * openTool then taps one row of that screen's binding and returns the fragment shown next. Each
 * test makes the tool's gesture or choice and taps its confirm control. handedBack then steps the
 * main looper until the final screen shows again, and reads the activity's edited bitmap. Test
 * images are built pixel by pixel and judged with near (a tolerance on each channel) and contrast
 * (the spread of red).
 */
package com.callavex.man.shirt.photo.suit.editor.montage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentFinalBinding
import app.download.AppUtils
import app.draw.BrushDrawingView
import app.editor.ClipArtView
import app.editor.TextArtView
import app.editor.TextEditorDialogFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.bottomsheets.ItemPickerBottomSheet
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.blur.BlurFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.magicBrush.MagicBrushFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mosaic.MosaicFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.paintFilters.PaintFiltersFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment
import com.flask.colorpicker.ColorPickerView
import java.io.File
import java.time.Duration
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Each tool of the final screen, opened from it on an image made here: the edit it makes, and the
 * image it hands back to the final screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolsTest {

    /**
     * Assigned by openFinal. Each helper that reads it, pngFile and packColour included, needs
     * openFinal (directly or through openTool) to have run first.
     */
    private lateinit var activity: MainActivity

    @Test
    fun blurKeepsTheCircleSharpAndBlursTheRest() {
        // 8 px black and white stripes
        val image = bitmap(200, 200) { x, _ -> if (x / 8 % 2 == 0) Color.BLACK else Color.WHITE }
        val blur = openTool<BlurFragment>(image) { it.linearBlur }
        val header = blur.binding!!.headerLayout
        // header.width and header.height are used below as the view's size, so the header must
        // have its children before they are read.
        assertTrue(AppHost.waitUntil { header.childCount >= 4 })
        // The sharp circle is centred at (viewWidth / 2, viewWidth / 2) of the view
        val centre = blur.blurController!!.viewWidth / 2f
        // Scales view pixels to the 200 px image. For example, with viewWidth 400 and a header 400
        // px wide, centre is 200 and cx = 200 * 200 / 400 = 100. cy divides by the height, because
        // the view need not be square.
        val cx = (centre * 200 / header.width).toInt()
        val cy = (centre * 200 / header.height).toInt()
        blur.binding!!.cardView.performClick()
        val result = handedBack()
        // Above the loupe's centre icon, and far from it
        assertTrue(contrast(result, cx - 10, cy - 20, 20, 4) > 150)
        // Stripes are 8 px wide, so any 20 px run along x crosses black and white. Sharp, the red
        // spread is near 255, above 150. Blurred, the stripes average toward grey and the spread
        // drops below 30.
        assertTrue(contrast(result, 30, 20, 20, 8) < 30)
    }

    @Test
    fun linearBlurCoversThePhotoOutsideTheBand() {
        val image = bitmap(200, 200) { x, _ -> if (x / 8 % 2 == 0) Color.BLACK else Color.WHITE }
        val blur = openTool<BlurFragment>(image) { it.linearBlur }
        assertTrue(AppHost.waitUntil { blur.binding!!.headerLayout.childCount >= 4 })
        // After linearSquare is tapped, the rectangle at x 170..189, y 180..187 is expected back
        // blurred.
        blur.view!!.findViewById<View>(R.id.linearSquare).performClick()
        blur.binding!!.cardView.performClick()
        // The corner away from the band at the middle is blurred too
        assertTrue(contrast(handedBack(), 170, 180, 20, 8) < 30)
    }

    @Test
    fun mosaicTilesThePickedImages() {
        // A transparent image, so any colour found later can only come from the tiles.
        val mosaic = openTool<MosaicFragment>(bitmap(100, 100) { _, _ -> Color.TRANSPARENT }) { it.linearMosaic }
        val red = pngFile("red", Color.RED)
        val blue = pngFile("blue", Color.BLUE)
        // A picked file that is no image gives no tile
        val broken = File(activity.cacheDir, "broken.png").apply { writeText("no image") }
        mosaic.view!!.findViewById<View>(R.id.linearGallery).performClick()
        // The picker started for a result is captured, and its answer is fed back with the
        // "intent_path" list of Uris: the broken file first, then red, then blue.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("intent_path",
            arrayListOf(Uri.fromFile(broken), Uri.fromFile(red), Uri.fromFile(blue))))
        // A second tap on Next leaves the final screen in place
        val next = mosaic.view!!.findViewById<View>(R.id.cardViewNext)
        next.performClick()
        next.performClick()
        val result = handedBack()
        // Running 200 ms of delayed work lets any navigation queued by the second tap take place
        // before the check.
        advance(200)
        assertTrue(current() is FinalFragment)
        // The centre of each of the 20 x 20 tiles is one of the two picked images
        val colours = (0 until 20).flatMap { i -> (0 until 20).map { j ->
            result.getPixel((i + 0.5f).times(result.width / 20f).toInt(), (j + 0.5f).times(result.height / 20f).toInt()) } }
        assertTrue(colours.all { near(it, Color.RED) || near(it, Color.BLUE) })
        // Both picked images must appear, so neither of the two good files was dropped with the
        // broken one.
        assertTrue(colours.any { near(it, Color.RED) } && colours.any { near(it, Color.BLUE) })
    }

    @Test
    fun neonDrawsAStrokeInTheChosenColour() {
        // Typed as a plain Fragment, because the test uses only its view.
        val neon = openTool<Fragment>(bitmap(200, 200) { _, _ -> Color.WHITE }) { it.linearNeon }
        neon.view!!.findViewById<View>(R.id.linearNeonBrush).performClick()
        AppHost.idleFor(100)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // find searches depth-first, so the first ColorPickerView under the dialog's decor view is
        // taken.
        val picker = find(dialog.window!!.decorView, ColorPickerView::class.java)!!
        // The top of the wheel
        touch(picker, picker.width / 2f, 1f, picker.width / 2f, 1f)
        val chosen = picker.selectedColor
        // Must differ from red and from white, so the pixel check at (100, 100) cannot pass on the
        // white background or on red.
        assertTrue(chosen != Color.RED && chosen != Color.WHITE)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idleFor(100)
        // A horizontal stroke along y 100, from x 20 to x 180.
        touch(find(neon.view!!, BrushDrawingView::class.java)!!, 20f, 100f, 180f, 100f)
        // Tapped twice, Next opens the final screen once
        val next = neon.view!!.findViewById<View>(R.id.cardViewNext)
        next.performClick()
        next.performClick()
        val result = handedBack()
        advance(200)
        assertTrue(current() is FinalFragment)
        // With a single final screen, the entry under it is home; a second final entry would sit
        // there instead.
        assertEquals(R.id.homeFragment, activity.navController!!.previousBackStackEntry!!.destination.id)
        assertTrue(near(result.getPixel(100, 100), chosen))
        assertTrue(near(result.getPixel(100, 20), Color.WHITE))
    }

    @Test
    fun magicBrushStampsTheBrushAlongTheStroke() {
        val magic = openTool<MagicBrushFragment>(bitmap(200, 200) { _, _ -> Color.WHITE }) { it.linearMagicBrush }
        // The brush pack's image colour is read from the unpacked file, so the check follows
        // whatever the pack holds.
        val brush = packColour("brushes", "brush_1.png")
        assertTrue(AppHost.waitUntil { magic.binding!!.previewImage.drawable != null })
        val drawView = magic.binding!!.drawView
        // A stroke across the vertical middle, 10 px in from each side.
        touch(drawView, 10f, drawView.height / 2f, drawView.width - 10f, drawView.height / 2f)
        magic.binding!!.secondCard.performClick()
        val result = handedBack()
        assertTrue((0 until 200).any { near(result.getPixel(it, 100), brush) })
        // Row 5 stays white, so the stamping keeps to the stroke.
        assertTrue((0 until 200).all { near(result.getPixel(it, 5), Color.WHITE) })
    }

    @Test
    fun lockedBrushOpensAfterTheRewardedAd() {
        // Remote "locked_brush_positions" is 2,4
        val magic = openTool<MagicBrushFragment>(bitmap(200, 200) { _, _ -> Color.WHITE }) { it.linearMagicBrush }
        val list = magic.binding!!.recyclerView
        // Both the adapter's count and the bound children must reach 5 before getChildAt(2) and
        // getChildAt(4) can be used.
        assertTrue(AppHost.waitUntil { list.adapter?.itemCount == 5 && list.childCount == 5 })
        assertTrue(list.getChildAt(2).findViewById<View>(R.id.relativeLocked).isShown)
        list.getChildAt(2).performClick()
        AppHost.idleFor(100)
        // Tapping a locked item leaves the selection at 0 and shows the ad dialog instead.
        assertEquals(0, magic.selectedMode)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cardViewWatch).performClick()
        assertTrue(AppHost.waitUntil { AppUtils.isMagicBrushUnlocked(2) })
        assertEquals(2, magic.selectedMode)
        assertFalse(list.getChildAt(2).findViewById<View>(R.id.relativeLocked).isShown)
        // Unlocking is per position: 4 stays locked after 2 opens.
        assertFalse(AppUtils.isMagicBrushUnlocked(4))
    }

    @Test
    fun splashGivesColourBackOnlyAlongTheStroke() {
        val splash = openTool<SplashEffectFragment>(bitmap(200, 200) { x, _ -> if (x < 100) Color.RED else Color.BLUE }) {
            it.linearSplash
        }
        val splashView = splash.binding!!.splashView
        // The stroke maps image pixels to view pixels as x' = m[2] + x * m[0] and y' = m[5] + y *
        // m[4]. For example, with scales of 2 and offsets of 10 and 50, image point (20, 100)
        // becomes (50, 250).
        val m = splashView.matrixValues
        // Bitmap row 100, from x 20 to 180, on the screen
        touch(splashView, m[2] + 20 * m[0], m[5] + 100 * m[4], m[2] + 180 * m[0], m[5] + 100 * m[4])
        splash.binding!!.cardViewNext.performClick()
        val result = handedBack()
        // On the stroke the original red and blue return, within 40 on each channel.
        assertTrue(near(result.getPixel(50, 100), Color.RED, 40) && near(result.getPixel(150, 100), Color.BLUE, 40))
        val grey = result.getPixel(50, 10)
        // Off the stroke the pixel is grey: its three channels are equal.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey))
    }

    @Test
    fun paintFilterAppliesTheServersEffect() {
        val filters = openTool<PaintFiltersFragment>(bitmap(100, 100) { _, _ -> Color.BLUE }) { it.linearPaintFilter }
        val list = filters.binding!!.recyclerView
        // The four effect items must be bound before the first is tapped.
        assertTrue(AppHost.waitUntil { list.childCount == 4 })
        // Effect 1, sepia
        list.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // linearOk must be shown before cardViewOk is tapped.
        assertTrue(AppHost.waitUntil { dialog.findViewById<View>(R.id.linearOk).isShown })
        dialog.findViewById<View>(R.id.cardViewOk).performClick()
        filters.binding!!.card.performClick()
        val result = handedBack()
        // near also compares alpha, and Color.rgb is opaque, so the result must be opaque too,
        // with each colour channel within 7 of the expected value.
        assertTrue(near(result.getPixel(50, 50), Color.rgb(48, 43, 33)))
    }

    @Test
    fun textIsWrittenInTheChosenFont() {
        val final = openFinal(bitmap(200, 200) { _, _ -> Color.BLACK })
        final.binding!!.linearText.performClick()
        AppHost.idleFor(100)
        // The dialog is found by its tag in the activity's fragment manager, not in the final
        // fragment's.
        val dialog = activity.supportFragmentManager.findFragmentByTag(TextEditorDialogFragment.tag) as TextEditorDialogFragment
        val fonts = dialog.colorPickerRecycler!!
        assertTrue(AppHost.waitUntil { fonts.adapter?.itemCount == 2 && fonts.childCount == 2 })
        fonts.getChildAt(1).performClick()
        // The chosen font is read from the dialog's static typeface right after the tap.
        val font = TextEditorDialogFragment.typeface
        assertNotEquals(Typeface.DEFAULT, font)
        dialog.requireView().findViewById<EditText>(R.id.add_text_edit_text).setText("Suit")
        dialog.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        AppHost.idleFor(100)
        // The added text lives as a TextArtView somewhere under photoEditorView.
        val text = find(final.binding!!.photoEditorView, TextArtView::class.java)!!
        assertEquals("Suit", text.textViewArt.text.toString())
        assertEquals(font, text.textViewArt.typeface)
        // The saved image holds the white text
        final.binding!!.cardViewNext.performClick()
        // Written once the file decodes: the save creates it before it writes it
        var saved: Bitmap? = null
        // listFiles gives null while the folder is missing, and singleOrNull gives null for no
        // file or for several. decodeFile gives null for bytes that do not decode yet, so the poll
        // keeps waiting through each of these.
        assertTrue(AppHost.waitUntil {
            saved = File(AppUtils.getAppPicturesDir(activity)).listFiles()?.singleOrNull()?.let { BitmapFactory.decodeFile(it.path) }
            saved != null
        })
        val png = saved!!
        // On the black image, any white pixel can only come from the text.
        assertTrue((0 until png.width).any { x -> (0 until png.height).any { y -> near(png.getPixel(x, y), Color.WHITE) } })
    }

    @Test
    fun stickerOfThePackIsPutOnTheImage() {
        val final = openFinal(bitmap(200, 200) { _, _ -> Color.WHITE })
        val emoji = packColour("emojis", "emoji_1.png")
        final.binding!!.linearSticker.performClick()
        AppHost.idleFor(100)
        // The picker opens as a child of the final fragment; single() fails if none or several are
        // open.
        val sheet = final.childFragmentManager.fragments.filterIsInstance<ItemPickerBottomSheet>().single()
        // The sheet's root view is the list itself; the cast fails otherwise.
        val list = sheet.requireView() as RecyclerView
        assertTrue(AppHost.waitUntil { list.childCount == 4 })
        list.getChildAt(0).performClick()
        // A second child of photoEditorView marks the added sticker, which is then read at index
        // 1.
        assertTrue(AppHost.waitUntil { final.binding!!.photoEditorView.childCount == 2 })
        val sticker = final.binding!!.photoEditorView.getChildAt(1) as ClipArtView
        // Runs 600 ms of delayed work so the sticker's image is in place before its drawable is
        // checked.
        advance(600)
        assertTrue(sticker.image.drawable is BitmapDrawable)
        val shown = (sticker.image.drawable as BitmapDrawable).bitmap
        // The centre pixel of the shown image must match the centre pixel of the pack's emoji
        // file.
        assertTrue(near(shown.getPixel(shown.width / 2, shown.height / 2), emoji))
    }

    // The app started with its packs, and the final screen showing the image
    private fun openFinal(image: Bitmap): FinalFragment {
        activity = AppHost.launch().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val downloads = AppUtils.getDownloadsDirPath(activity)
        // Waits only for the five packs the tools read, not all nine.
        for (pack in listOf("emojis", "brushes", "brushes_s", "art_filters", "fonts")) {
            assertTrue(AppHost.waitUntil { File(downloads, pack).list()?.isNotEmpty() == true })
        }
        // Set before navigating, so the final screen opens on this image.
        activity.setEditedBitmap(image)
        activity.navController!!.navigate(R.id.finalFragment)
        AppHost.idleFor(200)
        return current() as FinalFragment
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> openTool(image: Bitmap, row: (FragmentFinalBinding) -> View): T {
        row(openFinal(image).binding!!).performClick()
        AppHost.idleFor(300)
        return current() as T
    }

    /**
     * The outer primary navigation fragment is the nav host; its own primary navigation fragment
     * is the destination on screen. Either !! fails if none is set.
     */
    private fun current(): Fragment =
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

    // The image the tool handed back, once the final screen shows again
    private fun handedBack(): Bitmap {
        // Each poll runs 100 ms of delayed main-looper work, so a navigation posted with a delay
        // can take place between checks.
        assertTrue(AppHost.waitUntil {
            advance(100)
            current() is FinalFragment
        })
        return activity.getEditedBitmap(false)!!
    }

    // Runs the main looper's delayed work
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Calls colour once for each pixel; a 200 x 200 image makes 40000 calls.
     */
    private fun bitmap(width: Int, height: Int, colour: (Int, Int) -> Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) for (y in 0 until height) bitmap.setPixel(x, y, colour(x, y))
        return bitmap
    }

    private fun pngFile(name: String, colour: Int): File {
        val file = File(activity.cacheDir, "$name.png")
        // Writes a 40 x 40 single-colour PNG into the cache folder.
        file.outputStream().use { bitmap(40, 40) { _, _ -> colour }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    // The colour of the shape in a pack image
    private fun packColour(pack: String, name: String): Int {
        // The pack folder is joined by plain string concatenation, so the downloads path must end
        // with a separator.
        val image = BitmapFactory.decodeFile(File(AppUtils.getDownloadsDirPath(activity) + pack, name).path)
        return image.getPixel(image.width / 2, image.height / 2)
    }

    /**
     * Each of the four channels, alpha included, must differ by less than tolerance. With the
     * default of 8, a difference of 7 passes and 8 fails.
     */
    private fun near(a: Int, b: Int, tolerance: Int = 8) = abs(Color.red(a) - Color.red(b)) < tolerance &&
        abs(Color.green(a) - Color.green(b)) < tolerance && abs(Color.blue(a) - Color.blue(b)) < tolerance &&
        abs(Color.alpha(a) - Color.alpha(b)) < tolerance

    // Largest minus smallest red value in a rectangle
    private fun contrast(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int): Int {
        // Reads x from x until x + width and y from y until y + height. The rectangle must lie
        // inside the bitmap, and a zero width or height leaves nothing for max() and min() to
        // read.
        val reds = (x until x + width).flatMap { i -> (y until y + height).map { Color.red(bitmap.getPixel(i, it)) } }
        return reds.max() - reds.min()
    }

    /**
     * Sends a DOWN at the start, 16 evenly spaced MOVEs and an UP at the end, with rising event
     * times. For example, a stroke from x 20 to x 180 moves in 10 px steps.
     */
    private fun touch(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0))
        for (i in 1..16) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 16, y1 + (y2 - y1) * i / 16, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0))
        AppHost.idleFor(50)
    }

    /**
     * Depth-first and pre-order, the root included: it returns the first match, or null when none
     * is found.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }
}

/*
 * Runs the create flow on a launched MainActivity, with native graphics so that pixel checks see
 * real drawing. openPhoto is the shared setup for each test: it waits for both suit packs, writes
 * the orange photo to the cache, clicks home's gallery card, answers the cropper's content pick
 * with that file, and feeds the crop result back until the montage screen opens. Each test then
 * works from the InitialFragment it returns, while screen() follows the nested navigation host to
 * whichever fragment is current. Pixel tests compare captures taken with and without a layer,
 * using isPhoto to recognise the photo's color.
 */
package com.callavex.man.shirt.photo.suit.editor.montage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.download.AppUtils
import app.feed.SelectionFragment
import com.callavex.cropper.CropImageActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.eraser.EraserFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.home.HomeFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import prefs.PrefsHelper
import ui.profile.ProfileFragment

/**
 * The create job through the app's screens: home's gallery tile, the cropper, the suit montage,
 * the eraser, the final screen and its save. The photo is an orange 300x400 picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateTest {

    /**
     * Set by openPhoto. Each test calls openPhoto first, because screen() and the helpers read
     * this property.
     */
    private lateinit var activity: MainActivity

    /**
     * The activity's primary navigation fragment is the nav host. Its child manager's primary
     * fragment is the current destination, or null while navigation is still settling.
     */
    private fun screen(): Fragment? =
        activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

    /**
     * Draws the view into a new bitmap of its laid-out size. A view with zero width or height
     * makes createBitmap throw.
     */
    private fun capture(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /**
     * Accepts a band around rgb(255,160,0) rather than only that exact value, so small rendering
     * shifts still match. For example, green 160 passes while green 200 does not.
     */
    private fun isPhoto(pixel: Int) = Color.red(pixel) > 240 && Color.green(pixel) in 140..180 && Color.blue(pixel) < 20

    // Home (packs downloaded) → gallery tile → the crop screen's picker gets the photo → Next.
    private fun openPhoto(): InitialFragment {
        // Robolectric has no EGL: the texture size limit a device reports.
        com.canhub.cropper.BitmapUtils::class.java.getDeclaredField("mMaxTextureSize").apply { isAccessible = true }.setInt(null, 4096)
        // activity is assigned here, before any screen() call.
        activity = AppHost.launch().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val downloads = AppUtils.getDownloadsDirPath(activity)
        // Waits until each pack directory lists exactly six files. A directory that does not exist
        // yet lists null, which fails the comparison and keeps the wait going.
        assertTrue(AppHost.waitUntil { listOf("suit_small", "suit_large").all { File(downloads, it).list()?.size == 6 } })
        val file = File(activity.cacheDir, "photo.png")
        val photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 160, 0)) }
        // PNG is lossless and ignores the quality argument, so the decoded pixels stay exactly
        // orange.
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val home = screen() as HomeFragment
        (home.childFragmentManager.findFragmentById(R.id.frameLayout) as SelectionFragment).binding!!.secondCard.performClick()
        // The gallery card's crop start is only recorded, so CropImageActivity is built by hand
        // from its intent.
        val start = shadowOf(activity).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, start.intent).setup().get()
        // During setup the cropper asks for a picture with a recorded GET_CONTENT start, which is
        // answered below with the file's URI.
        val pick = shadowOf(crop).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val cropper = crop.findViewById<View>(com.callavex.cropper.R.id.cropImageView) as com.callavex.cropper.CropImageView
        // The wrapper's first child is the library's view. A non-null cropRect shows that the
        // picture is in place and the crop window is set.
        assertTrue(AppHost.waitUntil { (cropper.getChildAt(0) as com.canhub.cropper.CropImageView).cropRect != null })
        crop.findViewById<View>(com.callavex.cropper.R.id.cardViewNext).performClick()
        // Next crops in the background, so the test waits for finishing before it reads resultCode
        // and resultIntent.
        assertTrue(AppHost.waitUntil { crop.isFinishing })
        // The crop's result goes to the main activity's recorded start, and that is what moves
        // navigation to the montage.
        shadowOf(activity).receiveResult(start.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // A non-null zoomView marks the montage screen as built. The suit image then still needs
        // its drawable before the photo is returned.
        assertTrue(AppHost.waitUntil { (screen() as? InitialFragment)?.zoomView != null })
        val initial = screen() as InitialFragment
        assertTrue(AppHost.waitUntil { initial.binding!!.imageViewSuitMain.drawable != null })
        AppHost.idleFor(200)
        return initial
    }

    @Test
    fun cropResultReachesTheSuitMontage() {
        val initial = openPhoto()
        // Checks the nav controller's destination too, so the test confirms navigation happened
        // and not only the fragment type.
        assertEquals(R.id.initialFragment, activity.navController!!.currentDestination?.id)
        // The crop window starts 10% inside each edge.
        val cropped = BitmapFactory.decodeFile(initial.filePath)
        // Ten percent comes off each side: 300 - 2*30 = 240 and 400 - 2*40 = 320.
        assertEquals(240, cropped.width)
        assertEquals(320, cropped.height)
        // (120,160) is the middle of a 240x320 image, well away from any edge.
        assertTrue(isPhoto(initial.sourceBitmap!!.getPixel(120, 160)))
    }

    @Test
    fun aLockedSuitFromThePackIsUnlockedByTheAdAndDrawnOverThePhoto() {
        val initial = openPhoto()
        val binding = initial.binding!!
        // Opens the suit list, whose fourth holder is tapped below after the idle has laid it out.
        binding.linearSuitBottom.performClick()
        AppHost.idleFor(200)
        // locked_suit_positions is 3,5: the fourth suit asks for the video first.
        assertFalse(AppUtils.isSuitUnlocked(3))
        binding.recyclerViewSuitBack.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppHost.idleFor(200)
        // Watching the ad should unlock index 3 and select it. The wait covers the reward and the
        // selection landing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cardViewWatch).performClick()
        assertTrue(AppHost.waitUntil { initial.selectedSuitIndex == 3 })
        assertTrue(AppUtils.isSuitUnlocked(3))
        AppHost.idleFor(500)
        // The same view is captured twice, with relativeNone clicked between the captures. The
        // second capture serves as the photo-only reference.
        val withSuit = capture(binding.relativeAll)
        binding.relativeNone.performClick()
        val photoOnly = capture(binding.relativeAll)

        // The suit's center pixel is taken as its color.
        val suitImage = BitmapFactory.decodeFile(initial.suitPaths[3])
        val suit = suitImage.getPixel(suitImage.width / 2, suitImage.height / 2)
        var covered = 0
        // Counts pixels that were photo in the reference and exactly the suit color once the suit
        // is drawn, that is, photo covered by the suit. Requiring more than 1000 rules out a few
        // stray matches.
        for (x in 0 until withSuit.width) for (y in 0 until withSuit.height) {
            if (isPhoto(photoOnly.getPixel(x, y)) && withSuit.getPixel(x, y) == suit) covered++
        }
        assertTrue(covered > 1000)
        // The photo's corner is beside the suit.
        assertTrue(isPhoto(withSuit.getPixel(5, 5)))
    }

    /**
     * Coordinates are view-local, with down time, event time and meta state all 0.
     * dispatchTouchEvent delivers the event on the test thread, so each step of the stroke lands
     * before the next line runs.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun anEraseThenUndoAndRedoGiveBackTheSamePixels() {
        val initial = openPhoto()
        initial.binding!!.linearEraser.performClick()
        // The eraser screen is ready once its view holds a source bitmap.
        assertTrue(AppHost.waitUntil { (screen() as? EraserFragment)?.eraserView?.sourceBitmap != null })
        val eraser = screen() as EraserFragment
        val view = eraser.eraserView!!
        // An immutable copy keeps the pre-stroke pixels as the reference that undo must restore,
        // whatever later happens to sourceBitmap.
        val original = view.sourceBitmap.copy(Bitmap.Config.ARGB_8888, false)
        eraser.binding.linearEraser.performClick()
        // The stroke runs from (60,60) through (120,90) to (180,200), and (120,90) is the point
        // checked below.
        touch(view, MotionEvent.ACTION_DOWN, 60f, 60f)
        touch(view, MotionEvent.ACTION_MOVE, 120f, 90f)
        touch(view, MotionEvent.ACTION_MOVE, 180f, 200f)
        touch(view, MotionEvent.ACTION_UP, 180f, 200f)
        val erased = view.sourceBitmap.copy(Bitmap.Config.ARGB_8888, false)
        // Alpha 0 at the stroke's middle point means the pixel was cleared, not painted over.
        assertEquals(0, Color.alpha(erased.getPixel(120, 90)))
        // On screen the preview background shows through the erased pixels
        val shown = floatArrayOf(120f, 90f).also { view.imageMatrix.mapPoints(it) }
        val main = eraser.binding.relativeMain
        // The point is mapped through imageMatrix into view space, then shifted by the view's
        // position inside relativeMain to give the capture coordinate.
        val offset = Rect().also { view.getDrawingRect(it); main.offsetDescendantRectToMyCoords(view, it) }
        // Alpha 255 in the capture means an opaque background fills the cleared pixel on screen.
        assertEquals(255, Color.alpha(capture(main).getPixel(offset.left + shown[0].toInt(), offset.top + shown[1].toInt())))

        // Reads the undo and redo counters as "undo/redo", for example "1/0" after one stroke.
        fun counts() = eraser.binding.textViewUndo.text.toString() + "/" + eraser.binding.textViewRedo.text
        assertTrue(AppHost.waitUntil { counts() == "1/0" })
        eraser.binding.relativeUndo.performClick()
        assertTrue(AppHost.waitUntil { counts() == "0/1" })
        // sameAs compares every pixel, so undo must restore the exact pre-stroke bitmap.
        assertTrue(view.sourceBitmap.sameAs(original))
        eraser.binding.relativeRedo.performClick()
        assertTrue(AppHost.waitUntil { counts() == "1/0" })
        assertTrue(view.sourceBitmap.sameAs(erased))
        // Next is clicked only after the progressTag fragment is gone.
        assertTrue(AppHost.waitUntil { activity.supportFragmentManager.findFragmentByTag("progressTag") == null })

        // Next hands the erased photo back to the montage.
        eraser.binding.cardViewNext.performClick()
        assertTrue(AppHost.waitUntil { screen() is InitialFragment })
        // eraserBitmap is read from the class rather than from a fragment instance, and it must
        // match the erased copy pixel for pixel.
        assertTrue(InitialFragment.eraserBitmap!!.sameAs(erased))
    }

    @Test
    fun saveWritesTheMontageAndLandsOnTheProfileTab() {
        val initial = openPhoto()
        initial.binding!!.cardViewNext.performClick()
        // Next on the montage leads to the final screen, whose progress fragment is waited out
        // before the second Next.
        assertTrue(AppHost.waitUntil { screen() is FinalFragment })
        AppHost.idleFor(200)
        assertTrue(AppHost.waitUntil { activity.supportFragmentManager.findFragmentByTag("progressTag") == null })
        (screen() as FinalFragment).binding!!.cardViewNext.performClick()
        // The final screen's Next saves and returns to home.
        assertTrue(AppHost.waitUntil { screen() is HomeFragment })

        val home = screen() as HomeFragment
        // tabMode 3, together with ProfileFragment in frameLayout, marks the profile tab.
        assertEquals(3, home.tabMode)
        assertTrue(AppHost.waitUntil { home.childFragmentManager.findFragmentById(R.id.frameLayout) is ProfileFragment })
        // single() requires the save to have written exactly one file into the pictures directory,
        // and its name must match MSPSM_ followed by digits.
        val saved = File(AppUtils.getAppPicturesDir(activity)).listFiles()!!.single()
        assertTrue(saved.name, saved.name.matches(Regex("MSPSM_\\d+\\.png")))
        val image = BitmapFactory.decodeFile(saved.path)
        // No suit was chosen in this test, so the first suit's center color is the one expected in
        // the saved image.
        val suitImage = BitmapFactory.decodeFile(initial.suitPaths[0])
        val suit = suitImage.getPixel(suitImage.width / 2, suitImage.height / 2)
        // Reads every pixel into one array, so both counts below run over the whole saved image.
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        assertTrue(pixels.count { isPhoto(it) } > 1000)
        assertTrue(pixels.count { it == suit } > 1000)
    }

    // Three auto erases run free (auto_erase_ad_count); the next asks for a video, which resets the
    // count and runs the auto eraser.
    @Test
    fun theAutoEraserAsksForAVideoAtItsCountAndRunsAfterIt() {
        val initial = openPhoto()
        // Seeds the stored count at 2, so the first click's free run brings it to 3.
        PrefsHelper.putValue("type_int", "eraserCountPref", 2)
        initial.binding!!.linearAutoEraser.performClick()
        // The run is done once the count reads 3 and the loading dialog has closed.
        assertTrue(AppHost.waitUntil { AppUtils.getEraserCount() == 3 && initial.loadingDialog?.isShowing == false })

        initial.binding!!.linearAutoEraser.performClick()
        AppHost.idleFor(200)
        val dialog = ShadowDialog.getLatestDialog()
        // The message shows the count 3.
        assertTrue(dialog.findViewById<TextView>(R.id.textViewMessage).text.contains("3"))
        // Asking for the video leaves the count unchanged.
        assertEquals(3, AppUtils.getEraserCount())
        dialog.findViewById<View>(R.id.cardViewWatch).performClick()
        // After the video the count resets to 0 and the run adds one, which gives 1.
        assertTrue(AppHost.waitUntil { AppUtils.getEraserCount() == 1 && initial.loadingDialog?.isShowing == false })
    }
}

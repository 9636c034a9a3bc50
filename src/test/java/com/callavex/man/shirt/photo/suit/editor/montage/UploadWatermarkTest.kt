/*
 * Saves a 600 x 800 black PNG where the app keeps its pictures, opens the image dialog for it
 * through setImagePath, and records the upload's path through the static listener. The uploaded
 * copy must show bright pixels in its lower band and stay dark at the top left, while the saved
 * file keeps its black pixels.
 */
package com.callavex.man.shirt.photo.suit.editor.montage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import app.callbacks.PairCallback
import app.download.AppUtils
import bottomsheet.ImageDialogFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadWatermarkTest {

    @Test
    fun theUploadedCopyCarriesTheWatermarkAndTheSavedImageDoesNot() {
        val activity = AppHost.launch().get()
        val saved = File(AppUtils.getAppPicturesDir(activity), "MSPSM_1.png")
        val black = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        saved.outputStream().use { black.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Upload from the gallery, as the profile tab asks for it (no user: no rewarded gate)
        activity.setImagePath(saved.path)
        AppHost.idleFor(100)
        var uploaded: String? = null
        // Set before the click, since this callback is how the test learns the copy's path.
        ImageDialogFragment.listener = PairCallback { path, _ -> uploaded = path }
        activity.imageDialog!!.requireView().findViewById<View>(R.id.cardViewUpload).performClick()

        val copy = BitmapFactory.decodeFile(uploaded)
        var white = 0
        // Counts pixels with red above 200 in x 300..569 and y 740..799, the bottom 60 rows; more
        // than 20 must be bright.
        for (x in 300 until 570) for (y in 740 until 800) if (Color.red(copy.getPixel(x, y)) > 200) white++
        assertTrue(white > 20)
        assertTrue(Color.red(copy.getPixel(20, 20)) < 30)
        // (500, 780) lies inside that band, yet the saved file still reads exact opaque black
        // there.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(saved.path).getPixel(500, 780))
    }
}

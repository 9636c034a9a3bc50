package com.callavex.cropper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.callavex.man.shirt.photo.suit.editor.montage.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A crop as the create screen launches it: the image inset by the window's 10% padding comes
 *  back as a file of the window's size, left half red and right half blue as in the source. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropImageContractTest {

  class Host : Fragment() {
    var result: CropImageView.CropResult? = null
    val cropLauncher = registerForActivityResult(CropImageContract()) { result = it }
  }

  private fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
      Thread.sleep(20)
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  @Test
  fun returnsTheImageInsideTheCropWindow() {
    AppHost.createProviders()
    // Robolectric has no EGL: the texture size limit a device reports, so loading skips asking it.
    com.canhub.cropper.BitmapUtils::class.java.getDeclaredField("mMaxTextureSize").apply { isAccessible = true }.setInt(null, 4096)
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val fragment = Host()
    host.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
    val source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
    source.eraseColor(Color.RED)
    for (x in 100 until 200) for (y in 0 until 100) source.setPixel(x, y, Color.BLUE)
    val file = File(host.cacheDir, "source.png")
    file.outputStream().use { source.compress(Bitmap.CompressFormat.PNG, 100, it) }

    fragment.cropLauncher.launch(CropImageContractOptions(Uri.fromFile(file),
      CropImageOptions(false, true, initialCropWindowPaddingRatio = 0.1f), 0, ""))
    val start = shadowOf(host).nextStartedActivityForResult
    val crop = Robolectric.buildActivity(CropImageActivity::class.java, start.intent).setup().get()
    val cropper = crop.findViewById<CropImageView>(R.id.cropImageView).getChildAt(0) as com.canhub.cropper.CropImageView
    waitFor { cropper.cropRect != null }
    crop.findViewById<android.view.View>(R.id.cardViewNext).performClick()
    waitFor { crop.isFinishing }
    shadowOf(host).receiveResult(start.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

    val result = fragment.result!!
    assertTrue(result.error?.toString(), result.isSuccessful)
    val cropped = BitmapFactory.decodeFile(result.getUriFilePath(host))
    assertEquals(160, cropped.width)
    assertEquals(80, cropped.height)
    assertTrue(Color.red(cropped.getPixel(10, 40)) > 200 && Color.blue(cropped.getPixel(10, 40)) < 60)
    assertTrue(Color.blue(cropped.getPixel(150, 40)) > 200 && Color.red(cropped.getPixel(150, 40)) < 60)
  }
}

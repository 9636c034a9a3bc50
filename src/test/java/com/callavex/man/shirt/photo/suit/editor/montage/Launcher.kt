/*
 * Renders the launched app into a PNG under Robolectric's native graphics, on a 411 x 891 dp
 * xxhdpi screen (three pixels per dp, so 1233 x 2673 px). The run ends by stopping the AppServer.
 */
package com.callavex.man.shirt.photo.suit.editor.montage

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import localserver.AppServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches the app, then writes a PNG of the screen to
 * target/screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Launcher {

    @Test
    fun launch() {
        val activity = AppHost.launch().get()
        AppHost.idleFor(3000)
        val root: View = activity.window.decorView
        // Measuring and laying out at the view's own size, exactly, gives draw a current layout
        // before its pixels are captured.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.width, root.height)
        // The bitmap takes the decor view's own size, and ARGB_8888 keeps alpha.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        // The relative path resolves against the working directory, whose target folder must
        // already exist. PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: " + file.absolutePath)
        println("Texts: " + AppHost.visibleTexts(root).joinToString(" | "))
        AppServer.stop()
    }
}

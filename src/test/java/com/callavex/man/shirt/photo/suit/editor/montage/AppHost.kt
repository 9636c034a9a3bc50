package com.callavex.man.shirt.photo.suit.editor.montage

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import localserver.AppServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as Android would under Robolectric: the server stand-in, the manifest's content
 * providers, then the launcher activity.
 */
object AppHost {

    fun startServer() {
        AppServer.start()
        AppServer.reset()
    }

    @Suppress("UNCHECKED_CAST")
    fun createProviders() {
        val context = ApplicationProvider.getApplicationContext<ApplicationClass>()
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            // With the manifest's ProviderInfo: a FileProvider refuses one that grants no uri permissions
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }

    fun launch(): ActivityController<MainActivity> {
        startServer()
        createProviders()
        idleFor(200)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(200)
        return controller
    }

    // Runs the main looper while background work (network, files) finishes.
    fun idleFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    fun visibleTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    }
}

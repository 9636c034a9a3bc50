/*
 * Launches the app and checks its first state: the home destination, its HomeFragment in tab mode
 * 1 with a SelectionFragment in the frame layout, and each of the nine packs present both as a zip
 * and as a non-empty folder inside the app's external downloads directory.
 */
package com.callavex.man.shirt.photo.suit.editor.montage

import android.os.Environment
import app.download.AppUtils
import app.feed.SelectionFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.home.HomeFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startsToHomeOnTheCreateTabAndDownloadsThePacks() {
        val activity = AppHost.launch().get()
        val navController = activity.navController!!
        assertEquals(R.id.homeFragment, navController.currentDestination?.id)
        // The HomeFragment sits among the children of the nav host, which is the activity's
        // primary navigation fragment. single() fails if there is none or more than one.
        val home = activity.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertEquals(1, home.tabMode)
        assertTrue(home.childFragmentManager.findFragmentById(R.id.frameLayout) is SelectionFragment)

        // The nine packs are downloaded and unpacked beside their zips.
        val downloads = AppUtils.getDownloadsDirPath(activity)
        for (pack in listOf("suit_small", "suit_large", "background_small", "background_large", "emojis",
            "brushes", "brushes_s", "art_filters", "fonts")) {
            // list() gives null for a missing folder, so the == true test treats missing and empty
            // alike as not yet unpacked. The pack name is the failure message.
            assertTrue(pack, AppHost.waitUntil { File(downloads, pack).list()?.isNotEmpty() == true })
            assertTrue(pack, File(downloads, "$pack.zip").isFile)
        }
        // A plain string prefix check: the downloads path must lie inside the app-specific
        // external downloads directory.
        assertTrue(downloads.startsWith(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()))
    }
}

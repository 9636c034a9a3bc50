package app.editing.handlers

import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Fills the suit and background lists from the downloaded packs, next to the rewarded ad that
 * unlocks suits: thumbnails (small) for the lists, large images for the montage. Then the chosen
 * suit (the first at the start) and background are put on the photo, also when the screen comes
 * back from the eraser.
 */
fun RewardAdSuspend(screen: InitialFragment): suspend CoroutineScope.() -> Unit = {
    val context = screen.requireContext()
    screen.bottomSuitPaths = ArrayList(AppUtils.loadFilterFiles(context, 1952).filterNotNull())
    screen.suitPaths = ArrayList(AppUtils.loadFilterFiles(context, 1953).filterNotNull())
    screen.topSuitPaths = ArrayList(AppUtils.loadFilterFiles(context, 1950).filterNotNull())
    screen.backgroundPaths = ArrayList(AppUtils.loadFilterFiles(context, 1951).filterNotNull())
    screen.loadSuitAt(screen.selectedSuitIndex)
    screen.setMainBackgroundVisible(true)
}

/*
 * Suspend extension on ApplicationClass that initializes the app by loading ad settings.
 */
package app

import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass

suspend fun ApplicationClass.initApp() {
    this.loadAdSettings()
}

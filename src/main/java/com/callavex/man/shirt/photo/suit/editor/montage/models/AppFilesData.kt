/*
 * Gson reads response_code and the app_files string list; either stays null when absent.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

class AppFilesData {
    @SerializedName("response_code")
    var responseCode: String? = null

    @SerializedName("app_files")
    var appFiles: List<String>? = null
}

package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

/**
 * The pack list of getFeatureFiles.php, in the fixed order of MainActivity.downloadFiles.
 */
class FilesData {
    @SerializedName("response_code")
    var responseCode: String? = null

    @SerializedName("files")
    var files: ArrayList<String>? = null
}

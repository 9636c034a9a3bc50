package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

/**
 * The face segmentation result: the photo with its background removed, as a base64 PNG.
 */
class EraserData {
    @SerializedName("response_code")
    var responseCode: String? = null

    @SerializedName("image")
    var image: String? = null
}

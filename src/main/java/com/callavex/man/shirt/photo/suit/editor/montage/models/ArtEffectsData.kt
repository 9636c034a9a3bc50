/*
 * Gson reads one response that may carry the effect list, the applied-effect image, or both, each
 * null when its key is absent; ArtEffect holds one entry's id and value.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

class ArtEffectsData {
    @SerializedName("response_code")
    var responseCode: String? = null

    @SerializedName("response_msg")
    var responseMsg: String? = null

    @SerializedName("art_effects")
    var artEffects: List<ArtEffect>? = null

    // The image with the applied effect, a base64 PNG (applyArtEffect.php)
    @SerializedName("art_image")
    var artImage: String? = null

    class ArtEffect {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("art_value")
        var artValue: String? = null
    }
}

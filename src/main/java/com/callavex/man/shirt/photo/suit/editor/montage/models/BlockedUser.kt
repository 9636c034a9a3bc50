/*
 * One blocked account as Gson reads it; user_image keeps its JSON key as the property name.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

class BlockedUser {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("full_name")
    var fullName: String? = null

    @SerializedName("user_image")
    var user_image: String? = null
}

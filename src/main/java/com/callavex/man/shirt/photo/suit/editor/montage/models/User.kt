package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as login.php returns it; stored as JSON in prefs "user".
 */
class User {
    @SerializedName("user_id")
    var uid: String = ""

    @SerializedName("social_id")
    var socialId: String = ""

    @SerializedName("full_name")
    var fullName: String? = null

    @SerializedName("user_image")
    var userImage: String? = null

    @SerializedName("uploads")
    var uploads: String? = null
}

package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

/**
 * The answer of login.php: the signed-in user, stored as JSON in prefs "user".
 */
class UserData {
    @SerializedName("response_code")
    var responseCode: String? = null

    @SerializedName("response_msg")
    var responseMsg: String? = null

    @SerializedName("user")
    var user: User? = null
}

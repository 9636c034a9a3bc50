/*
 * Gson reads the response code, message and list of BlockedUser entries; the list stays null when
 * absent.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

class BlockedUsersData {
    @SerializedName("response_code")
    var responseCode: String? = null

    @SerializedName("response_msg")
    var responseMsg: String? = null

    @SerializedName("blocked_users")
    var blockedUsers: ArrayList<BlockedUser>? = null
}

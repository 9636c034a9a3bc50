/*
 * Gson builds each entry of posts as an AllPostModel, the declared element type, so no entry is
 * ever a MyPostModel.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.models

import com.google.gson.annotations.SerializedName

/**
 * A page of get_post.php or get_user_post.php.
 */
class PostData {
    @SerializedName("response_code")
    var responseCode: String? = null

    @SerializedName("response_msg")
    var responseMsg: String? = null

    @SerializedName("posts")
    var posts: ArrayList<AllPostModel>? = null
}

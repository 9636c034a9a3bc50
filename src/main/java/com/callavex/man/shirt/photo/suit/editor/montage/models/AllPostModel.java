/*
 * Gson maps each post of the response onto these private fields by their JSON keys. Every field
 * can be read, but only the like count and the liked flag have setters, so those two are the only
 * values that can change after Gson builds the object.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.models;

import com.google.gson.annotations.SerializedName;

/**
 * A post of get_post.php. postImage is a file name under AppConfig.postPhotoUrl; liked is 1 when
 * the requesting user likes the post, 0 otherwise.
 */
public class AllPostModel {

    @SerializedName("post_id")
    private String postId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("user_image")
    private String userImage;

    @SerializedName("post_image")
    private String postImage;

    @SerializedName("post_description")
    private String postDescription;

    /**
     * Starts as "0", so a post whose response omits post_like_count still has a count string
     * instead of null.
     */
    @SerializedName("post_like_count")
    private String postLikeCount = "0";

    /**
     * A boxed Integer, so it stays null when the key is absent; unboxing it then throws, so check
     * for null before comparing it as a number.
     */
    @SerializedName("liked")
    private Integer liked;

    @SerializedName("post_date")
    private String postDate;

    @SerializedName("image_app_url")
    private String imageAppUrl;

    public String getPostId() {
        return postId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getPostImage() {
        return postImage;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public String getPostLikeCount() {
        return postLikeCount;
    }

    /**
     * Takes the count as a string as is; nothing here parses it or checks its range.
     */
    public void setPostLikeCount(String postLikeCount) {
        this.postLikeCount = postLikeCount;
    }

    public Integer getLiked() {
        return liked;
    }

    public void setLiked(Integer liked) {
        this.liked = liked;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getImageAppUrl() {
        return imageAppUrl;
    }
}

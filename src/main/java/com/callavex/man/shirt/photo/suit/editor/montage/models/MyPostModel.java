package com.callavex.man.shirt.photo.suit.editor.montage.models;

/**
 * A post of the signed-in user (get_user_post.php), with the same fields as a post of the feed.
 */
public class MyPostModel extends AllPostModel {
}

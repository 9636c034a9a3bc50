/*
 * Forwards a post action to a listener held in a static field on MyPostAdapter. When the callback
 * fires with true, it passes the post id, the user id and the social id, in that order. Nothing
 * happens if the flag is false or no listener is set.
 */
package app.adapters;

import app.callbacks.BooleanCallback;
import app.callbacks.TripleStringCallback;

import com.callavex.man.shirt.photo.suit.editor.montage.models.MyPostModel;
import com.callavex.man.shirt.photo.suit.editor.montage.models.User;

/**
 * A custom callback for post actions.
 */
public final class PostActionCallback implements BooleanCallback {

    public final MyPostModel model;
    public final User user;
    public final MyPostAdapter.MyPostViewHolder holder;

    public PostActionCallback(MyPostModel model,
                              User user,
                              MyPostAdapter.MyPostViewHolder holder) {

        this.model = model;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onToggled(boolean toggled) {
        if (toggled) {
            // The static field is read at toggle time, so a listener set or cleared after
            // construction is seen here.
            TripleStringCallback callback = MyPostAdapter.callback;
            if (callback != null) {
                String postId = model.getPostId();
                String uid = user.getUid();
                String socialId = user.getSocialId();
                holder.getBindingAdapterPosition();
                // The argument order is post id, uid, social id, and the receiver must expect that
                // order.
                callback.onResult(postId, uid, socialId);
            }
        }
    }
}

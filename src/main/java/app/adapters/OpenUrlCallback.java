/*
 * Opens a post's app link with an ACTION_VIEW intent, but only when the callback reports true.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.callbacks.BooleanCallback;

import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel;

/**
 * A custom callback to open URL.
 */
public final class OpenUrlCallback implements BooleanCallback {

    public final AllPostModel post;
    public final Context context;

    public OpenUrlCallback(Context context,
                           AllPostModel post) {

        this.post = post;
        this.context = context;
    }

    @Override
    public void onToggled(boolean toggled) {
        if (toggled) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link is read from the post at toggle time, so changes to the model after
                // construction are used.
                intent.setData(Uri.parse(post.getImageAppUrl()));
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure, such as a link no app can open, is logged and ignored, so the
                // caller sees no error.
                e.printStackTrace();
            }
        }
    }
}

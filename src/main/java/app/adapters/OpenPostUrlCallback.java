/*
 * Opens a user's own post link in whatever app handles it when the callback fires with true. Any
 * other value does nothing.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.callbacks.BooleanCallback;

import com.callavex.man.shirt.photo.suit.editor.montage.models.MyPostModel;

/**
 * A custom callback to open the post URL.
 */
public final class OpenPostUrlCallback implements BooleanCallback {

    public final MyPostModel model;
    public final Context context;

    public OpenPostUrlCallback(Context context,
                               MyPostModel model) {

        this.model = model;
        this.context = context;
    }

    @Override
    public void onToggled(boolean toggled) {
        if (toggled) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URI comes from the post model when the callback fires, not when it is built.
                intent.setData(Uri.parse(model.getImageAppUrl()));
                context.startActivity(intent);
            } catch (Exception e) {
                // Failures are only logged, including having no app that can handle the link, so a
                // click never crashes the screen.
                e.printStackTrace();
            }
        }
    }
}

/*
 * Starts a file download for the stored image list whenever it is toggled. The boolean value is
 * ignored, so true and false act the same.
 */
package app.callback;

import app.callbacks.BooleanCallback;

import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity;

import java.util.ArrayList;

/**
 * A custom callback for image list.
 */
public final class ImageListCallback implements BooleanCallback {

    public final MainActivity activity;
    /**
     * Stored as the reference the caller passed, so later changes to that list are seen by the
     * download call.
     */
    public final ArrayList<String> images;

    public ImageListCallback(MainActivity activity, ArrayList<String> images) {
        this.images = images;
        this.activity = activity;
    }

    @Override
    public void onToggled(boolean toggled) {
        MainActivity.downloadFiles(activity, images);
    }
}

/*
 * Routes a click on the album screen to one of two handlers of the activity, chosen by the mode
 * given at construction.
 */
package com.callavex.fishbun.ui.album.ui;

import android.view.View;

public final class AlbumClickListener implements View.OnClickListener {
    public final AlbumActivity activity;
    public final int mode;

    public AlbumClickListener(AlbumActivity albumActivity, int i) {
        this.mode = i;
        this.activity = albumActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        AlbumActivity albumActivity = this.activity;
        // Mode 0 handles the camera click, and any other value handles the empty-view click; the
        // clicked view is passed on.
        switch (i) {
            case 0:
                AlbumActivity.onCameraClick(albumActivity, view);
                return;
            default:
                AlbumActivity.onEmptyViewClick(albumActivity, view);
                return;
        }
    }
}

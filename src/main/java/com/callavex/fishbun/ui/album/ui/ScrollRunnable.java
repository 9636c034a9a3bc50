/*
 * Defers showing a message over a RecyclerView, passing the stored string to the album or picker
 * screen's message routine chosen by mode.
 */
package com.callavex.fishbun.ui.album.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.fishbun.ui.picker.PickerActivity;

public final class ScrollRunnable implements Runnable {
    public final String folderName;
    public final int mode;
    public final RecyclerView view;

    public ScrollRunnable(RecyclerView recyclerView, String str, int i) {
        this.mode = i;
        this.view = recyclerView;
        this.folderName = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        String str = this.folderName;
        RecyclerView recyclerView = this.view;
        // Mode 0 uses the album screen, mode 1 uses the picker's plain message, and any other
        // value, such as 2, uses the picker's limit message.
        switch (i) {
            case 0:
                AlbumActivity.showMessage(recyclerView, str);
                return;
            case 1:
                PickerActivity.showMessage(recyclerView, str);
                return;
            default:
                PickerActivity.showLimitMessage(recyclerView, str);
                return;
        }
    }
}

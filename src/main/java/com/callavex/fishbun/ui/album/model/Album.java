package com.callavex.fishbun.ui.album.model;

import android.net.Uri;

/**
 * One image folder (MediaStore bucket). Id 0 stands for all images.
 */
public final class Album {
    public final long id;
    public final String displayName;
    public final Uri thumbnailPath;
    public int counter;

    public Album(long id, String displayName, Uri thumbnailPath, int counter) {
        this.id = id;
        this.displayName = displayName;
        this.thumbnailPath = thumbnailPath;
        this.counter = counter;
    }
}

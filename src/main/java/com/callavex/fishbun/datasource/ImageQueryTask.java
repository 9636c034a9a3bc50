/*
 * Wraps one of two image queries on a data source in a Callable, with the id and both lists fixed
 * at construction.
 */
package com.callavex.fishbun.datasource;

import java.util.List;
import java.util.concurrent.Callable;

public final class ImageQueryTask implements Callable {
    public final List albums;
    public final ImageDataSourceImpl dataSource;
    public final long id;
    public final List images;
    public final int mode;

    public ImageQueryTask(long j, ImageDataSourceImpl imageDataSourceImpl, List list, List list2, int i) {
        this.mode = i;
        this.id = j;
        this.dataSource = imageDataSourceImpl;
        this.images = list;
        this.albums = list2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int i = this.mode;
        ImageDataSourceImpl imageDataSourceImpl = this.dataSource;
        long j = this.id;
        List list = this.albums;
        List list2 = this.images;
        // Mode 0 runs the image-list query, and every other mode, for example 1, runs the
        // album-image query; both receive the images list before the albums list.
        switch (i) {
            case 0:
                return ImageDataSourceImpl.queryImageList(j, imageDataSourceImpl, list2, list);
            default:
                return ImageDataSourceImpl.queryAlbumImageList(j, imageDataSourceImpl, list2, list);
        }
    }
}

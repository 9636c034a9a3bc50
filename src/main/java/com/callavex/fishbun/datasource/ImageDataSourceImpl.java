/*
 * Reads image rows from MediaStore's external images, newest first by date added, and builds
 * content URIs from their ids. queryImageList lists one bucket or all images, and
 * queryAlbumImageList groups every image by bucket behind an all-images album. The public getters
 * hand out Callables that the screens run on the shared single-thread EXECUTOR, so queries run one
 * at a time in the order submitted. createImageUri and deleteImageUri add and remove the pending
 * row that the camera writes into.
 */
package com.callavex.fishbun.datasource;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.callavex.fishbun.ui.album.model.Album;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's images from MediaStore, newest first. The queries are Callables that the screens
 * run on {@link #EXECUTOR}.
 */
public final class ImageDataSourceImpl {
    /**
     * A single thread, so a slow query delays the next one instead of running alongside it.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private final ContentResolver resolver;
    private final String allViewTitle;

    public ImageDataSourceImpl(ContentResolver resolver, String allViewTitle) {
        this.resolver = resolver;
        this.allViewTitle = allViewTitle;
    }

    /**
     * The images of one bucket; bucket id 0 gives all images.
     */
    @SuppressWarnings("unchecked")
    public Callable<List<Uri>> getAllBucketImageUri(long bucketId) {
        return new ImageQueryTask(bucketId, this, new ArrayList<Uri>(), new ArrayList<Album>(), 0);
    }

    /**
     * The buckets that hold images, after an "all images" album (id 0) when there is any image.
     */
    @SuppressWarnings("unchecked")
    public Callable<List<Album>> getAlbumList() {
        return new ImageQueryTask(0, this, new ArrayList<Uri>(), new ArrayList<Album>(), 1);
    }

    @SuppressWarnings("unchecked")
    static List<Uri> queryImageList(long bucketId, ImageDataSourceImpl dataSource, List images, List albums) {
        // Bucket id 0 applies no filter. Any other id becomes a bound argument; for example, 42
        // gives "BUCKET_ID = ?" with "42".
        String selection = bucketId == 0 ? null : MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] args = bucketId == 0 ? null : new String[]{String.valueOf(bucketId)};
        // try-with-resources closes the cursor, and a null cursor leaves the list unchanged.
        try (Cursor cursor = dataSource.resolver.query(IMAGES,
                new String[]{MediaStore.Images.Media._ID}, selection, args, ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is _ID, the only column projected; appending it to the collection URI
                // gives each image's content URI.
                images.add(ContentUris.withAppendedId(IMAGES, cursor.getLong(0)));
            }
        }
        // Appends to the list passed in and returns that same list.
        return images;
    }

    @SuppressWarnings("unchecked")
    static List<Album> queryAlbumImageList(long id, ImageDataSourceImpl dataSource, List images, List albums) {
        // LinkedHashMap keeps buckets in the order they are first met. Rows come newest first, so
        // each bucket's first row is its newest image, and buckets are ordered by that image.
        Map<Long, Album> buckets = new LinkedHashMap<>();
        try (Cursor cursor = dataSource.resolver.query(IMAGES, new String[]{
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(IMAGES, cursor.getLong(0));
                images.add(uri);
                // The newest image of a bucket is its thumbnail.
                Album album = buckets.get(cursor.getLong(1));
                if (album == null) {
                    album = new Album(cursor.getLong(1), cursor.getString(2), uri, 0);
                    buckets.put(album.id, album);
                }
                // Counts every row, including the first, because a new album starts at 0. For
                // example, rows A in bucket 5, B in bucket 7 and C in bucket 5 give bucket 5 with
                // thumbnail A and count 2, bucket 7 with B and 1, and an all-images album with A
                // and 3.
                album.counter++;
            }
        }
        // With no images at all, the list stays empty, which the album screen shows as its
        // no-image message.
        if (!images.isEmpty()) {
            albums.add(new Album(0, dataSource.allViewTitle, (Uri) images.get(0), images.size()));
        }
        albums.addAll(buckets.values());
        return albums;
    }

    /**
     * A new MediaStore image for the camera to write into.
     */
    public Uri createImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Returns the new row's URI, or null if the insert fails.
        return resolver.insert(IMAGES, values);
    }

    public void deleteImageUri(Uri uri) {
        resolver.delete(uri, null, null);
    }
}

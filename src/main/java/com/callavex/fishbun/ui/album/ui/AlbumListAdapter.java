/*
 * Binds a list of albums to RecyclerView rows. Each row shows a thumbnail through the shared
 * ImageAdapter, the album's name and its count, and a tap on it calls the owning AlbumActivity's
 * openPicker with that album. The list starts empty and is replaced whole by setAlbumList, which
 * rebinds every row; rows read it by position.
 */
package com.callavex.fishbun.ui.album.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.fishbun.R;
import com.callavex.fishbun.adapter.image.ImageAdapter;
import com.callavex.fishbun.ui.album.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The album rows: thumbnail, name and image count. A row opens its album in the picker.
 */
public final class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {
    private final AlbumActivity activity;
    private final ImageAdapter imageAdapter;
    /**
     * Starts empty so getItemCount is zero before any albums arrive. setAlbumList stores the
     * caller's list by reference, so later changes by the caller appear only after another notify.
     */
    private List<Album> albumList = new ArrayList<>();

    AlbumListAdapter(AlbumActivity activity, ImageAdapter imageAdapter) {
        this.activity = activity;
        this.imageAdapter = imageAdapter;
    }

    void setAlbumList(List<Album> albumList) {
        this.albumList = albumList;
        // Rebinds every row, since the new list may differ in size and order from the old one; no
        // per-item diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Album album = albumList.get(position);
        imageAdapter.loadImage(holder.imgAlbumThumb, album.thumbnailPath);
        holder.txtAlbumName.setText(album.displayName);
        holder.txtAlbumCount.setText(String.valueOf(album.counter));
        // Set on every bind, replacing the listener from whatever album this recycled holder
        // showed before, so a tap opens the album bound now.
        holder.itemView.setOnClickListener(v -> activity.openPicker(album));
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Looks up the three child views once per inflated row so binds skip findViewById.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgAlbumThumb;
        final TextView txtAlbumName;
        final TextView txtAlbumCount;

        ViewHolder(View view) {
            super(view);
            imgAlbumThumb = view.findViewById(R.id.img_album_thumb);
            txtAlbumName = view.findViewById(R.id.txt_album_name);
            txtAlbumCount = view.findViewById(R.id.txt_album_count);
        }
    }
}

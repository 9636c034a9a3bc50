/*
 * Maps grid positions to FishBun.pickerImages, shifted by one when the camera is on so that
 * position 0 is the camera tile. Each image cell shows its one-based place in selectedImages. The
 * thumbnail and the count button get PickerClickListener instances with codes 0 and 1, and the
 * static handlers report back to PickerActivity, which owns the refresh and the finish logic.
 */
package com.callavex.fishbun.ui.picker;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.fishbun.FishBun;
import com.callavex.fishbun.R;
import com.callavex.fishbun.ui.album.ui.ScrollRunnable;

/**
 * The picker grid: a camera tile first when the camera is on, then the album's images, each with
 * its place in the selection (empty when not checked).
 */
public final class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_IMAGE = 1;

    private final PickerActivity activity;
    private final FishBun fishBun;

    PickerAdapter(PickerActivity activity, FishBun fishBun) {
        this.activity = activity;
        this.fishBun = fishBun;
    }

    /**
     * Every step from a grid position to a list index subtracts this; with the camera on, position
     * 3 shows pickerImages index 2.
     */
    private int offset() {
        return fishBun.isCamera ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only when the camera is on.
        return position < offset() ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View header = inflater.inflate(R.layout.header_item, parent, false);
            header.findViewById(R.id.rel_header_area).setOnClickListener(v -> activity.takePicture());
            // RecyclerView.ViewHolder is abstract, and the header needs no fields, so an empty
            // anonymous subclass is enough.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        ViewHolderImage holder = new ViewHolderImage(inflater.inflate(R.layout.picker_item, parent, false));
        // Listeners are set once, at creation, with the holder; the handlers read its adapter
        // position at tap time, so a recycled cell acts on the image it shows now.
        holder.imgThumbImage.setOnClickListener(new PickerClickListener(this, holder, 0));
        holder.btnThumbCount.setOnClickListener(new PickerClickListener(this, holder, 1));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderImage) {
            ViewHolderImage imageHolder = (ViewHolderImage) holder;
            // With the camera on, position 1 maps to index 0.
            Uri image = fishBun.pickerImages.get(position - offset());
            fishBun.imageAdapter.loadImage(imageHolder.imgThumbImage, image);
            int index = fishBun.selectedImages.indexOf(image);
            // An unchecked image has index -1 and an empty label; the second image checked shows
            // "2".
            imageHolder.btnThumbCount.setText(index < 0 ? "" : String.valueOf(index + 1));
        }
    }

    @Override
    public int getItemCount() {
        // The camera tile is counted too, so an empty album still shows one cell when the camera
        // is on.
        return fishBun.pickerImages.size() + offset();
    }

    public static void onImageClick(PickerAdapter adapter, ViewHolderImage holder, View view) {
        // Passes an index into pickerImages rather than a grid position, which is what
        // DetailImageActivity expects.
        adapter.activity.openDetail(holder.getAdapterPosition() - adapter.offset());
    }

    /**
     * Checks or unchecks the image; past the maximum it says so instead.
     */
    public static void onCountClick(PickerAdapter adapter, ViewHolderImage holder, View view) {
        // A successful remove means the image was checked, and it is now unchecked. An add happens
        // only while the selection is not full; otherwise the limit message is posted on the
        // picker list and nothing changes.
        FishBun fishBun = adapter.fishBun;
        Uri image = fishBun.pickerImages.get(holder.getAdapterPosition() - adapter.offset());
        if (!fishBun.selectedImages.remove(image)) {
            if (fishBun.isFull()) {
                RecyclerView list = adapter.activity.recyclerPickerList;
                list.post(new ScrollRunnable(list, fishBun.limitReachedMessage(adapter.activity), 2));
                return;
            }
            fishBun.selectedImages.add(image);
        }
        // Called after both a check and an uncheck, since an uncheck renumbers every later
        // selection: unchecking the first of three turns labels 2 and 3 into 1 and 2.
        adapter.activity.onSelectionChanged();
    }

    /**
     * Public because the public static click handlers take it as a parameter; it holds the
     * thumbnail and the count label.
     */
    public static final class ViewHolderImage extends RecyclerView.ViewHolder {
        final ImageView imgThumbImage;
        final TextView btnThumbCount;

        ViewHolderImage(View view) {
            super(view);
            imgThumbImage = view.findViewById(R.id.img_thumb_image);
            btnThumbCount = view.findViewById(R.id.btn_thumb_count);
        }
    }
}

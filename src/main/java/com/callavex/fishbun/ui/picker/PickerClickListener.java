/*
 * Dispatches clicks for one image view holder to the picker adapter, carrying the holder that was
 * bound when the listener was created.
 */
package com.callavex.fishbun.ui.picker;

import android.view.View;

public final class PickerClickListener implements View.OnClickListener {
    public final PickerAdapter adapter;
    public final PickerAdapter.ViewHolderImage holder;
    public final int mode;

    public PickerClickListener(PickerAdapter pickerAdapter, PickerAdapter.ViewHolderImage viewHolderImage, int i) {
        this.mode = i;
        this.adapter = pickerAdapter;
        this.holder = viewHolderImage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        PickerAdapter.ViewHolderImage viewHolderImage = this.holder;
        PickerAdapter pickerAdapter = this.adapter;
        // Mode 0 treats the click as an image click and any other mode as a count click; both get
        // the adapter, the captured holder and the clicked view.
        switch (i) {
            case 0:
                PickerAdapter.onImageClick(pickerAdapter, viewHolderImage, view);
                return;
            default:
                PickerAdapter.onCountClick(pickerAdapter, viewHolderImage, view);
                return;
        }
    }
}

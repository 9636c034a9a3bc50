/*
 * Switches a magic-brush fragment to a preset mode when a toggle turns on.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.magicBrush;

import app.callbacks.BooleanCallback;

public final class MagicBrushListener implements BooleanCallback {
    public final MagicBrushFragment fragment;
    public final int value;

    public MagicBrushListener(MagicBrushFragment magicBrushFragment, int i) {
        this.fragment = magicBrushFragment;
        this.value = i;
    }

    @Override
    public final void onToggled(boolean z) {
        // Only a true toggle acts, and false leaves the fragment untouched; the mode is stored
        // before updateBrush is called.
        if (z) {
            MagicBrushFragment magicBrushFragment = this.fragment;
            magicBrushFragment.selectedMode = this.value;
            magicBrushFragment.updateBrush(1990);
        }
    }
}

package app.eraser;

import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.eraser.EraserFragment;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.eraser.EraserView;

/**
 * A custom callback for an eraser view.
 */
public final class EraserCallback implements EraserView.EraserListener {

    public final EraserFragment fragment;

    public EraserCallback(EraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPercentUpdate(int percent) {
        // runOnUiThread runs at once on the main thread and posts otherwise. requireActivity
        // throws once the fragment is detached. The edit that reported its share is done, so a
        // waiting loader goes away.
        fragment.requireActivity().runOnUiThread(fragment::finishTask);
    }
}

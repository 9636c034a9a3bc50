/*
 * Handles context-menu creation for a view by reading TextArtView's default tag into a local,
 * adding no menu items.
 */
package app.editor;

import android.view.ContextMenu;
import android.view.View;

public final class ContextMenuListener implements View.OnCreateContextMenuListener {
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int defaultTag = TextArtView.DEFAULT_TAG;
    }
}

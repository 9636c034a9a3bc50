/*
 * Turns one integer action code into a dialog button handler that dismisses the dialog for some
 * codes. Codes 0, 1 and 2 dismiss behind a null check and catch any exception. Codes 3 and 5 read
 * a static field from an editing fragment and then dismiss. Codes 4 and 6, and any other value,
 * only read a static field and never call dismiss.
 */
package app.adapters;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import app.editor.TextEditorDialogFragment;

import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.magicBrush.MagicBrushFragment;
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.neon.NeonFragment;
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.splashEffect.SplashEffectFragment;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction and picks the branch in onClick, so one listener instance always
     * behaves the same way.
     */
    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 5:
                int i = SplashEffectFragment.currentValue;
                dialog.dismiss();
                break;
            case 0:
                // If dialog is null nothing happens, and a failing dismiss is only logged, so the
                // click handler never throws.
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                LinearLayout linearLayout = MagicBrushFragment.containerLayout;
                dialog.dismiss();
                break;
            case 6:
                int splashValue = SplashEffectFragment.currentValue;
                break;
            case 4:
                int value = NeonFragment.DEFAULT_VALUE;
                break;
            default:
                // Any code outside 0 to 6 ends up here.
                String tag = TextEditorDialogFragment.tag;
        }
    }
}

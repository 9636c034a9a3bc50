/*
 * Holds one ImageView and two RelativeLayouts under a RelativeLayout root. The constructor only
 * stores the references passed to it, so the caller must locate every view first; getRoot returns
 * the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FourPanelBinding implements ViewBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RelativeLayout leftLayout;
    @NonNull
    public final RelativeLayout rightLayout;
    @NonNull
    public final RelativeLayout rootLayout;

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }

    public FourPanelBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView imageView, @NonNull RelativeLayout leftLayout, @NonNull RelativeLayout rightLayout) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }
}

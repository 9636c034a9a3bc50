/*
 * Holds two ImageViews and two LinearLayouts under a RelativeLayout root, with getRoot returning
 * that root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImagePanelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final LinearLayout topLayout;

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }

    public ImagePanelBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView imageView, @NonNull ImageView secondImage, @NonNull LinearLayout topLayout, @NonNull LinearLayout bottomLayout) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.secondImage = secondImage;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
    }
}

/*
 * Holds four views of a layout with a RelativeLayout root: a CircleImageView, a LinearLayout and a
 * TextView. No inflate method is defined here, so the caller finds the views and passes them in;
 * getRoot returns the RelativeLayout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CircleAvatarBinding implements ViewBinding {
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final RelativeLayout rootLayout;

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }

    public CircleAvatarBinding(@NonNull RelativeLayout rootLayout, @NonNull CircleImageView avatar, @NonNull LinearLayout contentLayout, @NonNull TextView nameView) {
        this.rootLayout = rootLayout;
        this.avatar = avatar;
        this.contentLayout = contentLayout;
        this.nameView = nameView;
    }
}

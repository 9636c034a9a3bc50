/*
 * Holds the views of a row with a ConstraintLayout root: a CheckBox, an ImageView, a title
 * TextView and four LinearLayout sections. No inflate method is defined here, so whoever builds it
 * must find each view and pass them in the constructor's order; getRoot returns the
 * ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ListItemBinding implements ViewBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LinearLayout section1;
    @NonNull
    public final LinearLayout section2;
    @NonNull
    public final LinearLayout section3;
    @NonNull
    public final LinearLayout section4;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView title;

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }

    /**
     * The four sections are plain LinearLayout parameters, so swapping two of them at a call site
     * still compiles without error.
     */
    public ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull CheckBox checkBox, @NonNull ImageView imageView, @NonNull LinearLayout section1, @NonNull LinearLayout section2, @NonNull LinearLayout section3, @NonNull LinearLayout section4, @NonNull TextView title) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.imageView = imageView;
        this.section1 = section1;
        this.section2 = section2;
        this.section3 = section3;
        this.section4 = section4;
        this.title = title;
    }
}

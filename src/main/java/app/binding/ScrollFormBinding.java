/*
 * Exposes an EditText, a LinearLayout container and a RadioGroup held inside a ScrollView root,
 * which getRoot returns.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    public final EditText editText;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final ScrollView rootLayout;

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }

    /**
     * Of the seven views passed in, only the root, editText, container and radioGroup are kept as
     * fields.
     */
    public ScrollFormBinding(@NonNull ScrollView rootLayout, @NonNull Button button, @NonNull EditText editText, @NonNull ImageView imageView, @NonNull LinearLayout container, @NonNull RadioGroup radioGroup, @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.editText = editText;
        this.container = container;
        this.radioGroup = radioGroup;
    }
}

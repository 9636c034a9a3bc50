/*
 * Wraps a ScrollView root with typed references to an EditText, a LinearLayout and a RadioGroup.
 * The constructor receives a button, an image, a radio button and two text views along with these,
 * and getRoot returns the ScrollView.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ScrollFormBinding2 implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Callers read the chosen option from this group, for example through getCheckedRadioButtonId,
   * which yields -1 when nothing is selected.
   */
  @NonNull
  public final RadioGroup radioGroup;

  public ScrollFormBinding2(@NonNull ScrollView rootView, @NonNull Button btnContinue,
      @NonNull EditText editText, @NonNull ImageView imgCirc, @NonNull LinearLayout contentLayout,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioFair, @NonNull TextView txtSkin,
      @NonNull TextView txtSub) {
    this.rootView = rootView;
    this.editText = editText;
    this.contentLayout = contentLayout;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}

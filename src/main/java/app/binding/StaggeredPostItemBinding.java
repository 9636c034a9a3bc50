/*
 * Inflates the staggered post-item layout, checks its required children and returns a binding to
 * the image, avatar, date and name views. The lookups run in a fixed order inside a labeled block.
 * The first null breaks out, and the id left in id is reported by name in a NullPointerException.
 * The layout root doubles as layoutRoot, so both fields point to one LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.man.shirt.photo.suit.editor.montage.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class StaggeredPostItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewPost;

  @NonNull
  public final CircleImageView imageViewUser;

  /**
   * When built by inflate this is always the same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewFullName;

  public StaggeredPostItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewPost, @NonNull CircleImageView imageViewUser,
      @NonNull LinearLayout layoutRoot, @NonNull TextView textViewDate,
      @NonNull TextView textViewFullName) {
    this.rootView = rootView;
    this.imageViewPost = imageViewPost;
    this.imageViewUser = imageViewUser;
    this.layoutRoot = layoutRoot;
    this.textViewDate = textViewDate;
    this.textViewFullName = textViewFullName;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static StaggeredPostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the item comes back unattached and parent only supplies its layout
    // params.
    View rootView = inflater.inflate(R.layout.item_post_staggered, parent, false);
    // A failed lookup breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.imageViewPost;
      ImageView imageViewPost = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPost == null) {
        break missingId;
      }

      id = R.id.imageViewUser;
      CircleImageView imageViewUser = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUser == null) {
        break missingId;
      }

      // linearName must exist for inflation to succeed but is not stored in the binding.
      id = R.id.linearName;
      LinearLayout linearName = ViewBindings.findChildViewById(rootView, id);
      if (linearName == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a LinearLayout throws ClassCastException
      // after the first three ids are found, before the date and name checks run.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewFullName;
      TextView textViewFullName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFullName == null) {
        break missingId;
      }

      // root is passed twice, filling both rootView and layoutRoot.
      return new StaggeredPostItemBinding(root, imageViewPost, imageViewUser, root,
          textViewDate, textViewFullName);
    }
    // For example, a missing textViewDate gives a message ending in id/textViewDate, and
    // textViewFullName is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

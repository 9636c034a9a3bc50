/*
 * Builds a binding for the post popup layout by inflating it without a parent and confirming that
 * each required child exists. inflate walks the ids in a fixed sequence inside a labeled block,
 * and the first absent view breaks out. The code after the block reports that id's resource name
 * in a NullPointerException. When all views are found, the constructor stores fourteen child views
 * and the RelativeLayout root as final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.ExpandableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PostPopupBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewDelete;

  @NonNull
  public final ImageView imageViewLike;

  @NonNull
  public final ImageView imageViewLikeAnim;

  @NonNull
  public final ImageView imageViewMore;

  @NonNull
  public final ImageView imageViewPost;

  @NonNull
  public final ImageView imageViewShare;

  @NonNull
  public final ImageView imageViewUnLikeAnim;

  @NonNull
  public final CircleImageView imageViewUser;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final TextView textViewDate;

  /**
   * Declared as ExpandableTextView, so the layout must use that class for this id, or the lookup
   * assignment in inflate fails with ClassCastException.
   */
  @NonNull
  public final ExpandableTextView textViewDescription;

  @NonNull
  public final TextView textViewFullName;

  @NonNull
  public final TextView textViewLikeCount;

  @NonNull
  public final TextView textViewTryIt;

  /**
   * Receives views already located by inflate. The many ImageView parameters share one type, so a
   * hand-built call with swapped arguments compiles but wires the wrong views.
   */
  public PostPopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageViewDelete,
      @NonNull ImageView imageViewLike, @NonNull ImageView imageViewLikeAnim,
      @NonNull ImageView imageViewMore, @NonNull ImageView imageViewPost,
      @NonNull ImageView imageViewShare, @NonNull ImageView imageViewUnLikeAnim,
      @NonNull CircleImageView imageViewUser, @NonNull ProgressBar progressBarLoading,
      @NonNull TextView textViewDate, @NonNull ExpandableTextView textViewDescription,
      @NonNull TextView textViewFullName, @NonNull TextView textViewLikeCount,
      @NonNull TextView textViewTryIt) {
    this.rootView = rootView;
    this.imageViewDelete = imageViewDelete;
    this.imageViewLike = imageViewLike;
    this.imageViewLikeAnim = imageViewLikeAnim;
    this.imageViewMore = imageViewMore;
    this.imageViewPost = imageViewPost;
    this.imageViewShare = imageViewShare;
    this.imageViewUnLikeAnim = imageViewUnLikeAnim;
    this.imageViewUser = imageViewUser;
    this.progressBarLoading = progressBarLoading;
    this.textViewDate = textViewDate;
    this.textViewDescription = textViewDescription;
    this.textViewFullName = textViewFullName;
    this.textViewLikeCount = textViewLikeCount;
    this.textViewTryIt = textViewTryIt;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the RelativeLayout root; every call gives the same instance.
    return rootView;
  }

  /**
   * Takes no parent, so the caller places the returned root wherever it is shown.
   */
  @NonNull
  public static PostPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the layout_ attributes on the layout's root
    // element are not turned into LayoutParams here. They only take effect once the root is added
    // to a container that generates them.
    View rootView = inflater.inflate(R.layout.dialog_post_popup, null, false);
    // A failed lookup breaks out with its id kept for the error below.
    int id;
    // For example, a missing linearLike leaves id at R.id.linearLike: the eight lookups before it
    // have passed and the ones after it are skipped.
    missingId: {
      id = R.id.imageViewDelete;
      ImageView imageViewDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDelete == null) {
        break missingId;
      }

      id = R.id.imageViewLike;
      ImageView imageViewLike = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLike == null) {
        break missingId;
      }

      id = R.id.imageViewLikeAnim;
      ImageView imageViewLikeAnim = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLikeAnim == null) {
        break missingId;
      }

      id = R.id.imageViewMore;
      ImageView imageViewMore = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMore == null) {
        break missingId;
      }

      id = R.id.imageViewPost;
      ImageView imageViewPost = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPost == null) {
        break missingId;
      }

      id = R.id.imageViewShare;
      ImageView imageViewShare = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShare == null) {
        break missingId;
      }

      id = R.id.imageViewUnLikeAnim;
      ImageView imageViewUnLikeAnim = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUnLikeAnim == null) {
        break missingId;
      }

      id = R.id.imageViewUser;
      CircleImageView imageViewUser = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUser == null) {
        break missingId;
      }

      // linearLike, linearLikeComment, linearName, relativeMiddle and relativeTop must exist but
      // are not kept in the binding, so a missing one still aborts inflation.
      id = R.id.linearLike;
      LinearLayout linearLike = ViewBindings.findChildViewById(rootView, id);
      if (linearLike == null) {
        break missingId;
      }

      id = R.id.linearLikeComment;
      RelativeLayout linearLikeComment = ViewBindings.findChildViewById(rootView, id);
      if (linearLikeComment == null) {
        break missingId;
      }

      id = R.id.linearName;
      LinearLayout linearName = ViewBindings.findChildViewById(rootView, id);
      if (linearName == null) {
        break missingId;
      }

      id = R.id.progressBarLoading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.relativeMiddle;
      RelativeLayout relativeMiddle = ViewBindings.findChildViewById(rootView, id);
      if (relativeMiddle == null) {
        break missingId;
      }

      id = R.id.relativeTop;
      RelativeLayout relativeTop = ViewBindings.findChildViewById(rootView, id);
      if (relativeTop == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      // A view of another class under this id fails the cast on assignment with ClassCastException
      // rather than reaching the missing-view error.
      ExpandableTextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewFullName;
      TextView textViewFullName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFullName == null) {
        break missingId;
      }

      id = R.id.textViewLikeCount;
      TextView textViewLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewLikeCount == null) {
        break missingId;
      }

      id = R.id.textViewTryIt;
      TextView textViewTryIt = ViewBindings.findChildViewById(rootView, id);
      if (textViewTryIt == null) {
        break missingId;
      }

      // A layout root that is not a RelativeLayout throws ClassCastException at this cast, after
      // every child lookup has already passed.
      return new PostPopupBinding((RelativeLayout) rootView, imageViewDelete, imageViewLike,
          imageViewLikeAnim, imageViewMore, imageViewPost, imageViewShare, imageViewUnLikeAnim,
          imageViewUser, progressBarLoading, textViewDate, textViewDescription, textViewFullName,
          textViewLikeCount, textViewTryIt);
    }
    // The resource name comes in package:type/entry form, for example ending in id/textViewTryIt,
    // which identifies the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Control reaches this point only through a break, so inflation either returns a complete
    // binding or throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

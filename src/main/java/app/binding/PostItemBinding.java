/*
 * Inflates the post-item layout and checks that each required child view exists before it builds a
 * binding that exposes fifteen child views plus the root. inflate runs the lookups in a fixed
 * order inside a labeled block, and the first lookup that returns null breaks out. The code after
 * the block turns the id that failed into a NullPointerException naming that resource. Only when
 * every lookup succeeds does control reach the constructor, which stores the found views in final
 * fields for callers to fill in.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.ExpandableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PostItemBinding implements ViewBinding {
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
   * Typed as the app's ExpandableTextView rather than a plain TextView, so the layout must use
   * that class for this id.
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
   * A plain View, so a widget of any type with this id satisfies the lookup.
   */
  @NonNull
  public final View viewId;

  /**
   * Takes views already located by inflate. Callers who build a binding by hand must keep the
   * argument order, because several parameters share the ImageView type and a swap would still
   * compile.
   */
  public PostItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageViewDelete,
      @NonNull ImageView imageViewLike, @NonNull ImageView imageViewLikeAnim,
      @NonNull ImageView imageViewMore, @NonNull ImageView imageViewPost,
      @NonNull ImageView imageViewShare, @NonNull ImageView imageViewUnLikeAnim,
      @NonNull CircleImageView imageViewUser, @NonNull ProgressBar progressBarLoading,
      @NonNull TextView textViewDate, @NonNull ExpandableTextView textViewDescription,
      @NonNull TextView textViewFullName, @NonNull TextView textViewLikeCount,
      @NonNull TextView textViewTryIt, @NonNull View viewId) {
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
    this.viewId = viewId;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the RelativeLayout root, which is the view a caller attaches to its parent.
    return rootView;
  }

  /**
   * parent may be null. When it is given, it only shapes the root's layout params, and the caller
   * decides when to add the root.
   */
  @NonNull
  public static PostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing false keeps the root detached from parent, while parent still supplies the
    // LayoutParams used for the width and height set in the layout.
    View rootView = inflater.inflate(R.layout.item_post, parent, false);
    // A failed lookup breaks out with its id kept for the error below.
    int id;
    // Falling out of this block always means a view was missing. For example, if imageViewLike is
    // absent, id still holds R.id.imageViewLike when the break happens, and the lookups after it
    // never run.
    missingId: {
      // Each id is assigned before its lookup so that id always names the view currently being
      // searched.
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

      // linearLikeComment, linearName and the three relative containers are looked up only to
      // require them. They are not passed to the binding, but a missing one still fails inflation.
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

      id = R.id.relativeBottom;
      RelativeLayout relativeBottom = ViewBindings.findChildViewById(rootView, id);
      if (relativeBottom == null) {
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
      // The generic lookup is cast on assignment, so a view of another class under this id throws
      // ClassCastException here instead of the missing-view error.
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

      id = R.id.viewId;
      View viewId = ViewBindings.findChildViewById(rootView, id);
      if (viewId == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of any other type throws
      // ClassCastException at this point.
      return new PostItemBinding((RelativeLayout) rootView, imageViewDelete, imageViewLike,
          imageViewLikeAnim, imageViewMore, imageViewPost, imageViewShare, imageViewUnLikeAnim,
          imageViewUser, progressBarLoading, textViewDate, textViewDescription, textViewFullName,
          textViewLikeCount, textViewTryIt, viewId);
    }
    // getResourceName yields the full package:type/entry form, for example ending in
    // id/imageViewLike, so the message names the exact view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Inflation ends with this exception, so no partially filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Keeps the profile screen's views as public final fields that the constructor sets once, and
 * getRoot returns the top layout. The avatar is a CircleImageView rather than a plain ImageView.
 * The three counts are the separate TextViews textViewLikes, textViewPhotos and textViewUploads.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Plain holder of the profile tab: avatar, name, login button, the three counts and the gallery.
 */
public final class ProfileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewNoImage;

  @NonNull
  public final CircleImageView imageViewProfile;

  @NonNull
  public final LinearLayout linearLoginButton;

  @NonNull
  public final LinearLayout linearNoDataFound;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewLikes;

  @NonNull
  public final TextView textViewLogin;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewPhotos;

  @NonNull
  public final TextView textViewUploads;

  /**
   * Typed only as View, so anything beyond the base View methods needs a cast.
   */
  @NonNull
  public final View view;

  /**
   * Twelve positional parameters, five of them TextView. Swapped TextViews compile and show their
   * text in the wrong place, so the order must match the fields.
   */
  public ProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageViewNoImage,
      @NonNull CircleImageView imageViewProfile, @NonNull LinearLayout linearLoginButton,
      @NonNull LinearLayout linearNoDataFound, @NonNull RecyclerView recyclerView,
      @NonNull TextView textViewLikes, @NonNull TextView textViewLogin,
      @NonNull TextView textViewName, @NonNull TextView textViewPhotos,
      @NonNull TextView textViewUploads, @NonNull View view) {
    this.rootView = rootView;
    this.imageViewNoImage = imageViewNoImage;
    this.imageViewProfile = imageViewProfile;
    this.linearLoginButton = linearLoginButton;
    this.linearNoDataFound = linearNoDataFound;
    this.recyclerView = recyclerView;
    this.textViewLikes = textViewLikes;
    this.textViewLogin = textViewLogin;
    this.textViewName = textViewName;
    this.textViewPhotos = textViewPhotos;
    this.textViewUploads = textViewUploads;
    this.view = view;
  }

  /**
   * Unlike the other bindings here, getRoot is declared final and returns View, so callers that
   * need ConstraintLayout methods must use the rootView field.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}

/*
 * Inflates the linear native-ad layout, whose root is a Google Mobile Ads NativeAdView, and
 * returns a binding to its icon, media, action and headline views. Lookups run in order inside a
 * labeled block, and the first missing child breaks out so its resource name goes into a
 * NullPointerException. The root is exposed twice, as rootView and nativeAdView, both the same
 * instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.callavex.man.shirt.photo.suit.editor.montage.R;

public final class UnifiedAdLinearBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final MediaView mediaView;

  /**
   * Identical to rootView and kept under this name, so callers can register the asset views and
   * set the ad on it through the NativeAdView API.
   */
  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final TextView textViewAction;

  @NonNull
  public final TextView textViewHeadline;

  public UnifiedAdLinearBinding(@NonNull NativeAdView rootView, @NonNull ImageView imageViewIcon,
      @NonNull MediaView mediaView, @NonNull NativeAdView nativeAdView,
      @NonNull TextView textViewAction, @NonNull TextView textViewHeadline) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.mediaView = mediaView;
    this.nativeAdView = nativeAdView;
    this.textViewAction = textViewAction;
    this.textViewHeadline = textViewHeadline;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedAdLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the ad view comes back unattached, with parent only supplying its
    // layout params.
    View rootView = inflater.inflate(R.layout.item_unified_ad_linear, parent, false);
    // A failed lookup breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.imageViewIcon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.mediaView;
      // MediaView is the ads SDK view for the main image or video. Because the type is exact, a
      // different view class with this id fails the assignment with ClassCastException.
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      // Cast rather than looked up, because the layout root itself is the NativeAdView. A root of
      // another type throws ClassCastException here, after the icon and media checks have passed.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      id = R.id.textViewAction;
      TextView textViewAction = ViewBindings.findChildViewById(rootView, id);
      if (textViewAction == null) {
        break missingId;
      }

      id = R.id.textViewHeadline;
      TextView textViewHeadline = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeadline == null) {
        break missingId;
      }

      // nativeAdView fills both the root and the nativeAdView parameters.
      return new UnifiedAdLinearBinding(nativeAdView, imageViewIcon, mediaView,
          nativeAdView, textViewAction, textViewHeadline);
    }
    // For example, a missing textViewHeadline leaves id at R.id.textViewHeadline, and the message
    // ends in id/textViewHeadline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

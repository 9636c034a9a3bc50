/*
 * Inflates and binds a native ad item for a staggered list, where the inflated root must be a
 * Google Mobile Ads NativeAdView. inflate builds the view without attaching it. It then finds the
 * icon, media view, action text and headline in that order and throws NullPointerException naming
 * the first missing id. The root is stored twice, as rootView and adView, so both fields reach the
 * same NativeAdView.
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

public final class UnifiedAdStaggeredBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final NativeAdView adView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView headlineText;

  public UnifiedAdStaggeredBinding(@NonNull NativeAdView rootView, @NonNull ImageView icon,
      @NonNull MediaView mediaView, @NonNull NativeAdView adView, @NonNull TextView actionText,
      @NonNull TextView headlineText) {
    this.rootView = rootView;
    this.icon = icon;
    this.mediaView = mediaView;
    this.adView = adView;
    this.actionText = actionText;
    this.headlineText = headlineText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedAdStaggeredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing false keeps the new view detached. parent, which may be null, only supplies layout
    // parameters, and the caller must add getRoot to a parent itself.
    View root = inflater.inflate(R.layout.item_unified_ad_staggered, parent, false);
    int id;
    // Breaks out with id set to the first required view that is missing.
    missingId: {
      id = R.id.imageViewIcon;
      ImageView icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mediaView;
      MediaView mediaView = ViewBindings.findChildViewById(root, id);
      if (mediaView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a NativeAdView; the cast runs only
      // once the icon and media view are found.
      NativeAdView adView = (NativeAdView) root;

      id = R.id.textViewAction;
      TextView actionText = ViewBindings.findChildViewById(root, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.textViewHeadline;
      TextView headlineText = ViewBindings.findChildViewById(root, id);
      if (headlineText == null) {
        break missingId;
      }

      return new UnifiedAdStaggeredBinding(adView, icon, mediaView, adView,
          actionText, headlineText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

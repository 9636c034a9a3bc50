/*
 * Binds the item_banner layout, which has a LinearLayout root holding a MaterialCardView and an
 * AdView. inflate finds cardView first and then googleAdView, and throws a NullPointerException
 * naming the first ID that is not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;
import com.callavex.man.shirt.photo.suit.editor.montage.R;

@SuppressWarnings("ALL")
public final class BannerItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootItem;
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final AdView addBanner;

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootItem;
    }

    public BannerItemBinding(@NonNull LinearLayout rootItem, @NonNull MaterialCardView cardView, @NonNull AdView addBanner) {
        this.rootItem = rootItem;
        this.cardView = cardView;
        this.addBanner = addBanner;
    }

    @NonNull
    public static BannerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // parent may be null; with attachToRoot false it only supplies layout params, and the
        // caller must add the returned root itself.
        View root = inflater.inflate(R.layout.item_banner, parent, false);
        // i tracks the ID being looked up, so the error message names the view that was missing.
        int i = R.id.cardView;
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(root, R.id.cardView);
        if (cardView != null) {
            i = R.id.googleAdView;
            AdView addBanner = (AdView) ViewBindings.findChildViewById(root, R.id.googleAdView);
            if (addBanner != null) {
                // The inflated root is cast to LinearLayout rather than looked up.
                return new BannerItemBinding((LinearLayout) root, cardView, addBanner);
            }
        }
        String missingId = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

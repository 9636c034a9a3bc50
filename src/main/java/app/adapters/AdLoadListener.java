/*
 * Swaps the ad placeholder in a post row for the ad itself: when loading succeeds, the loading
 * view is removed and the ad container appears.
 */
package app.adapters;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public final class AdLoadListener extends AdListener {

    public final AllPostAdapter.AllPostViewHolder holder;

    public AdLoadListener(AllPostAdapter.AllPostViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // GONE, not INVISIBLE, so the placeholder stops taking layout space.
        holder.binding.adLoadingView.setVisibility(View.GONE);
        holder.binding.adContainer.setVisibility(View.VISIBLE);
    }
}

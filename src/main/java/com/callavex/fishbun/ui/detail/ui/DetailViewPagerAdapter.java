/*
 * Supplies the detail pager with one inflated page per Uri, loaded through
 * ImageAdapter.loadDetailImage, and removes pages as the pager discards them. It holds the list it
 * was given by reference, so the page count follows that list.
 */
package com.callavex.fishbun.ui.detail.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.callavex.fishbun.R;
import com.callavex.fishbun.adapter.image.ImageAdapter;

import java.util.List;

/**
 * One page per image, loaded full size.
 */
public final class DetailViewPagerAdapter extends PagerAdapter {
    private final ImageAdapter imageAdapter;
    private final List<Uri> images;

    DetailViewPagerAdapter(ImageAdapter imageAdapter, List<Uri> images) {
        this.imageAdapter = imageAdapter;
        // DetailImageActivity passes FishBun's pickerImages here, so the pager pages over the
        // picker's current album.
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.detail_item, container, false);
        ImageView image = page.findViewById(R.id.img_detail_image);
        imageAdapter.loadDetailImage(image, images.get(position));
        // The page is attached to the container here because a PagerAdapter's instantiateItem is
        // responsible for adding its view; destroyItem removes it again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }
}

/*
 * Collects the picker's settings through chained setters. On start, it publishes itself as the
 * static current instance that the picker's screens read and write while they are open. The album
 * and picker screens take their limits, colours, messages and image adapter from it, and add
 * checked images to its shared selectedImages list. They end the pick through finishWithResult,
 * which returns that list under INTENT_PATH. Toolbar and banner setup live here, so each screen
 * applies them the same way.
 */
package com.callavex.fishbun;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.callavex.fishbun.adapter.image.ImageAdapter;
import com.callavex.fishbun.ui.album.ui.AlbumActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Image picker: the builder a screen configures, then the settings the picker's screens share
 * while it is open. The picked images come back as the "intent_path" extra (ArrayList of Uri).
 */
public final class FishBun {
    public static final String INTENT_PATH = "intent_path";

    // Settings of the picker that was started last.
    private static FishBun current;

    /**
     * Used only as the Context for launching the album screen.
     */
    private final Fragment fragment;

    public ImageAdapter imageAdapter;
    public int maxCount = 10;
    public int minCount = 1;
    public int adMode;
    public String adUnitId = "";
    public int pickerSpanCount = 4;
    public int colorActionBar = Color.BLACK;
    public int colorStatusBar = Color.BLACK;
    public boolean isStatusBarLight;
    public int colorActionBarTitle = Color.WHITE;
    public Drawable drawableHomeAsUpIndicator;
    public boolean isButtonInAlbumActivity;
    public boolean isCamera;
    /**
     * Mutable and shared: screens add URIs to this list directly, and its order is the order
     * handed back.
     */
    public ArrayList<Uri> selectedImages = new ArrayList<>();
    public boolean isAutomaticClose;
    public String titleAlbumAllView;
    public String titleActionBar;
    public String messageLimitReached;
    public String messageNothingSelected;
    // The images of the album open in the picker, paged through by the detail screen.
    public ArrayList<Uri> pickerImages = new ArrayList<>();

    private FishBun(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FishBun with(Fragment fragment) {
        return new FishBun(fragment);
    }

    public static FishBun current() {
        return current;
    }

    public FishBun setImageAdapter(ImageAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
        return this;
    }

    public FishBun setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public FishBun setMinCount(int count) {
        minCount = count;
        return this;
    }

    /**
     * Banner shown under the album and picker lists. Ad mode 1 uses the given ad unit id,
     * any other mode the picker's own "banner" id.
     */
    public FishBun setAdProvider(int adMode, String adUnitId) {
        this.adMode = adMode;
        this.adUnitId = adUnitId;
        return this;
    }

    public FishBun setPickerSpanCount(int spanCount) {
        pickerSpanCount = spanCount;
        return this;
    }

    public FishBun setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        colorActionBar = actionBarColor;
        colorStatusBar = statusBarColor;
        this.isStatusBarLight = isStatusBarLight;
        return this;
    }

    public FishBun setActionBarTitleColor(int color) {
        colorActionBarTitle = color;
        return this;
    }

    public FishBun setHomeAsUpIndicatorDrawable(Drawable drawable) {
        drawableHomeAsUpIndicator = drawable;
        return this;
    }

    /**
     * Lets the album screen finish the pick too, not only the picker screen.
     */
    public FishBun setButtonInAlbumActivity(boolean isButton) {
        isButtonInAlbumActivity = isButton;
        return this;
    }

    public FishBun hasCameraInPickerPage(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    /**
     * Images that start checked.
     */
    public FishBun setSelectedImages(ArrayList<Uri> selectedImages) {
        // Copies the list, so later changes to the caller's list do not reach the picker.
        this.selectedImages = new ArrayList<>(selectedImages);
        return this;
    }

    /**
     * Finishes the pick as soon as the maximum count is checked.
     */
    public FishBun setReachLimitAutomaticClose(boolean isAutomaticClose) {
        this.isAutomaticClose = isAutomaticClose;
        return this;
    }

    public FishBun setAllViewTitle(String title) {
        titleAlbumAllView = title;
        return this;
    }

    public FishBun setActionBarTitle(String title) {
        titleActionBar = title;
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String message) {
        messageLimitReached = message;
        return this;
    }

    public FishBun textOnNothingSelected(String message) {
        messageNothingSelected = message;
        return this;
    }

    public void startAlbumWithActivityResultCallback(ActivityResultLauncher<Intent> launcher) {
        // Must run before AlbumActivity starts, because it reads current() in onCreate. Starting a
        // second picker replaces the settings of the first.
        current = this;
        launcher.launch(new Intent(fragment.requireContext(), AlbumActivity.class));
    }

    public boolean isFull() {
        // Full at or above maxCount. For example, maxCount 10 with 10 selected is full, and so is
        // any count once maxCount is 0 or less.
        return selectedImages.size() >= maxCount;
    }

    public String limitReachedMessage(AppCompatActivity activity) {
        // A custom message is used word for word; otherwise the default string is formatted with
        // maxCount.
        return messageLimitReached != null ? messageLimitReached
                : activity.getString(R.string.msg_full_image, maxCount);
    }

    public String nothingSelectedMessage(AppCompatActivity activity) {
        // A custom message is used word for word; otherwise the default string is formatted with
        // minCount.
        return messageNothingSelected != null ? messageNothingSelected
                : activity.getString(R.string.msg_minimum_image, minCount);
    }

    /**
     * Finishes the pick with the checked images.
     */
    public void finishWithResult(AppCompatActivity activity) {
        // The extra carries the shared list itself. When this runs on the picker screen, its
        // RESULT_OK makes AlbumActivity finish in turn with the same list.
        activity.setResult(AppCompatActivity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(INTENT_PATH, selectedImages));
        activity.finish();
    }

    /**
     * Colours, title and up indicator of a picker screen's toolbar.
     */
    public void setUpToolbar(AppCompatActivity activity, Toolbar toolbar, String title) {
        // Must come before getSupportActionBar, which returns the toolbar's action bar only once
        // it is set.
        activity.setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(colorActionBar);
        toolbar.setTitleTextColor(colorActionBarTitle);
        activity.getWindow().setStatusBarColor(colorStatusBar);
        if (isStatusBarLight) {
            // Sets the window's system UI flags to the light status bar flag alone, giving dark
            // icons on a light colour.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (drawableHomeAsUpIndicator != null) {
            actionBar.setHomeAsUpIndicator(drawableHomeAsUpIndicator);
        }
    }

    public void showBanner(AppCompatActivity activity) {
        // Mode 1 uses the configured id, and any other mode uses the library's banner string. A
        // null or empty id adds nothing. The activity's layout must contain banner_container.
        String adUnitId = adMode == 1 ? this.adUnitId : activity.getString(R.string.banner);
        if (adUnitId == null || adUnitId.isEmpty()) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        ((ViewGroup) activity.findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}

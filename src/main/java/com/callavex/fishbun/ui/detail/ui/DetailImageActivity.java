/*
 * Shows the picker's image list in a ViewPager, starting at the position passed in the intent, and
 * keeps a count button in step with the shown image's place in the selection. Both lists live on
 * the shared FishBun.current() object, so a check or uncheck made here is what the picker grid
 * sees when it refreshes. The static handlers take the activity as an argument; onBackPressed goes
 * through the same back path as the back button.
 */
package com.callavex.fishbun.ui.detail.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.detail.DetailClickListener;

import com.callavex.fishbun.FishBun;
import com.callavex.fishbun.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * The picker's images full size, paged; the count button checks or unchecks the one shown.
 */
public class DetailImageActivity extends AppCompatActivity {
    public static final String EXTRA_POSITION = "position";

    private FishBun fishBun;
    private ViewPager vpDetailPager;
    private TextView btnDetailCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the pager adapter, updateCount and both handlers read
        // pickerImages and selectedImages from this same object.
        fishBun = FishBun.current();
        setContentView(R.layout.activity_detail_activity);
        vpDetailPager = findViewById(R.id.vp_detail_pager);
        btnDetailCount = findViewById(R.id.btn_detail_count);
        vpDetailPager.setAdapter(new DetailViewPagerAdapter(fishBun.imageAdapter, fishBun.pickerImages));
        // Defaults to page 0 when the extra is missing. The page-change listener is added after
        // this call, so the label for the first page comes from the explicit updateCount at the
        // end of onCreate.
        vpDetailPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        vpDetailPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCount();
            }
        });
        findViewById(R.id.btn_detail_back).setOnClickListener(new DetailClickListener(this, 0));
        btnDetailCount.setOnClickListener(new DetailClickListener(this, 1));
        // No page change has fired yet for the starting page, so the label is set here once.
        updateCount();
    }

    private void updateCount() {
        // indexOf gives -1 for an unchecked image, which shows an empty label; otherwise the label
        // is one-based, so the image third in selection order shows "3".
        int index = fishBun.selectedImages.indexOf(fishBun.pickerImages.get(vpDetailPager.getCurrentItem()));
        btnDetailCount.setText(index < 0 ? "" : String.valueOf(index + 1));
    }

    /**
     * Always reports RESULT_OK; the picker's launcher ignores the result and refreshes its grid in
     * either case.
     */
    public static void onBackClick(DetailImageActivity activity, View view) {
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    public static void onCountClick(DetailImageActivity activity, View view) {
        FishBun fishBun = activity.fishBun;
        Uri image = fishBun.pickerImages.get(activity.vpDetailPager.getCurrentItem());
        // A successful remove means the image was checked and is now unchecked, so a second tap
        // undoes the first.
        if (!fishBun.selectedImages.remove(image)) {
            // The limit is checked only on the add path, so unchecking still works at the limit;
            // when full, a long Snackbar shows the message and the label stays as it was.
            if (fishBun.isFull()) {
                Snackbar.make(view, fishBun.limitReachedMessage(activity), Snackbar.LENGTH_LONG).show();
                return;
            }
            fishBun.selectedImages.add(image);
        }
        activity.updateCount();
    }

    @Override
    public void onBackPressed() {
        // Passes a null view, which onBackClick never reads.
        onBackClick(this, null);
    }
}

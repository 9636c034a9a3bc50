/*
 * Shows one album's images, chosen by the album id in the intent, in a grid where they can be
 * checked, opened full size, or joined by a new camera photo. Images load on ImageDataSourceImpl's
 * executor and are copied into FishBun's shared pickerImages on the UI thread, after which
 * PickerAdapter rebinds. The detail screen returns through a launcher that always calls
 * onSelectionChanged, and a saved camera photo does the same. That call refreshes the grid and
 * finishes with the result once the selection is full and automatic close is on. The camera's
 * target Uri is kept in the saved state across recreation.
 */
package com.callavex.fishbun.ui.picker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callavex.fishbun.FishBun;
import com.callavex.fishbun.R;
import com.callavex.fishbun.datasource.ImageDataSourceImpl;
import com.callavex.fishbun.ui.album.ui.ScrollRunnable;
import com.callavex.fishbun.ui.detail.ui.DetailImageActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * The images of one album in a grid, where they are checked in order; done finishes the pick.
 */
public class PickerActivity extends AppCompatActivity {
    public static final String EXTRA_ALBUM_ID = "album_id";
    public static final String EXTRA_ALBUM_NAME = "album_name";

    private FishBun fishBun;
    private ImageDataSourceImpl dataSource;
    /**
     * Defaults to 0 when the intent has no album id, and is passed to the data source as it is.
     */
    private long albumId;
    /**
     * Package-private so PickerAdapter can post its limit message on this list.
     */
    RecyclerView recyclerPickerList;
    private PickerAdapter adapter;
    /**
     * The Uri handed to the camera. onCameraResult needs it to check or delete the photo, even in
     * an instance recreated while the camera was open.
     */
    private Uri cameraUri;
    private static final String STATE_CAMERA_URI = "camera_uri";

    /**
     * Registered as field initializers, so registration happens before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), this::onCameraResult);
    private final ActivityResultLauncher<Intent> detailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onSelectionChanged());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored first so a camera result delivered to this recreated instance still has its
            // target Uri.
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
        fishBun = FishBun.current();
        setContentView(R.layout.activity_photo_picker);
        albumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, 0);
        dataSource = new ImageDataSourceImpl(getContentResolver(), null);
        fishBun.setUpToolbar(this, findViewById(R.id.toolbar_picker_bar), getIntent().getStringExtra(EXTRA_ALBUM_NAME));
        recyclerPickerList = findViewById(R.id.recycler_picker_list);
        recyclerPickerList.setLayoutManager(new GridLayoutManager(this, fishBun.pickerSpanCount));
        adapter = new PickerAdapter(this, fishBun);
        recyclerPickerList.setAdapter(adapter);
        fishBun.showBanner(this);
        // Starts the first load; until it finishes, the grid shows whatever pickerImages already
        // held, plus the camera tile when the camera is on.
        loadImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    private void loadImages() {
        ImageDataSourceImpl.EXECUTOR.execute(() -> {
            List<Uri> images;
            try {
                // On any exception the stack trace is printed and nothing changes, so the grid
                // keeps its previous contents.
                images = dataSource.getAllBucketImageUri(albumId).call();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The shared list is cleared and refilled on the UI thread, so the adapter never binds
            // from a half-updated list.
            runOnUiThread(() -> {
                fishBun.pickerImages.clear();
                fishBun.pickerImages.addAll(images);
                adapter.notifyDataSetChanged();
            });
        });
    }

    void takePicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission this only asks for it and returns, so the camera tile must be
            // tapped again once it is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            return;
        }
        cameraUri = dataSource.createImageUri();
        // A null Uri from createImageUri means the camera is not launched.
        if (cameraUri != null) {
            cameraLauncher.launch(cameraUri);
        }
    }

    private void onCameraResult(Boolean saved) {
        // The result may be null, so it is compared with Boolean.TRUE instead of being unboxed.
        if (Boolean.TRUE.equals(saved)) {
            // The new photo is checked only when there is room, and either way the album is
            // reloaded so the photo shows in the grid.
            if (!fishBun.isFull()) {
                fishBun.selectedImages.add(cameraUri);
            }
            loadImages();
            onSelectionChanged();
        } else {
            // On cancel or failure, the Uri created for the camera is deleted.
            dataSource.deleteImageUri(cameraUri);
        }
    }

    void openDetail(int position) {
        // The position is an index into pickerImages without the camera tile; PickerAdapter
        // subtracts its offset before calling.
        detailLauncher.launch(new Intent(this, DetailImageActivity.class)
                .putExtra(DetailImageActivity.EXTRA_POSITION, position));
    }

    void onSelectionChanged() {
        adapter.notifyDataSetChanged();
        // With automatic close on, reaching the limit through any path that calls this returns the
        // result at once.
        if (fishBun.isAutomaticClose && fishBun.isFull()) {
            fishBun.finishWithResult(this);
        }
    }

    public static void showMessage(RecyclerView view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showLimitMessage(RecyclerView view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_album, menu);
        MenuItem done = menu.findItem(R.id.action_done);
        // The done item uses a custom action view, so a tap on the card is forwarded to
        // onOptionsItemSelected by hand.
        done.getActionView().findViewById(R.id.cardViewNext).setOnClickListener(v -> onOptionsItemSelected(done));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen without going through finishWithResult.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_done) {
            // Below minCount, done posts a ScrollRunnable with the nothing-selected message
            // instead of finishing; with a minCount of 1 and nothing checked, for example, the
            // screen stays open.
            if (fishBun.selectedImages.size() < fishBun.minCount) {
                recyclerPickerList.post(new ScrollRunnable(recyclerPickerList, fishBun.nothingSelectedMessage(this), 1));
            } else {
                fishBun.finishWithResult(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

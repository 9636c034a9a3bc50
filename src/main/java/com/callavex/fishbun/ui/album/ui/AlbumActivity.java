/*
 * Shows the device's image folders and routes the rest of the pick. It reads the shared FishBun
 * settings set by startAlbumWithActivityResultCallback and checks the read permission. It then
 * runs the album query on the data source's executor and shows either the list or an empty view
 * with a reason. Choosing a folder opens PickerActivity: a RESULT_OK from it ends this screen with
 * the selected images, and anything else reloads the folders. The camera button inserts a
 * MediaStore row, lets the camera fill it and adds the photo to the selection. The optional done
 * button finishes here once the minimum is met.
 */
package com.callavex.fishbun.ui.album.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callavex.fishbun.FishBun;
import com.callavex.fishbun.R;
import com.callavex.fishbun.datasource.ImageDataSourceImpl;
import com.callavex.fishbun.ui.album.model.Album;
import com.callavex.fishbun.ui.picker.PickerActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Map;

/**
 * First screen of the picker: the image folders. A folder opens the picker screen; the pick
 * finishes there, or here with the done button.
 */
public class AlbumActivity extends AppCompatActivity {
    private FishBun fishBun;
    private ImageDataSourceImpl dataSource;
    private RecyclerView recyclerAlbumList;
    private View groupAlbumEmpty;
    private TextView txtAlbumMsg;
    private AlbumListAdapter adapter;
    /**
     * The pending camera row. It is saved in onSaveInstanceState so onCameraResult can still add
     * or delete it after recreation.
     */
    private Uri cameraUri;
    private static final String STATE_CAMERA_URI = "state_camera_uri";

    /**
     * Registered as fields, before the activity starts, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);
    private final ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), this::onCameraResult);
    private final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPickerResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
        // Requires a picker started through startAlbumWithActivityResultCallback, since the
        // settings below are read from it.
        fishBun = FishBun.current();
        setContentView(R.layout.activity_photo_album);
        String allViewTitle = fishBun.titleAlbumAllView != null ? fishBun.titleAlbumAllView
                : getString(R.string.str_all_view);
        dataSource = new ImageDataSourceImpl(getContentResolver(), allViewTitle);
        fishBun.setUpToolbar(this, findViewById(R.id.toolbar_album_bar),
                fishBun.titleActionBar != null ? fishBun.titleActionBar : getString(R.string.title_toolbar));
        recyclerAlbumList = findViewById(R.id.recycler_album_list);
        recyclerAlbumList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumListAdapter(this, fishBun.imageAdapter);
        recyclerAlbumList.setAdapter(adapter);
        groupAlbumEmpty = findViewById(R.id.group_album_empty);
        txtAlbumMsg = findViewById(R.id.txt_album_msg);
        findViewById(R.id.iv_album_camera).setOnClickListener(new AlbumClickListener(this, 0));
        groupAlbumEmpty.setOnClickListener(new AlbumClickListener(this, 1));
        fishBun.showBanner(this);
        loadAlbums();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    private String[] permissions() {
        // Entry 0 is the read permission for the SDK level: READ_MEDIA_IMAGES from Tiramisu on,
        // READ_EXTERNAL_STORAGE before it. Entry 1 is the camera permission.
        return new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
    }

    private void loadAlbums() {
        String permission = permissions()[0];
        // Without the read permission, both permissions are requested. The reply comes back
        // through onPermissionResult, which calls this method again.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(permissions());
            return;
        }
        ImageDataSourceImpl.EXECUTOR.execute(() -> {
            List<Album> albums;
            try {
                // Runs the query off the main thread; any exception becomes null, which is shown
                // as the error message.
                albums = dataSource.getAlbumList().call();
            } catch (Exception e) {
                e.printStackTrace();
                albums = null;
            }
            List<Album> result = albums;
            // Views can only be changed on the main thread.
            runOnUiThread(() -> setAlbumList(result));
        });
    }

    private void onPermissionResult(Map<String, Boolean> granted) {
        // Only the read permission decides, so a denied camera permission still loads the albums.
        if (!Boolean.TRUE.equals(granted.get(permissions()[0]))) {
            showEmptyView(R.string.msg_permission);
        } else {
            loadAlbums();
        }
    }

    private void setAlbumList(List<Album> albums) {
        // Null means the query failed, and an empty list means there are no images.
        if (albums == null) {
            showEmptyView(R.string.msg_error);
        } else if (albums.isEmpty()) {
            showEmptyView(R.string.msg_no_image);
        } else {
            groupAlbumEmpty.setVisibility(View.GONE);
            recyclerAlbumList.setVisibility(View.VISIBLE);
            adapter.setAlbumList(albums);
        }
    }

    private void showEmptyView(int message) {
        recyclerAlbumList.setVisibility(View.GONE);
        groupAlbumEmpty.setVisibility(View.VISIBLE);
        txtAlbumMsg.setText(message);
    }

    void openPicker(Album album) {
        // The id and name tell the picker which folder to list; id 0 is the all-images album.
        pickerLauncher.launch(new Intent(this, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_ALBUM_ID, album.id)
                .putExtra(PickerActivity.EXTRA_ALBUM_NAME, album.displayName));
    }

    private void onPickerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Finishes with FishBun's shared selection, so a pick completed on the picker screen
            // also ends this screen.
            fishBun.finishWithResult(this);
        } else {
            // The picker's camera may have added images.
            loadAlbums();
        }
    }

    private void onCameraResult(Boolean saved) {
        if (Boolean.TRUE.equals(saved)) {
            // The new photo is checked only while there is room. For example, with maxCount 10 and
            // 10 selected, the photo is saved but not checked.
            if (!fishBun.isFull()) {
                fishBun.selectedImages.add(cameraUri);
            }
            // Reloads so the photo's folder and the counts are updated.
            loadAlbums();
        } else {
            // A cancelled or failed capture would leave the inserted row without an image, so the
            // row is removed.
            dataSource.deleteImageUri(cameraUri);
        }
    }

    public static void onCameraClick(AlbumActivity activity, View view) {
        // Without the camera permission, both permissions are requested. The reply only reloads
        // the albums, so the button has to be pressed again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.permissionLauncher.launch(activity.permissions());
            return;
        }
        activity.cameraUri = activity.dataSource.createImageUri();
        // A failed insert gives null, and the camera is then not opened.
        if (activity.cameraUri != null) {
            activity.cameraLauncher.launch(activity.cameraUri);
        }
    }

    /**
     * The empty view asks again: for the permission, or for the images.
     */
    public static void onEmptyViewClick(AlbumActivity activity, View view) {
        activity.loadAlbums();
    }

    public static void showMessage(RecyclerView view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done menu exists only when enabled. Its action view's button is wired to
        // onOptionsItemSelected because a menu item with a custom action view does not receive
        // clicks through the menu.
        if (fishBun.isButtonInAlbumActivity) {
            getMenuInflater().inflate(R.menu.menu_photo_album, menu);
            MenuItem done = menu.findItem(R.id.action_done);
            done.getActionView().findViewById(R.id.cardViewNext)
                    .setOnClickListener(v -> onOptionsItemSelected(done));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult hands RESULT_CANCELED back to the caller.
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_done) {
            // Below the minimum, the pick stays open with the nothing-selected message; for
            // example, minCount 1 with nothing checked. At or above the minimum, the pick
            // finishes.
            if (fishBun.selectedImages.size() < fishBun.minCount) {
                recyclerAlbumList.post(new ScrollRunnable(recyclerAlbumList, fishBun.nothingSelectedMessage(this), 0));
            } else {
                fishBun.finishWithResult(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lists the image files that appUtils finds in its save directory as a two-column grid once the
 * permission check passes, and shows an empty view when none remain. A tap either hands the file
 * path back to the caller with RESULT_OK, when the launching intent's "from" extra is "Post", or
 * opens a zoom dialog whose share, upload and delete buttons act on that position. Opening the
 * zoom dialog also sends the decoded bitmap to saveShareImage, which writes
 * cacheDir/images/share.jpg, the file the share button sends. Uploading needs a user detail; when
 * its uploads field is not "0" a dialog offers a rewarded ad, and onResume starts the upload for
 * selectedPath once rewardEarned has been set.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.e0.b_2;
import com.google.android.gms.ads.e0.c_2;
import com.google.android.gms.ads.e0.d_2;
import com.google.android.gms.ads.f_2;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.config.AppConfig;
import com.callavex.man.shirt.photo.suit.editor.montage.listeners.RecyclerItemClickListener;
import com.callavex.man.shirt.photo.suit.editor.montage.adapters.SavedImagesAdapter;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.WrapContentGridLayoutManager;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ActivityHelper;

import d.a.a.c.a;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import shrtdbmodel.UserDetail;

public class ShrtFolderActivity extends AppCompatActivity {

    private RecyclerView savedImagesView;
    private SavedImagesAdapter adapter;
    /**
     * Grid positions index straight into this list in the click listener, showImageZoom,
     * uploadImage and deleteImage, so a removal here must be matched by the same removal in the
     * adapter. loadImages replaces the list object rather than editing it.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private RelativeLayout noFavLayout, mainLayout;
    private ActivityHelper appUtils;
    /**
     * Set by uploadImage before checkUploadAccess and kept through the rewarded-ad flow, so
     * onResume can still start the upload after the ad screen returns.
     */
    private String selectedPath;
    /**
     * Replaced by loadRewardAd whenever it is null or its a() check fails; showRewardAd shows it
     * only when that check passes.
     */
    private b_2 rewardedAd;
    /**
     * rewardEarned is set by adListener when the reward item arrives and cleared by onResume when
     * it acts on it. bannerLoaded is set by the banner listener so later loadImages calls do not
     * request another banner.
     */
    private boolean rewardEarned = false, bannerLoaded = false;
    /**
     * The launching intent's "from" extra; "Post", compared case-insensitively, turns a tap into
     * returning the path instead of opening the zoom dialog.
     */
    private String source;
    private AdView bannerAd;
    private a disposables = new a();

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity is started. It receives the return from the app-details settings screen.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (result) -> {
                onSettingsResult(result);
            });

    /**
     * Passed to rewardedAd.c when the ad is shown. The override that receives an error object
     * requests a fresh ad at once, and the one that receives the reward item only sets
     * rewardEarned, which onResume acts on later.
     */
    private c_2 adListener = new c_2() {
        @Override
        public void a() {
            super.a();
        }

        @Override
        public void c(com.google.android.gms.ads.a error) {
            super.c(error);
            loadRewardAd();
        }

        @Override
        public void d() {
            super.d();
        }

        @Override
        public void e(@NonNull com.google.android.gms.ads.e0.a rewardItem) {
            rewardEarned = true;
        }
    };

    private void requestPermissions() {
        // On API 33 and above only CAMERA is requested; below that, storage read and write are
        // requested as well. All granted loads the grid; otherwise a dialog opens, and whether any
        // permission is permanently denied decides what its Grant button does.
        Dexter.withContext(this)
                .withPermissions(Build.VERSION.SDK_INT >= 33 ? new String[] {Manifest.permission.CAMERA}
                        : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission, PermissionToken token) {
                        // Continuing without showing a rationale lets the system prompt appear
                        // right away.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            loadImages();
                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog(true);
                        } else {
                            showPermissionDialog(false);
                        }
                    }
                }).check();
    }

    /**
     * Writes the bitmap at quality 100 to the one fixed file cacheDir/images/share.jpg, creating
     * the folder when needed, so each call overwrites the image from the previous zoom. The return
     * value is isSaved passed straight through, so a failed write is only printed and the caller
     * still gets its input back.
     */
    private Boolean saveShareImage(Bitmap bitmap, Boolean isSaved) {
        try {
            File cachePath = new File(getCacheDir(), "images");
            cachePath.mkdirs();
            FileOutputStream stream = new FileOutputStream(cachePath + "/share.jpg");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSaved;
    }

    /**
     * Closes the unlock dialog first. The ad is shown only when the network is available and
     * rewardedAd is non-null and passes its a() check; otherwise another load starts and the user
     * is told no video is available.
     */
    private void showRewardAd(Dialog dialog, View v) {
        if (dialog.isShowing())
            dialog.dismiss();
        if (appUtils.isNetworkAvailable()) {
            if (rewardedAd != null && rewardedAd.a()) {
                rewardedAd.c(ShrtFolderActivity.this, adListener);
            } else {
                loadRewardAd();
                appUtils.showToast(getString(R.string.no_video_available));
            }
        } else {
            appUtils.showToast(getString(R.string.no_internet));
        }
    }


    /**
     * After returning from settings, only the first entry of AppConfig.PERMISSIONS is checked; if
     * it is granted the grid loads, otherwise nothing else happens.
     */
    private void onSettingsResult(ActivityResult result) {
        if (ContextCompat.checkSelfPermission(ShrtFolderActivity.this,
                AppConfig.PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /**
     * The file is deleted first, then position i is removed from imagePaths and from the adapter.
     * notifyItemRangeChanged rebinds the rows after i so their positions stay correct: with three
     * images and i = 1, the old position 2 becomes 1. dialog is the zoom dialog and is closed
     * after the removal.
     */
    private void deleteImage(int i, Dialog dialog, DialogInterface dialog1, int id) {
        try {
            File file = new File(imagePaths.get(i));
            file.delete();
            try {
                if (imagePaths != null && imagePaths.size() > 0) {
                    imagePaths.remove(i);
                    adapter.notifyItemRemoved(i);
                    adapter.notifyItemRangeChanged(i, adapter.getItemCount());
                    // Removing the last image switches to the empty view, the same as an empty
                    // load; loadBannerAd(false) does nothing.
                    if (imagePaths.size() <= 0) {
                        loadBannerAd(false);
                        appUtils.showEmptyView(this, mainLayout, "folder");
                        savedImagesView.setVisibility(View.GONE);
                        noFavLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A permanently denied permission can only be granted from the app-details settings page,
     * opened through settingsLauncher so onSettingsResult can check again. Otherwise
     * requestPermissions shows the system prompt again.
     */
    private void onPermissionDialogClick(boolean finalIsPermanentlyDenied, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (finalIsPermanentlyDenied) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            settingsLauncher.launch(intent);
            appUtils.showToast(getString(R.string.go_to_setting_grant_location_permission));
            dialog.dismiss();
        } else {
            requestPermissions();
        }
    }

    /**
     * Shares the share.jpg that saveShareImage last wrote, through the FileProvider authority
     * packageName + ".provider". Any exception, whether from building the URI or from starting the
     * chooser, ends in the no-app toast.
     */
    private void shareImage(View v) {
        File cachePath = new File(getCacheDir(), "images");
        File newFile = new File(cachePath, "share.jpg");
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpg");
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", newFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_img)));
        } catch (Exception e) {
            e.printStackTrace();
            appUtils.showToast(getString(R.string.no_app_found));
        }
    }

    /**
     * Without a user detail the login screen opens. With one, the chosen path is stored in
     * selectedPath before checkUploadAccess runs, so the rewarded-ad path can reuse it in
     * onResume. The zoom dialog is closed in both cases.
     */
    private void uploadImage(int i, Dialog dialog, View v) {
        try {
            try {
                if (appUtils.getUserDetail() != null) {
                    selectedPath = imagePaths.get(i);
                    checkUploadAccess(appUtils.getUserDetail(), selectedPath);
                } else {
                    startActivity(new Intent(ShrtFolderActivity.this, ShrtLoginActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
                appUtils.showToast(getString(R.string.something_went_wrong));
            }
            dialog.dismiss();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    /**
     * OK deletes position i. Cancel also closes the zoom dialog, not only this alert, so both
     * choices end the zoom view.
     */
    private void confirmDelete(int i, Dialog dialog, View v) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_like)
                .setTitle(R.string.delete)
                .setCancelable(true)
                .setPositiveButton(R.string.ok,
                        (dialog1, id) -> deleteImage(i, dialog, dialog1, id))
                .setNegativeButton(R.string.cancel, (dialog1, id) -> dialog.dismiss())
                .show();
    }

    /**
     * Only true has an effect: it sizes the banner with ActivityHelper.getAdSize, requests an ad
     * and makes the view visible. false is a no-op.
     */
    private void loadBannerAd(boolean isShow) {
        if (isShow) {
            try {
                f_2 adSize = ActivityHelper.getAdSize(ShrtFolderActivity.this);
                bannerAd.setAdSize(adSize);
                bannerAd.b(ActivityHelper.getAdRequest());
                bannerAd.setVisibility(View.VISIBLE);
                // The override flips bannerLoaded, which keeps loadImages from asking for another
                // banner on a later reload.
                bannerAd.setAdListener(new com.google.android.gms.ads.c_2() {
                    @Override
                    public void P() {
                        bannerLoaded = true;
                        super.P();
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new ad object is created and requested only when there is none or the current one fails
     * its a() check. So the calls from onResume, showRewardAd and the error callback do not
     * replace an ad that passes the check.
     */
    private void loadRewardAd() {
        if (rewardedAd == null || !rewardedAd.a()) {
            rewardedAd = new b_2(this, getString(R.string.reward_ad_id));

            rewardedAd.b(ActivityHelper.getAdRequest(), new d_2() {
                @Override
                public void c() {
                    super.c();
                }
            });
        }
    }

    private void showPermissionDialog(boolean finalIsPermanentlyDenied) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.need_storage_permission));
        builder.setMessage(getString(R.string.suit_need_storage_permission));
        // finalIsPermanentlyDenied is captured here to choose between opening the settings page
        // and asking again.
        builder.setPositiveButton(getString(R.string.grant), (dialog, which) -> onPermissionDialogClick(finalIsPermanentlyDenied, dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * A null bitmap, which showImageZoom passes when decoding fails, skips saving, so share.jpg
     * keeps the image from an earlier zoom.
     */
    private void saveBitmapAsync(Bitmap bitmap) {
        if (bitmap != null) {
            d.a.a.g.a<Boolean> observer = createSaveObserver();
            createSaveSingle(bitmap)
                    .h(d.a.a.i.a.a())
                    .e(d.a.a.a.b.b_2.b())
                    .a(observer);
            disposables.b(observer);
        }
    }

    /**
     * Decodes the whole file for the preview. An OutOfMemoryError, or a null result from
     * decodeFile, leaves bitmap null; the dialog still opens with an empty image and saving is
     * skipped. The buttons capture i, so they act on the index that was current when the dialog
     * opened.
     */
    private void showImageZoom(int i) {
        Bitmap bitmap = null;
        Dialog dialog = new Dialog(ShrtFolderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.shrtimagezoom);
        ImageView img_view = dialog.findViewById(R.id.imageView1);
        try {
            bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
            img_view.setImageBitmap(bitmap);
        } catch (OutOfMemoryError | NullPointerException e) {
            e.printStackTrace();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        ImageView iv_share = dialog.findViewById(R.id.img_share);
        ImageView iv_upload = dialog.findViewById(R.id.iv_upload);
        iv_share.setOnClickListener(v -> shareImage(v));
        iv_upload.setOnClickListener(v -> uploadImage(i, dialog, v));
        ImageView iv_delete = dialog.findViewById(R.id.img_delete);
        iv_delete.setOnClickListener(v -> confirmDelete(i, dialog, v));
        // Saving starts on each zoom so that share.jpg refers to the image being viewed rather
        // than an earlier one.
        saveBitmapAsync(bitmap);
    }

    /**
     * Only the override that takes a Throwable does anything, showing a generic toast; the other
     * two ignore their calls.
     */
    private d.a.a.g.a<Boolean> createSaveObserver() {
        return new d.a.a.g.a<Boolean>() {

            @Override
            public void a() {
            }

            @Override
            public void c(Throwable e) {
                appUtils.showToast(getString(R.string.something_went_wrong));
            }


            @Override
            public void d(Boolean isSaved) {
            }

        };
    }

    /**
     * The lambda calls saveAndReturn with the captured bitmap. Because saveShareImage returns the
     * flag it is given, the lambda's result equals its input.
     */
    private d.a.a.b.b_2<Boolean> createSaveSingle(final Bitmap bitmap) {
        return d.a.a.b.b_2.c(Boolean.TRUE)
                .d(isSaved -> saveAndReturn(bitmap, isSaved));
    }

    /**
     * A user whose uploads field equals "0", compared case-insensitively, goes straight to
     * ShrtUploadActivity, but only for a non-empty path containing "MSPSM". Any other value opens
     * a non-cancelable unlock dialog: its watch button runs showRewardAd and its cancel icon only
     * closes it. A null user does nothing, and a null uploads field throws into the catch and is
     * only logged.
     */
    public void checkUploadAccess(UserDetail user, String filePath) {
        if (user != null) {
            try {
                if (user.uploads.equalsIgnoreCase("0")) {
                    if (filePath != null && !filePath.equalsIgnoreCase("") && filePath.contains("MSPSM")) {
                        Intent i = new Intent(ShrtFolderActivity.this, ShrtUploadActivity.class);
                        i.putExtra("filePath", filePath);
                        startActivity(i);
                    } else {
                        appUtils.showToast(getString(R.string.invalid_image));
                    }
                } else {
                    Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.shrtlayout_dialog);
                    ImageView no_thanks_btn = dialog.findViewById(R.id.iv_cancel);
                    ImageView iv_feature = dialog.findViewById(R.id.iv_feature);
                    TextView title = dialog.findViewById(R.id.tv_title);
                    TextView tv_message = dialog.findViewById(R.id.tv_message);
                    LinearLayout watch_ad_btn = dialog.findViewById(R.id.ll_watch);
                    iv_feature.setImageResource(R.drawable.upload);
                    String message = getString(R.string.upload_ad_message);
                    String locked = getString(R.string.unlock) + " " + getString(R.string.upload);
                    tv_message.setText(message);
                    title.setText(locked);
                    no_thanks_btn.setOnClickListener(v -> {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    });

                    watch_ad_btn.setOnClickListener(v -> showRewardAd(dialog, v));
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any throwable from saveShareImage, checked or not, is rethrown unchanged through
     * sneakyThrow, so the lambda in createSaveSingle needs no throws clause.
     */
    public Boolean saveAndReturn(Bitmap bitmap, Boolean isSaved) {
        try {
            return saveShareImage(bitmap, isSaved);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }


    /**
     * Reads the paths, shows the empty view when there are none, and otherwise requests a banner
     * at most once before filtering. The adapter, layout manager and click listener are set up
     * only on the first non-empty load; later calls only notify the adapter. Any
     * IndexOutOfBoundsException is only logged.
     */
    public void loadImages() {
        try {
            imagePaths = appUtils.getFilePaths(appUtils.getSaveDirectory());

            if (ActivityHelper.isNullOrEmpty(imagePaths)) {
                loadBannerAd(false);
                appUtils.showEmptyView(this, mainLayout, "folder");
                savedImagesView.setVisibility(View.GONE);
                noFavLayout.setVisibility(View.VISIBLE);
            } else {
                if (!bannerLoaded)
                    loadBannerAd(true);

                // Filtering runs after the empty check, so a list that filters down to nothing
                // shows the empty view here and returns.
                imagePaths = appUtils.filterImagePaths(imagePaths);
                if (ActivityHelper.isNullOrEmpty(imagePaths)) {
                    loadBannerAd(false);
                    appUtils.showEmptyView(this, mainLayout, "folder");
                    savedImagesView.setVisibility(View.GONE);
                    noFavLayout.setVisibility(View.VISIBLE);
                    return;
                }

                if (adapter == null) {
                    adapter = new SavedImagesAdapter(this, imagePaths);
                    savedImagesView.setVisibility(View.VISIBLE);
                    savedImagesView.setAdapter(adapter);
                    savedImagesView.setLayoutManager(new WrapContentGridLayoutManager(this, 2));
                    savedImagesView.addOnItemTouchListener(new RecyclerItemClickListener(this, savedImagesView, new RecyclerItemClickListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            try {
                                // When the activity was opened for picking, the tap sets RESULT_OK
                                // with the path and closes the screen instead of zooming.
                                if (source != null && !source.equalsIgnoreCase("") && source.equalsIgnoreCase("Post")) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("filePath", imagePaths.get(position));

                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                } else {
                                    showImageZoom(position);
                                }
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLongClick(View view, int position) {
                        }
                    }));
                } else
                    adapter.notifyDataSetChanged();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets RESULT_CANCELED with an empty intent, so a caller waiting for a picked path gets no
     * filePath extra.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * The banner view is built in code and added to banner_container before any ad request.
     * appUtils is created before requestPermissions because every path through loadImages uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shrtfold);
        savedImagesView = findViewById(R.id.rv_saved_images);
        noFavLayout = findViewById(R.id.ll_nofav);
        mainLayout = findViewById(R.id.relativeMain);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner_google));
        bannerContainer.addView(bannerAd);
        appUtils = new ActivityHelper(ShrtFolderActivity.this);
        appUtils.setScreenName("Folder Activity");
        source = getIntent().getStringExtra("from");
        requestPermissions();
    }

    /**
     * bannerAd.a() and disposables.d() run before super.onDestroy and appUtils.release; an
     * exception in any step is logged and skips the steps after it.
     */
    @Override
    protected void onDestroy() {
        try {
            if (bannerAd != null) bannerAd.a();
            disposables.d();
            super.onDestroy();
            appUtils.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner call runs before super.onPause, while onResume makes its banner call after
     * super.onResume.
     */
    @Override
    public void onPause() {
        if (bannerAd != null) bannerAd.c();
        super.onPause();
    }

    /**
     * Returning from the rewarded ad lands here. rewardEarned is cleared first so one reward opens
     * the upload screen only once, and selectedPath must pass the same "MSPSM" check as
     * checkUploadAccess. The upload starts with "from" set to "folder". loadRewardAd then replaces
     * the ad only if the current one fails its check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) bannerAd.d();
        if (rewardEarned) {
            rewardEarned = false;
            if (selectedPath != null && !selectedPath.equalsIgnoreCase("") && selectedPath.contains("MSPSM")) {
                Intent i = new Intent(ShrtFolderActivity.this, ShrtUploadActivity.class);
                i.putExtra("filePath", selectedPath);
                i.putExtra("from", "folder");
                startActivity(i);
            } else {
                appUtils.showToast(getString(R.string.invalid_image));
            }
        }
        loadRewardAd();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at runtime and the original throwable propagates.
        // The RuntimeException return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }

}

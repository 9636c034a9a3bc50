/*
 * Runs the final editing screen: it loads the image at AppConfig.imagePath into an EditorView,
 * lets the user place stickers, emoji and text over it, and either saves the result or opens the
 * blur, magic brush, mosaic, art, neon brush or folder screens. Two rows of five buttons feed
 * onButtonClicked. That method records the chosen step in currentAction and, when the step needs
 * the rendered canvas, calls checkPermissionsAndSave. Once Dexter reports the permissions granted,
 * that method renders the editor view to a bitmap and hands it to saveBitmap, which writes a PNG
 * and then carries out the step named by currentAction. Because the permission answer arrives
 * later, currentAction must be set before each call and is read again in the listener and in
 * saveBitmap. Bitmaps handed back through the callback interfaces replace the source image, drop
 * all overlays and are saved to the temp file under the action filterApplied.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.adapters.BottomButtonAdapter;
import com.callavex.man.shirt.photo.suit.editor.montage.adapters.HeaderButtonAdapter;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.ArtResultListener;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.BitmapCallback;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.BrushCallback;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.EditorCallback;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.FilterCallback;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.ImageUpdateListener;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.ItemCallback;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.RecyclerItemClickListener;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.TextCallback;
import com.callavex.man.shirt.photo.suit.editor.montage.config.AppConfig;
import com.callavex.man.shirt.photo.suit.editor.montage.editor.EditorController;
import com.callavex.man.shirt.photo.suit.editor.montage.editor.EditorItemType;
import com.callavex.man.shirt.photo.suit.editor.montage.editor.EditorListener;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.views.editor.EditorView;
import com.callavex.man.shirt.photo.suit.editor.montage.editor.TextEditorDialog;
import com.callavex.man.shirt.photo.suit.editor.montage.fragments.EditorDialogFragment;
import com.callavex.man.shirt.photo.suit.editor.montage.shrtmodels.ButtonModel;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ActivityHelper;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ArtFactory;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ClipArtView;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.SizeHelper;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.TextArtView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces used by the sticker dialog, the text dialog and the editor.
 * Five of the methods (onFilterApplied, onBitmapApplied, onBitmapReady, onBitmapAdjusted,
 * onBitmapChanged) share one body that replaces the source bitmap and saves it.
 */
public class ShrtFinalActivity extends AppCompatActivity implements ItemCallback,
        ArtResultListener, EditorListener, TextCallback,
        ImageUpdateListener, FilterCallback, BrushCallback, EditorCallback, BitmapCallback {

    /**
     * Supplies the progress dialog, snackbars, toasts and the temp and save folder paths. Every
     * save path goes through it, so onCreate builds it before anything else.
     */
    private ActivityHelper fileHelper;
    /**
     * Anchor for snackbars, looked up from android.R.id.content in onCreate. onCreate shows a
     * toast instead when the lookup returned null.
     */
    private View rootView;
    /**
     * Shown by showInterstitialThen before the neon brush and folder screens open.
     * loadInterstitialAd requests the next ad after one closes.
     */
    public com.google.android.gms.ads.InterstitialAd interstitialAd;
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * openMosaic adds the temp image path here on each run below Android 11; nothing in this class
     * removes entries.
     */
    public static ArrayList<String> savedPaths = new ArrayList<>();

    private RecyclerView headerRecycler, bottomRecycler;
    /**
     * Kept so the previous listener can be removed before a new one is added. refreshButtonLists
     * rebuilds both rows many times, and each listener still attached would dispatch the same tap
     * again.
     */
    private RecyclerView.OnItemTouchListener headerTouchListener, bottomTouchListener;
    private EditorView photoEditorView;
    private EditorController editorController;
    private EditorDialogFragment dialogFragment;
    private List<ButtonModel> headerButtons = new ArrayList<>();
    private List<ButtonModel> bottomButtons = new ArrayList<>();
    private HeaderButtonAdapter headerAdapter;
    private BottomButtonAdapter bottomAdapter;
    /**
     * The image as first decoded in onCreate. The reset button puts it back into the editor view.
     */
    public static Bitmap originalBitmap;
    /**
     * Replaced by a fresh decode of AppConfig.imagePath when the user chooses to keep the
     * stickers, and set to null after a filterApplied save. A failed decode leaves the old value
     * in place.
     */
    public static Bitmap tempBitmap;

    /**
     * Built only once the editor view has a size (see initSizeHelper). It is passed to every new
     * ClipArtView and TextArtView.
     */
    private SizeHelper sizeHelper;
    /**
     * Source of view ids for clip art and text art. Pre-increment makes the first id 1. The delete
     * handlers find their entry in addedViews by this id, so ids must stay unique.
     */
    private int viewIdCounter = 0;
    /**
     * Every clip art view added so far; clearAllSelections walks it to hide handles.
     */
    private ArrayList<ClipArtView> clipArtViews = new ArrayList<>();
    private ArrayList<TextArtView> textViews = new ArrayList<>();
    /**
     * Names the pending step. checkPermissionsAndSave picks the output file from it, and
     * saveBitmap picks the follow-up from it. The values used are focus, magicBrush, texture,
     * toon, reset, filter, filterApplied and save. Any value without its own branch falls through
     * to the save-folder branch.
     */
    private String currentAction = "";

    // Registered up front: registering once the activity is started is not allowed
    private final ActivityResultLauncher<Intent> permissionResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSettingsResult(result)
    );


    /**
     * Rebuilds the header row with a fresh adapter. onButtonClicked maps positions 0 to 4 by the
     * order of the add calls below, so reordering them changes what each tap does.
     */
    private void setupHeaderButtons() {
        // List of header buttons
        if (headerButtons.size() > 0) {
            // Clearing first keeps repeated calls from growing the list to 10, then 15 items.
            headerButtons.clear();
        }
        headerButtons.add(new ButtonModel("" + getString(R.string.focus), "", R.drawable.ic_focus));
        headerButtons.add(new ButtonModel("" + getString(R.string.magic_brush), "", R.drawable.ic_paint));
        headerButtons.add(new ButtonModel("" + getString(R.string.mosaic), "", R.drawable.ic_mosaic));
        headerButtons.add(new ButtonModel("" + getString(R.string.cartoon), "", R.drawable.ic_cartoon));
        headerButtons.add(new ButtonModel("" + getString(R.string.reset), "", R.drawable.ic_refresh));

        // Needs headerRecycler to be found already, so this can only run after the findViewById
        // calls in onCreate.
        headerAdapter = new HeaderButtonAdapter(this, headerButtons);
        headerRecycler.setAdapter(headerAdapter);
        // Five columns put all five buttons on one row.
        headerRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        // Removes the listener from the previous rebuild, so one tap leads to exactly one
        // dispatch.
        if (headerTouchListener != null) headerRecycler.removeOnItemTouchListener(headerTouchListener);
        headerRecycler.addOnItemTouchListener(headerTouchListener = new RecyclerItemClickListener(this, headerRecycler, new RecyclerItemClickListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Handle item click
                HeaderButtonAdapter.setSelectedPosition(position);
                // Selection spans both rows. Choosing a header button clears any bottom selection,
                // and notifying both adapters redraws the highlight in each.
                BottomButtonAdapter.setSelectedPosition(-1);
                headerAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                // Reads bottomAdapter, so setupBottomButtons must have run before the first tap.
                // refreshButtonLists calls both setup methods in turn.
                onButtonClicked(position, AppConfig.headerMenuType);
            }

            @Override
            public void onLongItemClick(View view, int postion) {
            }
        }));
    }

    /**
     * Same shape as setupHeaderButtons, for the bottom row. Positions 0 to 4 are sticker, text,
     * doodle, save and folder.
     */
    private void setupBottomButtons() {

        if (bottomButtons.size() > 0) {
            bottomButtons.clear();
        }

        // List of bottom buttons
        bottomButtons.add(new ButtonModel("" + getString(R.string.sticker), "", R.drawable.sticker_btn));
        bottomButtons.add(new ButtonModel("" + getString(R.string.text), "", R.drawable.ic_text));
        bottomButtons.add(new ButtonModel("" + getString(R.string.doodle), "", R.drawable.ic_brush));
        bottomButtons.add(new ButtonModel("" + getString(R.string.save), "", R.drawable.save_btn));
        bottomButtons.add(new ButtonModel("" + getString(R.string.folder), "", R.drawable.folder_btn));

        bottomAdapter = new BottomButtonAdapter(this, bottomButtons);
        bottomRecycler.setAdapter(bottomAdapter);
        bottomRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        // As in the header row, the old listener goes first so taps are not dispatched twice.
        if (bottomTouchListener != null) bottomRecycler.removeOnItemTouchListener(bottomTouchListener);
        bottomRecycler.addOnItemTouchListener(bottomTouchListener = new RecyclerItemClickListener(this, bottomRecycler, new RecyclerItemClickListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Handle item click
                HeaderButtonAdapter.setSelectedPosition(-1);
                BottomButtonAdapter.setSelectedPosition(position);
                headerAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                onButtonClicked(position, AppConfig.bottomMenuType);
            }

            @Override
            public void onLongItemClick(View view, int postion) {
            }
        }));
    }


    /**
     * Dispatches a tap by row type and position. Header positions 0 to 3 and bottom position 2
     * share one pattern. With no overlays, the target screen opens at once. With overlays, a
     * dialog asks whether to keep them: yes saves the canvas and opens the target afterwards; no
     * opens it without saving. Any exception here is printed and the tap is dropped.
     */
    private void onButtonClicked(int position, String type) {

        try {

            // Hides every overlay's handles first, so they are not drawn when the editor view is
            // later captured for saving.
            clearAllSelections();
            if (type.equalsIgnoreCase(AppConfig.headerMenuType)) {
                if (position == 0) {

                    // Example: after one sticker has been added, size() is 1, so the keep-stickers
                    // dialog appears instead of ShrtBlurActivity opening directly.
                    if (editorController.addedViews.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShrtFinalActivity.this);

                        // Dialog Message...
                        builder.setMessage("" + getString(R.string.sticker_added_on_image));

                        // Performing Positive Action
                        builder.setPositiveButton("" + getString(R.string.yes), (dialog, which) -> {
                            // new File(path).getPath() hands the path back in normalised form. An
                            // empty result skips the decode, and tempBitmap keeps its previous
                            // value.
                            String imageNamePath = AppConfig.imagePath;
                            String imagePath = new File(imageNamePath).getPath();
                            if (!imagePath.isEmpty()) {
                                Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath);

                                if (bitmap1 != null) {
                                    tempBitmap = bitmap1;
                                }
                            }

                            // Set before the call because the permission result comes back later;
                            // saveBitmap then reads focus and opens ShrtBlurActivity.
                            currentAction = "focus";
                            checkPermissionsAndSave();
                        });

                        // Performing Negative Action
                        builder.setNegativeButton("" + getString(R.string.no), (dialog, which) -> {
                            // Declining skips the save, so the next screen starts without the
                            // overlays written to the temp file.
                            dialog.dismiss();
                            Intent intent = new Intent(ShrtFinalActivity.this, ShrtBlurActivity.class);
                            startActivity(intent);
                        });

                        // Showing Alert Dialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        // Nothing to flatten, so the blur screen opens directly.
                        Intent intent = new Intent(ShrtFinalActivity.this, ShrtBlurActivity.class);
                        startActivity(intent);
                    }
                } else if (position == 1) {

                    if (editorController.addedViews.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShrtFinalActivity.this);

                        // Dialog Message...
                        builder.setMessage("" + getString(R.string.sticker_added_on_image));

                        // Performing Positive Action
                        builder.setPositiveButton("" + getString(R.string.yes), (dialog, which) -> {
                            String imageNamePath = AppConfig.imagePath;
                            String imagePath = new File(imageNamePath).getPath();
                            if (!imagePath.isEmpty()) {
                                Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath);

                                if (bitmap1 != null) {
                                    tempBitmap = bitmap1;
                                }
                            }

                            currentAction = "magicBrush";
                            checkPermissionsAndSave();
                        });

                        // Performing Negative Action
                        builder.setNegativeButton("" + getString(R.string.no), (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(ShrtFinalActivity.this, ShrtMagicBrushActivity.class);
                            startActivity(intent);
                        });

                        // Showing Alert Dialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        Intent intent = new Intent(ShrtFinalActivity.this, ShrtMagicBrushActivity.class);
                        startActivity(intent);
                    }
                } else if (position == 2) {
                    if (editorController.addedViews.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShrtFinalActivity.this);

                        // Dialog Message...
                        builder.setMessage("" + getString(R.string.sticker_added_on_image));

                        // Performing Positive Action
                        builder.setPositiveButton("" + getString(R.string.yes), (dialog, which) -> {
                            String imageNamePath = AppConfig.imagePath;
                            String imagePath = new File(imageNamePath).getPath();
                            if (!imagePath.isEmpty()) {
                                Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath);

                                if (bitmap1 != null) {
                                    tempBitmap = bitmap1;
                                }
                            }

                            // After a texture save, saveBitmap calls openMosaic, which proceeds
                            // only below Android 11.
                            currentAction = "texture";
                            checkPermissionsAndSave();
                        });

                        // Performing Negative Action
                        builder.setNegativeButton("" + getString(R.string.no), (dialog, which) -> {
                            dialog.dismiss();
                            openMosaic();
                        });

                        // Showing Alert Dialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        openMosaic();
                    }
                } else if (position == 3) {
                    if (editorController.addedViews.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShrtFinalActivity.this);

                        // Dialog Message...
                        builder.setMessage("" + getString(R.string.sticker_added_on_image));

                        // Performing Positive Action
                        builder.setPositiveButton("" + getString(R.string.yes), (dialog, which) -> {
                            String imageNamePath = AppConfig.imagePath;
                            String imagePath = new File(imageNamePath).getPath();
                            if (!imagePath.isEmpty()) {
                                Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath);

                                if (bitmap1 != null) {
                                    tempBitmap = bitmap1;
                                }
                            }


                            // After a toon save, saveBitmap opens ShrtArtActivity.
                            currentAction = "toon";
                            checkPermissionsAndSave();
                        });

                        // Performing Negative Action
                        builder.setNegativeButton("" + getString(R.string.no), (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(ShrtFinalActivity.this, ShrtArtActivity.class);
                            startActivity(intent);
                        });

                        // Showing Alert Dialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        Intent intent = new Intent(ShrtFinalActivity.this, ShrtArtActivity.class);
                        startActivity(intent);
                    }
                } else if (position == 4) {

                    try {

                        // Reset drops every overlay, restores originalBitmap and then saves that
                        // state to the temp file; saveBitmap shows the reset snackbar.
                        editorController.clearAllViews();
                        photoEditorView.getSource().setImageBitmap(originalBitmap);
                        currentAction = "reset";
                        checkPermissionsAndSave();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (type.equalsIgnoreCase(AppConfig.bottomMenuType)) {
                if (position == 0) {

                    // Opens the sticker and emoji picker. Its choices come back through
                    // onResourceSelected and onTextEntered.
                    showDialogFragment();

                } else if (position == 1) {

                    // The dialog returns text, colour and typeface, and createTextArt turns them
                    // into a new TextArtView.
                    TextEditorDialog.showForNewText(ShrtFinalActivity.this)
                            .setOnTextEditorListener((text, color, typeface) -> createTextArt(text, color, typeface));

                } else if (position == 2) {

                    // The doodle button follows the header pattern but opens NeonBrushActivity
                    // through showInterstitialThen, so an ad may show first.
                    if (editorController.addedViews.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShrtFinalActivity.this);

                        // Dialog Message...
                        builder.setMessage("" + getString(R.string.sticker_added_on_image));

                        // Performing Positive Action
                        builder.setPositiveButton("" + getString(R.string.yes), (dialog, which) -> {
                            String imageNamePath = AppConfig.imagePath;
                            String imagePath = new File(imageNamePath).getPath();
                            if (!imagePath.isEmpty()) {
                                Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath);

                                if (bitmap1 != null) {
                                    tempBitmap = bitmap1;
                                }
                            }

                            // Uses filter rather than filterApplied, so after the save saveBitmap
                            // opens NeonBrushActivity through the interstitial.
                            currentAction = "filter";
                            checkPermissionsAndSave();
                        });

                        // Performing Negative Action
                        builder.setNegativeButton("" + getString(R.string.no), (dialog, which) -> {
                            dialog.dismiss();
                            showInterstitialThen(NeonBrushActivity.class.getName());
                        });

                        // Showing Alert Dialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        showInterstitialThen(NeonBrushActivity.class.getName());
                    }
                } else if (position == 3) {
                    // save has no branch of its own, so checkPermissionsAndSave writes a
                    // timestamped file to the save folder and saveBitmap shows the saved snackbar.
                    currentAction = "save";
                    checkPermissionsAndSave();
                } else if (position == 4) {
                    // The folder screen needs no save; it only goes through the interstitial.
                    showInterstitialThen(ShrtFolderActivity.class.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests permissions, renders the editor view and saves it to a file chosen by
     * currentAction. The request answers asynchronously, so all the work happens in the listener
     * and nothing follows check().
     */
    private void checkPermissionsAndSave() {
        // From API 33 on, only CAMERA is requested. Below that, the two storage permissions are
        // requested as well.
        Dexter.withContext(this)
                .withPermissions(Build.VERSION.SDK_INT >= 33 ? new String[] {Manifest.permission.CAMERA}
                        : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away instead of showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        try {
                            if (report.areAllPermissionsGranted()) {

                                // The dialog is dismissed in saveBitmap on both success and
                                // failure, and in the IOException branch below.
                                fileHelper.showProgressDialog(getString(R.string.please_wait));

                                // Every named editing action writes the same temp file name, so
                                // each save overwrites the last one. Only unmatched actions such
                                // as save create a new file.
                                String mainPath = fileHelper.getTempFolderPath();
                                File file;

                                if (currentAction.equalsIgnoreCase("filter")) {
                                    file = new File(mainPath + AppConfig.tempImageName + ".png");

                                } else if (currentAction.equalsIgnoreCase("focus")) {
                                    file = new File(mainPath + AppConfig.tempImageName + ".png");

                                } else if (currentAction.equalsIgnoreCase("texture")) {
                                    file = new File(mainPath + AppConfig.tempImageName + ".png");

                                } else if (currentAction.equalsIgnoreCase("magicBrush")) {
                                    file = new File(mainPath + AppConfig.tempImageName + ".png");

                                } else if (currentAction.equalsIgnoreCase("toon")) {
                                    file = new File(mainPath + AppConfig.tempImageName + ".png");

                                } else if (currentAction.equalsIgnoreCase("reset")) {
                                    file = new File(mainPath + AppConfig.tempImageName + ".png");

                                } else if (currentAction.equalsIgnoreCase("filterApplied")) {
                                    file = new File(mainPath + AppConfig.tempImageName + ".png");

                                } else {
                                    String savePath = fileHelper.getSaveFolderPath();
                                    // The name uses whole seconds. Example: currentTimeMillis
                                    // 1234567 gives 1234 and MSPSM_1234.png. Two saves within the
                                    // same second get the same name.
                                    file = new File(savePath + "MSPSM_" + System.currentTimeMillis() / 1000 + ".png");
                                }

                                try {
                                    // createNewFile returns false when the file already exists,
                                    // and FileOutputStream truncates it later, so an existing temp
                                    // file is simply rewritten.
                                    file.createNewFile();
                                    // Without WRITE_EXTERNAL_STORAGE the listener returns here,
                                    // after the file was created and before anything is written.
                                    if (ContextCompat.checkSelfPermission(ShrtFinalActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }

                                    // Captures the view as drawn, so overlays still attached to
                                    // the editor view become part of the saved image.
                                    Bitmap bitmap = ActivityHelper.getBitmapFromView(photoEditorView);

                                    // Save the bitmap to the file
                                    saveBitmap(bitmap, file.getAbsolutePath());

                                } catch (IOException e) {
                                    // Thrown by createNewFile, for example when the folder cannot
                                    // be written. The dialog is closed and a failure snackbar
                                    // shown.
                                    e.printStackTrace();
                                    fileHelper.dismissProgressDialog();
                                    fileHelper.showSnackbar(rootView, "" + getString(R.string.image_saving_failed));
                                }

                            } else if (report.isAnyPermissionPermanentlyDenied()) {
                                // A permanently denied permission gets the settings dialog alone.
                                showStoragePermissionDialog(true);
                            } else {
                                // A denial that is not permanent gets a dialog whose grant button
                                // asks again through checkPermissionsAndSave.
                                showStoragePermissionDialog(false);
                            }

                        } catch (NullPointerException | OutOfMemoryError e) {
                            // A NullPointerException or OutOfMemoryError during capture is printed
                            // and swallowed, so no message reaches the user.
                            e.printStackTrace();
                        }
                    }
                })
                .check();
    }

    /**
     * Writes bitmap to filePath as a PNG, then finishes the step in currentAction. Editing actions
     * open their screen, reset and save show a snackbar, and filterApplied clears tempBitmap. On
     * any exception it closes the dialog and shows the failure text chosen for that action.
     */
    public void saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            fileHelper.dismissProgressDialog();
            // Rebuilding the rows clears the highlighted button once the step is done.
            refreshButtonLists();
            if (currentAction.equalsIgnoreCase("filter")) {
                showInterstitialThen(NeonBrushActivity.class.getName());
            } else if (currentAction.equalsIgnoreCase("focus")) {
                Intent intent = new Intent(ShrtFinalActivity.this, ShrtBlurActivity.class);
                startActivity(intent);
            } else if (currentAction.equalsIgnoreCase("texture")) {
                openMosaic();
            } else if (currentAction.equalsIgnoreCase("magicBrush")) {
                Intent intent = new Intent(this, ShrtMagicBrushActivity.class);
                startActivity(intent);
            } else if (currentAction.equalsIgnoreCase("toon")) {
                Intent intent = new Intent(ShrtFinalActivity.this, ShrtArtActivity.class);
                startActivity(intent);
            } else if (currentAction.equalsIgnoreCase("reset")) {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.image_reset_successfully));
            } else if (currentAction.equalsIgnoreCase("filterApplied")) {
                // The bitmap from another screen is now applied and saved, so the held tempBitmap
                // is cleared.
                tempBitmap = null;
            } else {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.image_saved_successfully));
            }
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Covers errors from opening the stream or compressing, including a null bitmap.
            e.printStackTrace();
            fileHelper.dismissProgressDialog();
            refreshButtonLists();
            if (currentAction.equalsIgnoreCase("filter")) {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.something_went_wrong));
            } else if (currentAction.equalsIgnoreCase("focus")) {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.image_saving_failed));
            } else if (currentAction.equalsIgnoreCase("texture")) {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.image_saving_failed));
            } else if (currentAction.equalsIgnoreCase("magicBrush")) {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.image_saving_failed));
            } else if (currentAction.equalsIgnoreCase("toon")) {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.image_saving_failed));
            } else if (currentAction.equalsIgnoreCase("reset")) {
                // refreshButtonLists already ran above; this second call rebuilds the rows once
                // more.
                refreshButtonLists();
                fileHelper.showSnackbar(rootView, "" + getString(R.string.something_went_wrong));
            } else if (currentAction.equalsIgnoreCase("filterApplied")) {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.something_went_wrong));
            } else {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.image_saving_failed));
            }
        }
    }

    @Override
    public void onValueChanged(int progress) {
    }

    /**
     * Like the other bitmap callbacks: overlays are cleared, the bitmap becomes the source image,
     * and it is saved to the temp file as filterApplied. Only this one ignores a null bitmap.
     */
    @Override
    public void onFilterApplied(Bitmap bitmap) {

        if (editorController != null) {
            if (bitmap != null) {
                editorController.clearAllViews();
                photoEditorView.getSource().setImageBitmap(bitmap);
                currentAction = "filterApplied";
                checkPermissionsAndSave();
            }
        }
    }

    /**
     * Same as onFilterApplied but without the null check; a null bitmap here clears the image
     * view.
     */
    @Override
    public void onBitmapApplied(Bitmap bitmap) {
        if (editorController != null) {
            editorController.clearAllViews();
            photoEditorView.getSource().setImageBitmap(bitmap);
            currentAction = "filterApplied";
            checkPermissionsAndSave();
        }
    }

    @Override
    public void onItemSelected(EditorItemType tool, int position) {

    }

    /**
     * Same body as onBitmapApplied.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (editorController != null) {
            editorController.clearAllViews();
            photoEditorView.getSource().setImageBitmap(bitmap);
            currentAction = "filterApplied";
            checkPermissionsAndSave();
        }
    }

    @Override
    public void onRefreshRequested() {
        refreshButtonLists();
    }

    /**
     * The emoji string from the sticker dialog goes to editorController.addEmoji. An
     * OutOfMemoryError is caught along with any exception.
     */
    @Override
    public void onTextEntered(String str) {
        try {

            editorController.addEmoji(str);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body as onBitmapApplied.
     */
    @Override
    public void onBitmapAdjusted(Bitmap bitmap) {
        if (editorController != null) {
            editorController.clearAllViews();
            photoEditorView.getSource().setImageBitmap(bitmap);
            currentAction = "filterApplied";
            checkPermissionsAndSave();
        }
    }

    @Override
    public void onItemRemoved(EditorItemType tool) {

    }

    /**
     * Sets up the helper, ad, views, dialog and editor controller, then loads the image. If no
     * image can be loaded, the activity finishes. refreshButtonLists needs both RecyclerViews, so
     * it runs after the findViewById calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shrtactivity_final);
        fileHelper = new ActivityHelper(this);
        fileHelper.logScreen("Final Activity");
        // Interstitial
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        loadInterstitialAd();
        rootView = findViewById(android.R.id.content);

        // Get RecyclerView instances
        headerRecycler = findViewById(R.id.rv_header);
        bottomRecycler = findViewById(R.id.rv_bottom);
        // Get the EditorView instance
        photoEditorView = findViewById(R.id.photoEditorView);

        // One dialog fragment is created and kept; showDialogFragment shows it again only when it
        // is not already added.
        dialogFragment = new EditorDialogFragment();
        dialogFragment.setStickerListener(this);
        dialogFragment.setEmojiListener(this);
        dialogFragment.setRefreshListener(this);

        // These instances exist only to pass this activity to each class's setResultListener; none
        // of them is kept in a field.
        ShrtBlurActivity shrtBlurActivity = new ShrtBlurActivity();
        MosaicActivity mosaicActivity = new MosaicActivity();
        ShrtMagicBrushActivity shrtMagicBrushActivity = new ShrtMagicBrushActivity();
        ShrtArtActivity shrtArtActivity = new ShrtArtActivity();
        NeonBrushActivity neonBrushActivity = new NeonBrushActivity();

        mosaicActivity.setResultListener(this);
        shrtMagicBrushActivity.setResultListener(this);
        shrtArtActivity.setResultListener(this);
        neonBrushActivity.setResultListener(this);
        shrtBlurActivity.setResultListener(this);

        // Build the EditorController
        EditorController.EditorBuilder editorBuilder = new EditorController.EditorBuilder(this, photoEditorView);
        editorBuilder.setTextScalable(true);
        // Text overlays built through this controller may be scaled.
        editorController = editorBuilder.build();

        // Posted so it runs after the view has been laid out. Called directly, getWidth and
        // getHeight would still be 0.
        photoEditorView.post(this::initSizeHelper);
        // set up header and bottom buttons
        refreshButtonLists();

        // An empty path or a failed decode ends the screen with an invalid-image message.
        String imageNamePath = AppConfig.imagePath;
        String imagePath = new File(imageNamePath).getPath();
        if (!imagePath.isEmpty()) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(imagePath);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }

            // originalBitmap keeps this first decode for reset. The editor listener is set only
            // when an image actually loaded.
            if (bitmap != null) {
                originalBitmap = bitmap;
                photoEditorView.getSource().setImageBitmap(bitmap);
                editorController.setOnEditorListener(this);
            } else {
                if (rootView == null) {
                    fileHelper.showToast(getString(R.string.image_invalid));
                    finish();
                } else {
                    fileHelper.showSnackbar(rootView, "" + getString(R.string.image_invalid));
                    finish();
                }
            }
        } else {
            if (rootView == null) {
                fileHelper.showToast(getString(R.string.image_invalid));
                finish();
            } else {
                fileHelper.showSnackbar(rootView, "" + getString(R.string.image_invalid));
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Dismisses only a dialog that is showing and not already being removed, so dismiss is
            // not called twice.
            if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing() && !dialogFragment.isRemoving()) {
                dialogFragment.dismiss();
            }
            fileHelper.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Rebuilding here clears any highlight left by the button that opened another screen.
        refreshButtonLists();
        super.onResume();
    }

    /**
     * Same body as onBitmapApplied.
     */
    @Override
    public void onBitmapChanged(Bitmap bitmap) {

        if (editorController != null) {
            editorController.clearAllViews();
            photoEditorView.getSource().setImageBitmap(bitmap);
            currentAction = "filterApplied";
            checkPermissionsAndSave();
        }
    }

    /**
     * A sticker resource id from the dialog is decoded and added as a clip art view. An
     * IllegalArgumentException or OutOfMemoryError is printed and the sticker is skipped.
     */
    @Override
    public void onResourceSelected(int resId) {
        refreshButtonLists();
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            addClipArt(ArtFactory.createImageSource(""), bitmap);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemAdded(EditorItemType tool) {

    }

    /**
     * Wraps the dialog result in a text source built from an empty string.
     */
    private void createTextArt(String text, int color, Typeface typeface) {
        addTextArt(ArtFactory.createTextSource(""), text, color, typeface);
    }

    /**
     * Runs when the user comes back from the app settings page. The save is retried only if
     * AppConfig.permissions[0] is now granted.
     */
    private void onSettingsResult(ActivityResult result) {
        if (ContextCompat.checkSelfPermission(this, AppConfig.permissions[0])
                == PackageManager.PERMISSION_GRANTED) {
            checkPermissionsAndSave();
        }
    }

    /**
     * Both arrays are given the editor view's current width and height.
     */
    private void initSizeHelper() {
        sizeHelper = SizeHelper.create(this,
                new int[]{photoEditorView.getWidth(), photoEditorView.getHeight()},
                new int[]{photoEditorView.getWidth(), photoEditorView.getHeight()});
    }

    /**
     * With openSettings, opens this app's details page through permissionResultLauncher, so coming
     * back lands in onSettingsResult. Without it, asks for the permissions again at once.
     */
    private void onPermissionDialogAction(boolean openSettings, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (openSettings) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            permissionResultLauncher.launch(intent);
            fileHelper.showToast(getString(R.string.go_to_setting_grant_location_permission));
        } else {
            checkPermissionsAndSave();
        }
    }

    /**
     * Grant runs onPermissionDialogAction with the flag. Cancel only closes the dialog, leaving
     * currentAction set but not acted on.
     */
    private void showStoragePermissionDialog(boolean openSettings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.need_storage_permission));
        builder.setMessage(getString(R.string.suit_need_storage_permission));
        builder.setPositiveButton(getString(R.string.grant), (dialog, which) -> onPermissionDialogAction(openSettings, dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls do not start parallel
     * requests.
     */
    private void loadInterstitialAd() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                com.google.android.gms.ads.AdRequest adRequest = ActivityHelper.buildAdRequest();
                interstitialAd.loadAd(adRequest);
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a ClipArtView, gives it the next id and records it in both clipArtViews and
     * editorController.addedViews. onButtonClicked checks addedViews to decide whether to offer
     * saving the overlays first.
     */
    private void addClipArt(ArtFactory.ImageSource source, Bitmap bitmap) {
        try {

            final ClipArtView clipArtView = new ClipArtView(this, sizeHelper);

            clipArtView.setClipArt(source, bitmap, AppConfig.clipArtType, "");
            clipArtView.setId(++viewIdCounter);
            clipArtViews.add(clipArtView);

            editorController.addViewToParent(clipArtView, EditorItemType.IMAGE);
            editorController.addedViews.add(clipArtView);

            // On delete, the view detaches itself from its parent and its addedViews entry is
            // found by id. Because ids are unique, at most one entry is removed.
            clipArtView.setOnClipArtListner(new ClipArtView.ClipArtListener() {
                @Override
                public void onDelete(final View view) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    if (editorController.addedViews.size() > 0) {
                        for (int i = 0; i < editorController.addedViews.size(); i++) {
                            if (editorController.addedViews.get(i).getId() == view.getId()) {
                                editorController.addedViews.remove(i);
                            }
                        }
                    }
                }

                @Override
                public void onSelect(final View view) {

                }
            });

            // Tapping a sticker brings it above the other overlays.
            clipArtView.setOnClickListener(v -> clipArtView.bringToFront());
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The isAdded check keeps a second tap from adding the same fragment twice, which the
     * FragmentManager would reject.
     */
    private void showDialogFragment() {
        // Show the dialogFragment only if it's not already added
        if (dialogFragment != null && !dialogFragment.isAdded()) {
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
        }
    }

    /**
     * Same bookkeeping as addClipArt, for text. The trailing 1 is passed to both setTextArt and
     * updateTextArt.
     */
    private void addTextArt(ArtFactory.TextSource source, String text, int color, Typeface typeface) {
        final TextArtView textArtView = new TextArtView(this, sizeHelper);
        textArtView.setTextArt(source, text, color, typeface, 1);
        textArtView.setId(++viewIdCounter);
        textViews.add(textArtView);

        editorController.addViewToParent(textArtView, EditorItemType.IMAGE);
        editorController.addedViews.add(textArtView);

        textArtView.setOnTextArtListener(new TextArtView.TextArtListener() {
            @Override
            public void onDelete(View view) {
                // Removes only the addedViews entry. Unlike the clip art handler, this code does
                // not detach the view.
                if (editorController.addedViews.size() > 0) {
                    for (int i = 0; i < editorController.addedViews.size(); i++) {
                        if (editorController.addedViews.get(i).getId() == view.getId()) {
                            editorController.addedViews.remove(i);
                        }
                    }
                }
            }

            @Override
            public void onEdit(View view, String text, int color, Typeface typeface) {
                // Reopens the text dialog with the current values and updates this same view in
                // place.
                TextEditorDialog.showForEdit(ShrtFinalActivity.this, text, color, typeface)
                        .setOnTextEditorListener((text1, colorCode, face) -> {
                            try {
                                textArtView.updateTextArt(text1, colorCode, face, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
            }
        });
    }

    /**
     * Opens the named activity, after an interstitial when one is loaded; the next ad is requested
     * when that one closes. With no ad ready, the activity opens at once.
     */
    private void showInterstitialThen(final String targetIntent) {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                    startActivityByName(targetIntent);
                }
            });
        } else {
            startActivityByName(targetIntent);
        }

    }

    // Clear all selections
    private void clearAllSelections() {
        // Marks every recorded clip art and text view inactive and hides its controls.
        if (clipArtViews != null && clipArtViews.size() > 0) {
            for (int i = 0; i < clipArtViews.size(); i++) {
                if (clipArtViews.get(i) != null) {
                    clipArtViews.get(i).active = false;
                    clipArtViews.get(i).hideControls();
                }
            }
        }
        if (textViews != null && textViews.size() > 0) {
            for (int i = 0; i < textViews.size(); i++) {
                if (textViews.get(i) != null) {
                    textViews.get(i).active = false;
                    textViews.get(i).hideControls();
                }
            }
        }
        // Each child returned by getChildViews must contain fl_border and iv_close. The close icon
        // is hidden and the border background removed.
        if (editorController != null) {
            ArrayList<View> frameLayouts = editorController.getChildViews();
            if (frameLayouts != null && frameLayouts.size() > 0) {
                for (int i = 0; i < frameLayouts.size(); i++) {
                    View view = frameLayouts.get(i);
                    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_border);
                    ImageView imageViewClose = (ImageView) view.findViewById(R.id.iv_close);
                    imageViewClose.setVisibility(View.INVISIBLE);
                    frameLayout.setBackgroundResource(0);
                }
            }
        }
    }


    /**
     * Starts an activity from its fully qualified class name. An unknown name is printed and
     * nothing opens.
     */
    private void startActivityByName(String targetIntent) {
        try {
            Class<?> targetClass = Class.forName(targetIntent);
            Intent intent = new Intent(ShrtFinalActivity.this, targetClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets both class-wide selection positions before rebuilding, so no button stays
     * highlighted.
     */
    private void refreshButtonLists() {
        HeaderButtonAdapter.setSelectedPosition(-1);
        BottomButtonAdapter.setSelectedPosition(-1);
        setupHeaderButtons();
        setupBottomButtons();
    }

    /**
     * Below Android 11 (API 30), records the temp image path in savedPaths and opens
     * MosaicActivity. From Android 11 on, only a toast is shown.
     */
    private void openMosaic() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            String path = fileHelper.getTempFolderPath();
            File file = new File(path, AppConfig.tempImageName + ".png");
            String mosaicPath = file.getAbsolutePath();
            savedPaths.add(mosaicPath);
            Intent intent = new Intent(ShrtFinalActivity.this, MosaicActivity.class);
            startActivity(intent);
        } else {
            fileHelper.showToast(getString(R.string.message_mosaic_not_available));
        }
    }

}

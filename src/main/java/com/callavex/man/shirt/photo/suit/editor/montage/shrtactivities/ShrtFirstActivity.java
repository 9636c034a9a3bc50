/*
 * Runs the main editing screen for a photo passed in through the "filePath" extra. The decoded
 * bitmap goes into a PhotoEditView inside editorContainer, and canvasContainer also holds a suit
 * overlay and a background image. Taps on the header and bottom button rows all go through
 * onMenuClicked, keyed by row type and position, and each tool changes flags on editorView or
 * shows a panel. The bottom Auto button writes editorView's result bitmap to a PNG and opens
 * ShrtEraserActivity; its result is read back from AppConfig.ERASED_IMAGE_PATH and replaces
 * editorView. The header Next button asks for permissions, captures canvasContainer to a PNG and
 * opens ShrtFinalActivity, while locked suits are unlocked through rewardCallback, which writes to
 * shared preferences.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.e0.b_2;
import com.google.android.gms.ads.e0.c_2;
import com.google.android.gms.ads.l;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.adapters.BottomButtonAdapter;
import com.callavex.man.shirt.photo.suit.editor.montage.adapters.HeaderButtonAdapter;
import com.callavex.man.shirt.photo.suit.editor.montage.adapters.ThumbnailAdapter;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.RecyclerItemClickListener;
import com.callavex.man.shirt.photo.suit.editor.montage.config.AppConfig;
import com.callavex.man.shirt.photo.suit.editor.montage.shrtmodels.ButtonModel;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ActivityHelper;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.EraseTouchListener;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.PhotoEditView;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.d_2;

import d.a.a.c.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShrtFirstActivity extends AppCompatActivity {

  /**
   * The seek bar progress is doubled into editorView.offsetDistance, so progress 60 gives the 120
   * that onCreate and onEraserResult set.
   */
  private AppCompatSeekBar distanceSeekBar;
  private AppCompatSeekBar eraseSeekBar;
  private AppCompatSeekBar opacitySeekBar;
  private AppCompatSeekBar contrastSeekBar;
  private LinearLayout opacityPanel;
  private LinearLayout erasePanel;
  /**
   * canvasContainer holds the whole composition and is drawn into a bitmap by captureCanvas;
   * editorContainer holds only the PhotoEditView and is emptied before a new one is added.
   */
  private RelativeLayout canvasContainer;
  private RelativeLayout editorContainer;
  private PhotoEditView editorView;
  /**
   * Decoded once in onCreate and kept so resetImage can rebuild the editor from the untouched
   * photo.
   */
  private Bitmap originalBitmap;
  /**
   * Non-null only after an eraser result has been loaded; resetImage uses that to decide whether
   * the editor view must be rebuilt from originalBitmap.
   */
  private Bitmap editedBitmap;
  private RecyclerView headerRecycler;
  private RecyclerView bottomRecycler;
  private RecyclerView suitRecycler;
  private HeaderButtonAdapter headerAdapter;
  private BottomButtonAdapter bottomAdapter;
  private ThumbnailAdapter suitAdapter;
  private ActivityHelper utils;
  private View rootView;
  private b_2 rewardedAd;
  private SharedPreferences preferences;
  private l interstitialAd;
  private ImageView suitImage;
  private ImageView backgroundImage;
  /**
   * Button lists whose order fixes the positions that onMenuClicked switches on; both are cleared
   * and refilled on every menu setup.
   */
  private List<ButtonModel> headerButtons = new ArrayList<>();
  private List<ButtonModel> bottomButtons = new ArrayList<>();
  /**
   * Drawable id lists filled lazily from utils.getDrawableIds the first time they are needed. Both
   * background lists start with the same leading entry, so thumbnail position p maps to
   * backgroundLargeIds.get(p).
   */
  private ArrayList<Integer> suitSmallIds = new ArrayList<>();
  private ArrayList<Integer> suitLargeIds = new ArrayList<>();
  private ArrayList<Integer> backgroundSmallIds = new ArrayList<>();
  private ArrayList<Integer> backgroundLargeIds = new ArrayList<>();
  /**
   * 1 while the suit thumbnails are shown, 2 while the backgrounds are shown, and 0 before either
   * list has been opened; click handlers in suitRecycler branch on it.
   */
  private int currentTab = 0;
  /**
   * -1 means no suit is waiting to be unlocked; a locked suit's position is stored here just
   * before the rewarded ad is shown, and rewardCallback reads it.
   */
  private int pendingRewardIndex = -1;
  /**
   * defaultMode and detailMode are the values passed to setMode; eraseMode and moveMode are only
   * ever stored in lastMode to remember which way the bottom Move button last toggled.
   */
  private int defaultMode = 0;
  private int detailMode = 1;
  private int currentMode = 0;
  private int eraseMode = 5;
  private int moveMode = 6;
  private int lastMode = 6;
  /**
   * saveEditedImage and exportBitmap add their callbacks to these containers with b(), and
   * onDestroy calls d() on both.
   */
  private a saveDisposables = new a();
  private a bitmapDisposables = new a();
  /**
   * Kept so that rebuilding a list can remove the previous touch listener first; without that,
   * each rebuild would stack another listener and one tap would run several handlers.
   */
  private RecyclerView.OnItemTouchListener bottomTouchListener;
  private RecyclerView.OnItemTouchListener suitTouchListener;
  private RecyclerView.OnItemTouchListener headerTouchListener;
  /**
   * Captured on the main thread by saveEditedImage and read later by saveScreenshot, which gets no
   * bitmap argument.
   */
  private Bitmap capturedBitmap;
  /**
   * Set just before the camera launch because the TakePicture callback only receives a Boolean and
   * needs the target URI from here.
   */
  private Uri pendingCameraUri;
  /**
   * All launchers are registered as field initializers, so registration happens before the
   * activity is started, as registerForActivityResult requires.
   */
  private final ActivityResultLauncher<Intent> eraserLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
          result -> onEraserResult(result));
  /**
   * GetContent yields a null URI when the user backs out, which startCrop turns into an
   * invalid-image message.
   */
  private final ActivityResultLauncher<String> galleryLauncher =
      registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> startCrop(uri));
  private final ActivityResultLauncher<Uri> cameraLauncher =
      registerForActivityResult(new ActivityResultContracts.TakePicture(),
          result -> startCameraCrop(pendingCameraUri, result));
  /**
   * Returning from the app settings screen rechecks the permission and retries the save only if it
   * was granted.
   */
  private final ActivityResultLauncher<Intent> settingsLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
          result -> onPermissionResult(result));


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shrt_first_activity);
    

    loadInterstitialAd();

    utils = new ActivityHelper(this);
    utils.logScreenView("First Activity");

    // The ad object is created with the interstitial unit id from resources before a load is
    // attempted.
    interstitialAd = new l(this);
    interstitialAd.g(getString(R.string.interstitial_id));
    loadInterstitialAd();

    // The preferences file name AppConfig.REWARD_PREFS is also used as the key inside it, both in
    // rewardCallback and when reading the stored reward status.
    preferences = getSharedPreferences(AppConfig.REWARD_PREFS, MODE_PRIVATE);

    rootView = findViewById(android.R.id.content);

    Intent receivedIntent = getIntent();
    String imagePath = receivedIntent.getStringExtra("filePath");

    // The path string is re-derived through File; an empty result sends the flow to the
    // invalid-image branch below.
    String targetFile = new File(imagePath).getPath();
    headerRecycler = findViewById(R.id.rv_header);
    bottomRecycler = findViewById(R.id.rv_bottom);
    suitRecycler = findViewById(R.id.rv_suit_back);
    editorContainer = findViewById(R.id.rl_main);
    canvasContainer = findViewById(R.id.rl_all);
    suitImage = findViewById(R.id.iv_suit);
    backgroundImage = findViewById(R.id.iv_background);
    distanceSeekBar = findViewById(R.id.sb_distance);
    eraseSeekBar = findViewById(R.id.sb_erase);
    opacitySeekBar = findViewById(R.id.sb_opacity);
    contrastSeekBar = findViewById(R.id.sb_contrast);
    opacityPanel = findViewById(R.id.ll_opacity_contrast);
    erasePanel = findViewById(R.id.ll_erase);

    // Both menus must be built here, because the code right after this calls notifyDataSetChanged
    // on headerAdapter and bottomAdapter.
    try {
      setupHeaderMenu();
      setupBottomMenu();
    } catch (Exception | OutOfMemoryError ex) {
      ex.printStackTrace();
    }

    showSuitImage(1);


    // Selection is held in static state on the adapter classes, so both adapters are notified to
    // redraw after it changes; the start state has no header button and the bottom Move button
    // selected.
    HeaderButtonAdapter.setSelectedPosition(-1);
    BottomButtonAdapter.setSelectedPosition(0);
    headerAdapter.notifyDataSetChanged();
    bottomAdapter.notifyDataSetChanged();

    onMenuClicked(0, AppConfig.TYPE_BOTTOM);

    if (!targetFile.isEmpty()) {
      try {
        // If decoding returns null or throws, an invalid-image message is shown and the activity
        // finishes, so the editor never runs without a photo.
        originalBitmap = BitmapFactory.decodeFile(targetFile);
        if (originalBitmap != null) {
          editorView = new PhotoEditView(this, originalBitmap);
          editorContainer.addView(editorView);
          // The first editor view starts in move mode with offsetDistance 120, the same value the
          // distance seek bar gives at progress 60.
          editorView.enableMoveMode();
          editorView.offsetDistance = 120;
          editorView.invalidate();
        } else {
          if (rootView != null) {
            utils.showSnackbar(rootView, getString(R.string.image_invalid));
          } else {
            utils.showToast(getString(R.string.image_invalid));
          }
          finish();
        }
      } catch (Exception | OutOfMemoryError ex) {
        ex.printStackTrace();
        utils.showToast(getString(R.string.something_went_wrong));
        finish();
      }
    } else {
      if (rootView != null) {
        utils.showSnackbar(rootView, getString(R.string.image_invalid));
      } else {
        utils.showToast(getString(R.string.image_invalid));
      }
      finish();
    }

    initSeekBarListeners();
  }

  
  private void initSeekBarListeners() {
    distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (editorView != null) {
          try {
            editorView.invalidate();
            // offsetDistance is twice the progress, e.g. progress 45 gives 90. invalidate only
            // schedules a redraw, so the next frame already sees the new value even though it is
            // assigned afterwards.
            editorView.offsetDistance = progress * 2;
          } catch (Exception ignore) {
          }
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (editorView != null) {
          try {
            // The raw progress value is handed to set_contrast without scaling.
            editorView.set_contrast(progress);
          } catch (Exception ignore) {
          }
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    eraseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (editorView != null) {
          try {
            // Progress of 25 or less leaves the previous stroke width and radius in place; above
            // that the stroke equals the progress and the radius is half of it, so progress 40
            // gives stroke 40 and radius 20.
            if (progress > 25) {
              editorView.erasePaint.setStrokeWidth(progress);
              editorView.eraseRadius = 1.0f * progress / 2;
            }
            editorView.invalidate();
          } catch (Exception ignore) {
          }
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
          // Progress is mapped to a 0 to 1 alpha for the whole editor view, so progress 50 draws
          // it at half opacity.
          editorView.setAlpha(progress / 100f);
        } catch (Exception ignore) {
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
  }

  
  private void setupBottomMenu() {
    // Clearing first keeps repeated calls, such as those from resetToolbars, from duplicating
    // buttons.
    if (bottomButtons.size() > 0) {
      bottomButtons.clear();
    }
    try {
      // Positions 0 to 4 are Move, Auto, Erase, Suit and Background, and onMenuClicked's bottom
      // branch depends on this order.
      bottomButtons.add(new ButtonModel(getString(R.string.move), "", R.drawable.zoom));
      bottomButtons.add(new ButtonModel(getString(R.string.auto), "", R.drawable.ic_auto_erase));
      bottomButtons.add(new ButtonModel(getString(R.string.erase), "", R.drawable.ic_erase));
      bottomButtons.add(new ButtonModel(getString(R.string.suit), "", R.drawable.ic_suit));
      bottomButtons.add(new ButtonModel(getString(R.string.background), "", R.drawable.bg_btn));
      if (bottomButtons != null && bottomButtons.size() > 0) {
        bottomAdapter = new BottomButtonAdapter(this, bottomButtons);
        bottomRecycler.setAdapter(bottomAdapter);
        // Five columns place all five buttons in a single row.
        bottomRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        // The previous listener is removed before the new one is attached, so a rebuild never
        // leaves two click handlers on the row.
        if (bottomTouchListener != null) bottomRecycler.removeOnItemTouchListener(bottomTouchListener);
        bottomRecycler.addOnItemTouchListener(bottomTouchListener =
            new RecyclerItemClickListener(this, bottomRecycler, new RecyclerItemClickListener.ClickListener() {
              @Override public void onItemClick(View view, int position) {
                // A bottom tap clears the header selection and marks the tapped bottom button
                // before the action runs.
                HeaderButtonAdapter.setSelectedPosition(-1);
                BottomButtonAdapter.setSelectedPosition(position);
                headerAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                onMenuClicked(position, AppConfig.TYPE_BOTTOM);
              }

              @Override public void onItemLongClick(View view, int position) {

              }
            }));
      } else {
        try {
          recreate();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      utils.showToast(getString(R.string.something_went_wrong));
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private void onMenuClicked(int position, String type) {
    try {
      // All tool panels are hidden first, so only the panel of the chosen tool ends up visible.
      hideEditPanels();
      if (type.equalsIgnoreCase(AppConfig.TYPE_HEADER)) {
        if (position == 0) {
          showOpacityTool();
          clearEditState();
          setMode(defaultMode);
        } else if (position == 1) {
          // Despite its name, applyDrawTool runs editorView.undo(), and applyAutoTool below runs
          // redo().
          applyDrawTool();
          setMode(defaultMode);
        } else if (position == 2) {
          applyAutoTool();
          setMode(defaultMode);
        } else if (position == 3) {
          showResetDialog();
        } else if (position == 4) {
          setMode(defaultMode);
          clearEditState();
          // Next is allowed only once the large suit id list has been loaded, which showSuitImage
          // does during onCreate.
          if (!ActivityHelper.isListEmpty(suitLargeIds)) {
            // Action code 1 makes the permission callback call saveEditedImage once every
            // permission is granted.
            requestStoragePermissions(1);
          } else {
            if (rootView != null) {
              utils.showSnackbar(rootView, getString(R.string.cant_go_without_suit));
            } else {
              utils.showToast(getString(R.string.cant_go_without_suit));
            }
          }
        }
      } else if (type.equalsIgnoreCase(AppConfig.TYPE_BOTTOM)) {
        if (position == 0) {
          // Toggles between moving the photo and dragging the suit
          if (!editorView.isMoveEnabled && (currentMode == detailMode || lastMode == moveMode)) {
            if (bottomButtons != null && bottomButtons.size() > 0) {
              // The button icon is swapped to show which target the next tap will pick, and
              // notifyItemChanged(0) redraws only that cell.
              bottomButtons.set(0,
                  new ButtonModel(getString(R.string.move), "", R.drawable.zoom));
            }
            lastMode = moveMode;
            applyMoveTool();
            setMode(defaultMode);
          } else {
            if (bottomButtons != null && bottomButtons.size() > 0) {
              bottomButtons.set(0,
                  new ButtonModel(getString(R.string.move), "", R.drawable.ic_suit_move));
            }
            lastMode = eraseMode;
            clearEditState();
            setMode(detailMode);
          }
          if (bottomAdapter != null) bottomAdapter.notifyItemChanged(0);
        } else if (position == 1) {
          // The Auto button saves editorView.resultBitmap and, through exportBitmap, opens the
          // eraser screen with it; a missing bitmap only shows an error.
          Bitmap finalBitmap = null;
          try {
            finalBitmap = editorView.resultBitmap;
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          if (finalBitmap != null) {
            exportBitmap(finalBitmap);
          } else {
            utils.showToast(getString(R.string.something_went_wrong));
          }
          setMode(defaultMode);
          // Rebuilding both menus clears every selection and restores the Move button's original
          // icon, because setupBottomMenu recreates the list.
          resetToolbars();
        } else if (position == 2) {
          showEraseTool();
          setMode(defaultMode);
        } else if (position == 3) {
          clearEditState();
          setMode(defaultMode);
          loadSuitThumbnails();
        } else if (position == 4) {
          clearEditState();
          setMode(defaultMode);
          // Despite its name, loadSuitPanel fills suitRecycler with the background thumbnails.
          loadSuitPanel();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Both selections are cleared before the rebuild, so the new adapters draw with nothing
   * selected.
   */
  private void resetToolbars() {
    HeaderButtonAdapter.setSelectedPosition(-1);
    BottomButtonAdapter.setSelectedPosition(-1);
    setupHeaderMenu();
    setupBottomMenu();
  }

  private void hideEditPanels() {
    erasePanel.setVisibility(View.GONE);
    opacityPanel.setVisibility(View.GONE);
    suitRecycler.setVisibility(View.GONE);
  }

  private void loadSuitPanel() {
    // Loaded only once; later calls reuse the filled list.
    if (backgroundSmallIds.size() <= 0) {
      try {
        // First entry stands for picking an own picture
        backgroundSmallIds.add(123);
        backgroundSmallIds.addAll(utils.getDrawableIds("background_small"));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // More than one entry is required, so at least one real background exists besides the leading
    // entry.
    if (backgroundSmallIds != null && backgroundSmallIds.size() > 1) {
      suitRecycler.setVisibility(View.VISIBLE);
      // currentTab is set before the adapter is built because the adapter receives it and the
      // click handler branches on it.
      currentTab = 2;
      suitAdapter = new ThumbnailAdapter(this, backgroundSmallIds, currentTab);
      suitRecycler.setAdapter(suitAdapter);
      suitRecycler.setLayoutManager(
          new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      if (suitTouchListener != null) suitRecycler.removeOnItemTouchListener(suitTouchListener);
      suitRecycler.addOnItemTouchListener(suitTouchListener =
          new RecyclerItemClickListener(this, suitRecycler, new RecyclerItemClickListener.ClickListener() {
            @Override public void onItemClick(View view, int position) {
              // suitRecycler is shared by the suit and background lists, and each load replaces
              // its listener. Handlers branch on currentTab, which is set by whichever list
              // was shown last.
              if (position == 0 && currentTab == 2) {
                // Below API level 30 the tap goes straight to d_2; from 30 up the user first picks
                // gallery or camera in showImageSourceDialog.
                if (Build.VERSION.SDK_INT < 30) {
                  d_2.a().c(ShrtFirstActivity.this);
                } else {
                  showImageSourceDialog();
                }
              } else if (currentTab == 2) {
                loadBackgroundImage(position);
              } else if (currentTab == 1) {
                // Unlocked suits show at once; a locked one opens a dialog offering a rewarded
                // video, where the chosen position ties the reward to that suit.
                if (utils.isSuitUnlocked(position)) {
                  utils.showProgress(getString(R.string.please_wait));
                  showSuitImage(position);
                } else {
                  final Dialog dialog = new Dialog(ShrtFirstActivity.this);
                  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  // The dialog cannot be cancelled by tapping outside, so only the cancel icon or
                  // the watch button closes it.
                  dialog.setCancelable(false);
                  dialog.setContentView(R.layout.shrtlayout_dialog);

                  ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);
                  ImageView iv_feature = dialog.findViewById(R.id.iv_feature);
                  TextView tv_title = dialog.findViewById(R.id.tv_title);
                  TextView tv_message = dialog.findViewById(R.id.tv_message);
                  LinearLayout ll_watch = dialog.findViewById(R.id.ll_watch);

                  try {
                    iv_feature.setImageResource(suitSmallIds.get(position));
                  } catch (Exception | OutOfMemoryError ex) {
                    ex.printStackTrace();
                  }
                  String msg = getString(R.string.watch_a_video) + " " + getString(R.string.suit);
                  String head = getString(R.string.unlock) + " " + getString(R.string.suit);
                  tv_message.setText(msg);
                  tv_title.setText(head);

                  iv_cancel.setOnClickListener(v -> {
                    if (dialog.isShowing()) {
                      dialog.dismiss();
                    }
                  });
                  ll_watch.setOnClickListener(v -> {
                    if (dialog.isShowing()) {
                      dialog.dismiss();
                    }
                    // The watch button needs a network connection; without a ready rewardedAd, a
                    // new one is requested and the user is told no video is available yet.
                    if (utils.isNetworkAvailable()) {
                      if (rewardedAd != null && rewardedAd.a()) {
                        // The position is stored before the ad is shown so rewardCallback.e can
                        // record which suit to unlock.
                        pendingRewardIndex = position;
                        rewardedAd.c(ShrtFirstActivity.this, rewardCallback);
                      } else {
                        loadRewardAd();
                        utils.showToast(getString(R.string.no_video_available));
                      }
                    } else {
                      utils.showToast(getString(R.string.no_internet));
                    }
                  });
                  dialog.show();
                }
              }
            }

            @Override public void onItemLongClick(View view, int position) {
            }
          }));
    }
  }

  private void loadBackgroundImage(int position) {
    // Built with the same leading entry as backgroundSmallIds, so position p in the thumbnail list
    // selects the matching large drawable, e.g. position 2 shows the second "background_large"
    // drawable.
    if (backgroundLargeIds.size() <= 0) {
      backgroundLargeIds.add(123);
      backgroundLargeIds.addAll(utils.getDrawableIds("background_large"));
    }
    if (backgroundLargeIds != null && backgroundLargeIds.size() > 0) {
      try {
        // A position outside the list throws IndexOutOfBoundsException, which is caught; the
        // progress dialog is dismissed on both paths.
        backgroundImage.setImageResource(backgroundLargeIds.get(position));
        utils.dismissProgress();
      } catch (Exception | OutOfMemoryError ex) {
        ex.printStackTrace();
        utils.dismissProgress();
      }
    } else {
      if (rootView != null) {
        utils.showSnackbar(rootView, getString(R.string.something_went_wrong));
      } else {
        utils.showToast(getString(R.string.something_went_wrong));
      }
    }
  }

  private void loadSuitThumbnails() {
    // The list is replaced by the one getDrawableIds returns, but only while it is still empty.
    if (suitSmallIds != null && suitSmallIds.size() <= 0) {
      suitSmallIds = utils.getDrawableIds("suit_small");
    }
    if (suitSmallIds != null && suitSmallIds.size() > 0) {
      utils.dismissProgress();
      suitRecycler.setVisibility(View.VISIBLE);
      // Marks suitRecycler as showing suits; the new listener replaces the background listener
      // attached by loadSuitPanel.
      currentTab = 1;
      suitAdapter = new ThumbnailAdapter(this, suitSmallIds, currentTab);
      suitRecycler.setAdapter(suitAdapter);
      suitRecycler.setLayoutManager(
          new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      if (suitTouchListener != null) suitRecycler.removeOnItemTouchListener(suitTouchListener);
      suitRecycler.addOnItemTouchListener(suitTouchListener =
          new RecyclerItemClickListener(this, suitRecycler, new RecyclerItemClickListener.ClickListener() {
            @Override public void onItemClick(View view, int position) {
              if (currentTab == 1) {
                // Same unlock flow as in loadSuitPanel: an unlocked suit is shown behind a
                // progress dialog, and a locked one offers a rewarded video.
                if (utils.isSuitUnlocked(position)) {
                  utils.showProgress(getString(R.string.please_wait));
                  showSuitImage(position);
                } else {
                  final Dialog dialog = new Dialog(ShrtFirstActivity.this);
                  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  dialog.setCancelable(false);
                  dialog.setContentView(R.layout.shrtlayout_dialog);

                  ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);
                  ImageView iv_feature = dialog.findViewById(R.id.iv_feature);
                  TextView tv_title = dialog.findViewById(R.id.tv_title);
                  TextView tv_message = dialog.findViewById(R.id.tv_message);
                  LinearLayout ll_watch = dialog.findViewById(R.id.ll_watch);

                  try {
                    iv_feature.setImageResource(suitSmallIds.get(position));
                  } catch (Exception | OutOfMemoryError ex) {
                    ex.printStackTrace();
                  }
                  String msg = getString(R.string.watch_a_video) + " " + getString(R.string.suit);
                  String head = getString(R.string.unlock) + " " + getString(R.string.suit);
                  tv_message.setText(msg);
                  tv_title.setText(head);

                  iv_cancel.setOnClickListener(v -> {
                    if (dialog.isShowing()) {
                      dialog.dismiss();
                    }
                  });
                  ll_watch.setOnClickListener(v -> {
                    if (dialog.isShowing()) {
                      dialog.dismiss();
                    }
                    if (utils.isNetworkAvailable()) {
                      // Storing the position before showing the ad lets rewardCallback.e know
                      // which suit to unlock.
                      if (rewardedAd != null && rewardedAd.a()) {
                        pendingRewardIndex = position;
                        rewardedAd.c(ShrtFirstActivity.this, rewardCallback);
                      } else {
                        loadRewardAd();
                        utils.showToast(getString(R.string.no_video_available));
                      }
                    } else {
                      utils.showToast(getString(R.string.no_internet));
                    }
                  });
                  dialog.show();
                }
              } else if (currentTab == 2) {
                loadBackgroundImage(position);
              }
            }

            @Override public void onItemLongClick(View view, int position) {
            }
          }));
    }
  }

  /**
   * The saved PNG's path is passed under "eraseImage", and the result comes back to
   * onEraserResult.
   */
  private void openEraser(String imagePath) {
    Intent intent = new Intent(ShrtFirstActivity.this, ShrtEraserActivity.class);
    intent.putExtra("eraseImage", imagePath);
    eraserLauncher.launch(intent);
  }

  /**
   * The result's code and data are not read; the edited image is always loaded from the fixed
   * AppConfig.ERASED_IMAGE_PATH. After loading, the UI returns to the bottom Move tool.
   */
  private void onEraserResult(ActivityResult result) {
    try {
      utils.showProgress(getString(R.string.please_wait));
      String filePath = AppConfig.ERASED_IMAGE_PATH;
      String targetFile = new File(filePath).getPath();
      if (!targetFile.isEmpty()) {
        try {
          editedBitmap = BitmapFactory.decodeFile(targetFile);
          if (editedBitmap != null) {
            // The old editor view is removed first, so the container holds only the one built from
            // the erased image.
            editorContainer.removeAllViews();
            editorView = new PhotoEditView(this, editedBitmap);
            editorContainer.addView(editorView);
            // Unlike in onCreate, the rebuilt view starts with both move and erase off; the
            // onMenuClicked call at the end then picks the mode.
            editorView.isMoveEnabled = false;
            editorView.isEraseEnabled = false;
            editorView.offsetDistance = 120;
            editorView.invalidate();
          } else {
            utils.dismissProgress();
            utils.showToast(getString(R.string.something_went_wrong));
          }
        } catch (Exception | OutOfMemoryError ex) {
          ex.printStackTrace();
          utils.dismissProgress();
          utils.showToast(getString(R.string.something_went_wrong));
        }
      } else {
        utils.dismissProgress();
        utils.showToast(getString(R.string.something_went_wrong));
      }
      // Dismissed again here so the progress dialog closes on every path, success included.
      utils.dismissProgress();
    } catch (Exception ex) {
      ex.printStackTrace();
      utils.dismissProgress();
    }
    updateTabs(AppConfig.TYPE_BOTTOM);
    onMenuClicked(0, AppConfig.TYPE_BOTTOM);
  }

  /**
   * A header update selects the first header button; any other type selects the first bottom
   * button. Each adapter is notified only if it has been built.
   */
  private void updateTabs(String type) {
    if (type.equalsIgnoreCase(AppConfig.TYPE_HEADER)) {
      HeaderButtonAdapter.setSelectedPosition(0);
      BottomButtonAdapter.setSelectedPosition(-1);
    } else {
      HeaderButtonAdapter.setSelectedPosition(-1);
      BottomButtonAdapter.setSelectedPosition(0);
    }
    if (headerAdapter != null) {
      headerAdapter.notifyDataSetChanged();
    }
    if (bottomAdapter != null) {
      bottomAdapter.notifyDataSetChanged();
    }
  }

  /**
   * A new rewardedAd is built only when there is none or its a() check is false; b() is then given
   * a request from ActivityHelper.createAdRequest().
   */
  private void loadRewardAd() {
    if (rewardedAd == null || !rewardedAd.a()) {
      rewardedAd = new b_2(this, getString(R.string.reward_ad_id));
      rewardedAd.b(ActivityHelper.createAdRequest(), new com.google.android.gms.ads.e0.d_2() {
        @Override public void c() {
          super.c();
        }
      });
    }
  }

  /**
   * d() is called with a new request only when both c() and b() return false; any exception,
   * including one from a missing interstitialAd, is ignored.
   */
  private void loadInterstitialAd() {
    try {
      if (!interstitialAd.c() && !interstitialAd.b()) {
        interstitialAd.d(ActivityHelper.createAdRequest());
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Must be called on the main thread, because the capture draws the view hierarchy;
   * saveScreenshot later reads the bitmap from capturedBitmap, and the callback receives the saved
   * path.
   */
  private void saveEditedImage() {
    utils.showProgress(getString(R.string.please_wait));
    capturedBitmap = captureCanvas();
    d.a.a.g.a<String> screenshotSaver = createFinalCallback();
    createScreenshotObservable().h(d.a.a.i.a.a()).e(d.a.a.a.b.b_2.b()).a(screenshotSaver);
    // Registered so onDestroy can dispose of it with the other callbacks.
    saveDisposables.b(screenshotSaver);
  }

  private d.a.a.g.a<String> createFinalCallback() {
    return new d.a.a.g.a<String>() {
      @Override public void a() {

      }

      @Override public void c(Throwable ex) {
        utils.dismissProgress();
        utils.showToast(getString(R.string.something_went_wrong));
      }

      // With a saved path, the next screen opens either right away or, when interstitialAd.b() is
      // true, from the B() callback after j(), which also reloads the interstitial. With an empty
      // path, only the toolbars are reset.
      @Override public void d(String path) {
        utils.dismissProgress();
        resetToolbars();
        if (!ActivityHelper.isStringEmpty(path)) {
          if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.j();
            interstitialAd.e(new com.google.android.gms.ads.c_2() {
              @Override public void B() {
                loadInterstitialAd();
                Intent intent = new Intent(ShrtFirstActivity.this, ShrtFinalActivity.class);
                intent.putExtra("editedFile", path);
                startActivity(intent);
              }
            });
          } else {
            Intent intent = new Intent(ShrtFirstActivity.this, ShrtFinalActivity.class);
            intent.putExtra("editedFile", path);
            startActivity(intent);
          }
        }
      }
    };
  }

  private d.a.a.b.b_2<String> createScreenshotObservable() {
    // The true seed only starts the chain; saveScreenshot ignores its Boolean argument.
    return d.a.a.b.b_2.c(true).d(b1 -> saveScreenshot(b1));
  }

  // The suit image can only be dragged in detail mode
  @SuppressLint("ClickableViewAccessibility")
  private void setMode(int modeId) {
    currentMode = modeId;
    // Any mode other than detailMode clears the listener, so the suit image stops following
    // touches.
    suitImage.setOnTouchListener(modeId != detailMode ? null : new EraseTouchListener());
  }

  /**
   * Draws canvasContainer, with editor view, suit and background, into an ARGB_8888 bitmap of the
   * container's size. A zero width or height makes createBitmap throw, and null is returned.
   */
  private Bitmap captureCanvas() {
    try {
      Bitmap captureBitmap =
          Bitmap.createBitmap(canvasContainer.getWidth(), canvasContainer.getHeight(),
              Bitmap.Config.ARGB_8888);
      // The circle and outline paints are made fully transparent first, so the brush indicators do
      // not appear in the captured picture.
      editorView.circlePaint.setAlpha(0);
      editorView.outlinePaint.setAlpha(0);
      Canvas canvas = new Canvas(captureBitmap);
      canvasContainer.draw(canvas);
      return captureBitmap;
    } catch (Exception ignore) {
    }
    return null;
  }

  /**
   * Same pattern as saveEditedImage, but the given bitmap is written to the erase file and the
   * result goes to createEraserCallback.
   */
  private void exportBitmap(Bitmap bitmap) {
    utils.showProgress(getString(R.string.please_wait));
    d.a.a.g.a<String> eraserSaver = createEraserCallback();
    createSaveObservable(bitmap).h(d.a.a.i.a.a()).e(d.a.a.a.b.b_2.b()).a(eraserSaver);
    bitmapDisposables.b(eraserSaver);
  }

  private d.a.a.g.a<String> createEraserCallback() {
    return new d.a.a.g.a<String>() {
      @Override public void a() {

      }

      @Override public void c(Throwable ex) {
        utils.dismissProgress();
        utils.showToast(getString(R.string.something_went_wrong));
      }

      // A saved path opens the eraser screen, after the interstitial when its b() check is true.
      // An empty path or any exception shows an error and finishes this activity.
      @Override public void d(String path) {
        utils.dismissProgress();
        try {
          if (!ActivityHelper.isStringEmpty(path)) {
            if (interstitialAd != null && interstitialAd.b()) {
              interstitialAd.j();
              interstitialAd.e(new com.google.android.gms.ads.c_2() {
                @Override public void B() {
                  loadInterstitialAd();
                  openEraser(path);
                }
              });
            } else {
              openEraser(path);
            }
          } else {
            utils.showToast(getString(R.string.something_went_wrong));
            finish();
          }
        } catch (Exception ex) {
          utils.showToast(getString(R.string.something_went_wrong));
          finish();
        }
      }
    };
  }

  private d.a.a.b.b_2<String> createSaveObservable(Bitmap bitmap) {
    // The Boolean seed is passed through and ignored by saveBitmapToFile.
    return d.a.a.b.b_2.c(true).d(b1 -> saveBitmapToFile(bitmap, b1));
  }

  /**
   * Always overwrites the same ERASE_IMAGE_NAME.png in the save directory. The path is returned
   * only when the write succeeds; on any error null is returned.
   */
  private String saveBitmapToFile(Bitmap bitmap, Boolean done) throws Throwable {
    String filePath = null;
    try {
      File photoFile;
      String path = utils.getSaveDirectory();
      photoFile = new File(path, AppConfig.ERASE_IMAGE_NAME + ".png");
      filePath = photoFile.getPath();
      // createNewFile returns false when the file already exists, and FileOutputStream truncates
      // it anyway, so an old file is overwritten.
      photoFile.createNewFile();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // The PNG is built fully in memory before writing; PNG is lossless, so the quality value 100
      // has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
      byte[] bitmapData = bos.toByteArray();
      FileOutputStream outputStream = new FileOutputStream(photoFile);
      outputStream.write(bitmapData);
      outputStream.flush();
      outputStream.close();
    } catch (Exception | OutOfMemoryError ignore) {
      filePath = null;
    }
    return filePath;
  }

  /**
   * Erase mode is turned on and the erase panel shown; with no editor view, nothing is shown.
   */
  private void showEraseTool() {
    if (editorView != null) {
      editorView.isEraseEnabled = true;
      editorView.enableEraseMode();
      // When the view's matrix has changed and a result bitmap exists, inverseMatrix is recomputed
      // from drawMatrix; if drawMatrix cannot be inverted, invert leaves inverseMatrix unchanged.
      if (editorView.isMatrixChanged()) {
        if (editorView.resultBitmap != null) {
          editorView.drawMatrix.invert(editorView.inverseMatrix);
        }
      }
      erasePanel.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Turns both editing modes off so touches no longer move or erase while the opacity and contrast
   * panel is open.
   */
  private void showOpacityTool() {
    if (editorView != null) {
      editorView.isEraseEnabled = false;
      editorView.isMoveEnabled = false;
    }
    opacityPanel.setVisibility(View.VISIBLE);
  }

  /**
   * Saves whatever canvasContainer draws to EDITED_IMAGE_NAME.png. Returns null when the
   * capture or the write failed.
   */
  private String saveScreenshot(Boolean done) throws Throwable {
    String filePath = null;
    Bitmap finalBitmap = null;
    try {
      finalBitmap = capturedBitmap;
    } catch (Exception | OutOfMemoryError ignore) {
    }
    // Without a captured bitmap nothing is written and null is returned.
    if (finalBitmap != null) {
      try {
        File photoFile;
        String path = utils.getSaveDirectory();
        photoFile = new File(path, AppConfig.EDITED_IMAGE_NAME + ".png");
        filePath = photoFile.getPath();
        // As in saveBitmapToFile, an existing file is truncated and overwritten with the newly
        // compressed PNG.
        photoFile.createNewFile();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapData = bos.toByteArray();
        FileOutputStream outputStream = new FileOutputStream(photoFile);
        outputStream.write(bitmapData);
        outputStream.flush();
        outputStream.close();
      } catch (Exception | OutOfMemoryError ignore) {
        filePath = null;
      }
    }
    return filePath;
  }

  @SuppressLint("ClickableViewAccessibility")
  private void applyMoveTool() {
    if (editorView != null) {
      editorView.isEraseEnabled = false;
      editorView.enableMoveMode();
      try {
        if (editorView.isMatrixChanged()) {
          if (editorView.resultBitmap != null) {
            editorView.drawMatrix.invert(editorView.inverseMatrix);
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Bound to the header Undo button; after editorView.undo() the inverse matrix is refreshed if
   * the view's matrix has changed.
   */
  private void applyDrawTool() {
    if (editorView != null) {
      editorView.undo();
      if (editorView.isMatrixChanged()) {
        if (editorView.resultBitmap != null) {
          editorView.drawMatrix.invert(editorView.inverseMatrix);
        }
      }
    }
  }

  /**
   * Bound to the header Redo button, with the same inverse matrix refresh after editorView.redo().
   */
  private void applyAutoTool() {
    if (editorView != null) {
      editorView.redo();
      if (editorView.isMatrixChanged()) {
        if (editorView.resultBitmap != null) {
          editorView.drawMatrix.invert(editorView.inverseMatrix);
        }
      }
    }
  }

  private void setupHeaderMenu() {
    try {
      // Cleared before refilling so rebuilding from resetToolbars does not duplicate entries.
      if (headerButtons != null && headerButtons.size() > 0) {
        headerButtons.clear();
      }
      // Positions 0 to 4 are Opacity, Undo, Redo, Reset and Next, matching the header branch of
      // onMenuClicked.
      headerButtons.add(new ButtonModel(getString(R.string.opacity), "", R.drawable.ic_opacity));
      headerButtons.add(new ButtonModel(getString(R.string.undo), "", R.drawable.ic_undo));
      headerButtons.add(new ButtonModel(getString(R.string.redo), "", R.drawable.ic_redo));
      headerButtons.add(new ButtonModel(getString(R.string.reset), "", R.drawable.ic_refresh));
      headerButtons.add(new ButtonModel(getString(R.string.next), "", R.drawable.ic_next));
      if (headerButtons != null && headerButtons.size() > 0) {
        headerAdapter = new HeaderButtonAdapter(this, headerButtons);
        headerRecycler.setAdapter(headerAdapter);
        headerRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        // The old listener is removed before the new one is added, so each tap runs a single
        // handler.
        if (headerTouchListener != null) headerRecycler.removeOnItemTouchListener(headerTouchListener);
        headerRecycler.addOnItemTouchListener(headerTouchListener =
            new RecyclerItemClickListener(this, headerRecycler, new RecyclerItemClickListener.ClickListener() {
              @Override public void onItemClick(View view, int position) {
                // A header tap clears the bottom selection, marks the header button and redraws
                // both rows before dispatching.
                HeaderButtonAdapter.setSelectedPosition(position);
                BottomButtonAdapter.setSelectedPosition(-1);
                headerAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                onMenuClicked(position, AppConfig.TYPE_HEADER);
              }

              @Override public void onItemLongClick(View view, int position) {
              }
            }));
      } else {
        try {
          recreate();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      utils.showToast(getString(R.string.something_went_wrong));
    }
  }

  private void startCrop(Uri uri) {
    if (uri != null) {
      // A non-null gallery URI is handed to d_2, whose result arrives in onActivityResult.
      d_2.b(uri).c(ShrtFirstActivity.this);
    } else {
      utils.showToast(getString(R.string.image_invalid));
    }
  }

  private void onPermissionResult(ActivityResult result) {
    // Only the first permission that requestStoragePermissions asks for is checked before asking
    // again.
    String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.CAMERA : AppConfig.STORAGE_PERMISSIONS[0];
    // If the permission is still missing after returning from settings, nothing further happens.
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
      requestStoragePermissions(1);
    }
  }

  /**
   * Handles two cases: an OK result for request code 203 from d_2, and any non-OK result, which
   * sends the UI back to the bottom Move tool.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      if (requestCode == 203) {
        CropImageView.b_2 result = d_2.c(data);
        utils.showProgress(getString(R.string.please_wait));
        Bitmap resultBitmap = null;
        String filePath = null;
        try {
          // The URI from result.g() is turned into a file path; failure leaves filePath null and
          // shows an invalid-image message.
          filePath = ActivityHelper.getPathFromUri(ShrtFirstActivity.this, result.g());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        if (filePath != null) {
          File resultFile = new File(filePath);
          try {
            resultBitmap = BitmapFactory.decodeFile(resultFile.getPath());
          } catch (Exception | OutOfMemoryError ex) {
            ex.printStackTrace();
          }
          // A file that cannot be decoded leaves the current background unchanged, without any
          // message.
          if (resultBitmap != null) {
            backgroundImage.setImageBitmap(resultBitmap);
          }
        } else {
          if (rootView != null) {
            utils.showSnackbar(rootView, getString(R.string.image_invalid));
          } else {
            utils.showToast(getString(R.string.image_invalid));
          }
        }
        utils.dismissProgress();
      }
    } else {
      updateTabs(AppConfig.TYPE_BOTTOM);
      onMenuClicked(0, AppConfig.TYPE_BOTTOM);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The editor history is always cleared. The view is rebuilt from originalBitmap only when an
   * eraser result was loaded; otherwise the current view stays as it is, minus its history.
   */
  private void resetImage(DialogInterface dialogInterface, int i) {
    if (editorView != null) {
      editorView.clearHistory();
    }
    if (editedBitmap != null) {
      // Clearing editedBitmap first means a second reset keeps the rebuilt view instead of
      // building another.
      editedBitmap = null;
      try {
        editorContainer.removeAllViews();
        editorView = new PhotoEditView(this, originalBitmap);
        editorContainer.addView(editorView);
        editorView.enableMoveMode();
        editorView.offsetDistance = 120;
        editorView.invalidate();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (dialogInterface != null) {
      dialogInterface.dismiss();
    }
  }

  /**
   * Switches both modes off and makes the circle, outline and erase paints transparent, so no tool
   * indicator is drawn until a tool sets them again.
   */
  private void clearEditState() {
    if (editorView != null) {
      editorView.isMoveEnabled = false;
      editorView.isEraseEnabled = false;
      editorView.circlePaint.setAlpha(0);
      editorView.outlinePaint.setAlpha(0);
      editorView.erasePaint.setAlpha(0);
      editorView.invalidate();
    }
  }

  private void showImageSourceDialog() {
    // Item order matters: index 0 is the gallery and index 1 the camera, matching the which values
    // in onPhotoSourceChosen.
    String[] items = new String[] {
        getString(R.string.dialog_message_select_picture),
        getString(R.string.dialog_message_take_picture)
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.dialog_message_get_picture));
    builder.setItems(items, (dialog, which) -> onPhotoSourceChosen(dialog, which));
    builder.show();
  }

  private void onPhotoSourceChosen(DialogInterface dialogInterface, int which) {
    // The URI is held in a one-element array and handed to the camera callback through
    // pendingCameraUri.
    final Uri[] cameraImageUri = {null};
    if (which == 0) {
      galleryLauncher.launch("image/*");
    } else if (which == 1) {
      try {
        // The temp file name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp, and createTempFile adds
        // a unique suffix, so successive captures never collide.
        SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = timeStamp.format(new Date());
        String imageFileName = "JPEG_" + date + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        // The FileProvider authority must match a provider declared for the app; otherwise
        // getUriForFile throws, the exception is caught, and no camera is launched.
        cameraImageUri[0] =
            FileProvider.getUriForFile(ShrtFirstActivity.this,
                "com.callavex.man.shirt.photo.suit.editor.montage.provider", photoFile);
        pendingCameraUri = cameraImageUri[0];
        cameraLauncher.launch(cameraImageUri[0]);
      } catch (Exception | OutOfMemoryError ex) {
        ex.printStackTrace();
      }
    }
    // The dialog is dismissed whichever item was chosen, including after a failed camera setup.
    dialogInterface.dismiss();
  }

  /**
   * The crop starts only when the URI is non-null and the capture succeeded.
   */
  private void startCameraCrop(Uri uri, Boolean result) {
    if (uri != null && Boolean.TRUE.equals(result)) {
      d_2.b(uri).c(ShrtFirstActivity.this);
    } else {
      utils.showToast(getString(R.string.image_invalid));
    }
  }

  private void requestStoragePermissions(int actionReq) {
    // From API level 33 up only CAMERA is requested; below that, both storage permissions are also
    // requested. On success, action code 1 runs saveEditedImage.
    Dexter.withContext(this)
        .withPermissions(Build.VERSION.SDK_INT >= 33 ? new String[] {Manifest.permission.CAMERA}
            : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
        .withListener(new MultiplePermissionsListener() {
          @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list,
              PermissionToken permissionToken) {
            // The rationale step is skipped by continuing at once, so the system dialog appears
            // without an explanation first.
            permissionToken.continuePermissionRequest();
          }

          @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) {
              if (actionReq == 1) {
                saveEditedImage();
              }
            } else if (report.isAnyPermissionPermanentlyDenied()) {
              showPermissionRationale(true, actionReq);
            } else {
              showPermissionRationale(false, actionReq);
            }
          }
        })
        .check();
  }

  /**
   * The Grant button goes to handlePermissionSettings with the blocked flag; Cancel only closes
   * the dialog and drops the pending action.
   */
  private void showPermissionRationale(boolean blocked, int actionReq) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.need_storage_permission));
    builder.setMessage(getString(R.string.suit_need_storage_permission));
    builder.setPositiveButton(getString(R.string.grant),
        (dialog, which) -> handlePermissionSettings(blocked, actionReq, dialog, which));
    builder.setNegativeButton(getString(R.string.cancel),
        (dialog, which)  -> dialog.dismiss());
    builder.show();
  }

  private void handlePermissionSettings(boolean blocked, int actionReq, DialogInterface dialog,
      int which) {
    dialog.dismiss();
    // When blocked, this app's details screen opens through settingsLauncher, and its return runs
    // onPermissionResult; otherwise the request is made again, which can show this dialog again
    // after another denial.
    if (blocked) {
      ActivityResultLauncher<Intent> launcher = settingsLauncher;
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", getPackageName(), null);
      intent.setData(uri);
      launcher.launch(intent);
      dialog.dismiss();
    } else {
      requestStoragePermissions(actionReq);
    }
  }

  private void showSuitImage(int index) {
    // The large suit ids are loaded the first time this runs, so the Next check in onMenuClicked
    // finds them after onCreate.
    if (suitLargeIds != null && suitLargeIds.size() <= 0) {
      suitLargeIds = utils.getDrawableIds("suit_large");
    }
    if (suitLargeIds != null && suitLargeIds.size() > 0) {
      try {
        // A negative index hides the suit overlay. onCreate calls
        // this with 1, so a suit is visible from the start.
        if (index < 0) {
          suitImage.setVisibility(View.GONE);
        } else {
          // An index past the end throws and is caught; the progress dialog is dismissed either
          // way.
          suitImage.setImageResource(suitLargeIds.get(index));
          suitImage.setVisibility(View.VISIBLE);
        }
        utils.dismissProgress();
      } catch (Exception | OutOfMemoryError ex) {
        ex.printStackTrace();
        utils.dismissProgress();
      }
    }
  }

  // Unlocks the chosen suit once the rewarded video has been watched
  private final c_2 rewardCallback = new c_2() {
    // When a suit was pending, this only clears pendingRewardIndex. Otherwise it reads the stored
    // reward status, and a value containing "true" runs the bottom Auto action.
    @Override public void a() {
      super.a();
      if (pendingRewardIndex != -1) {
        pendingRewardIndex = -1;
      } else {
        String rewardStatus = preferences.getString(AppConfig.REWARD_PREFS, "");
        if (rewardStatus != null && !rewardStatus.equalsIgnoreCase("")) {
          if (rewardStatus.contains("true")) {
            onMenuClicked(1, AppConfig.TYPE_BOTTOM);
          }
        }
      }
    }

    @Override public void c(com.google.android.gms.ads.a loadAdError) {
      super.c(loadAdError);
    }

    @Override public void d() {
      super.d();
    }

    @Override public void e(@NonNull com.google.android.gms.ads.e0.a rewardItem) {
      // With a pending suit, its index is added to the unlock record, the thumbnails are redrawn,
      // and the suit is shown if utils now reports it unlocked; with none pending, "true" and the
      // current date are stored in the reward preferences.
      if (pendingRewardIndex != -1) {
        try {
          SharedPreferences sharedPref = null;
          try {
            sharedPref = getSharedPreferences(AppConfig.UNLOCK_PREFS, MODE_PRIVATE);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          try {
            String rewardPref = sharedPref.getString(AppConfig.UNLOCK_PREFS, "");
            String value;
            // The record keeps everything before the first comma and appends "#" plus the index,
            // then a comma and the date. For example, a stored "3#5,<date>" and index 7 become
            // "3#5#7,<date>", and an empty record with index 4 becomes "4,<date>".
            if (rewardPref != null && !rewardPref.isEmpty()) {
              String[] prevValues = rewardPref.split(",");
              value = prevValues[0] + "#" + pendingRewardIndex;
            } else {
              value = String.valueOf(pendingRewardIndex);
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(AppConfig.UNLOCK_PREFS, value + "," + utils.getCurrentDate());
            editor.apply();
            if (suitAdapter != null) {
              suitAdapter.notifyDataSetChanged();
            }
            if (utils.isSuitUnlocked(pendingRewardIndex)) {
              utils.showProgress(getString(R.string.please_wait));
              showSuitImage(pendingRewardIndex);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        try {
          SharedPreferences.Editor editor = preferences.edit();
          editor.putString(AppConfig.REWARD_PREFS, "true," + utils.getCurrentDate());
          editor.apply();
        } catch (Exception ignore) {
        }
      }
    }
  };

  @Override protected void onDestroy() {
    try {
      super.onDestroy();
      utils.dismissProgress();
      // Both containers have d() called on them so callbacks from unfinished saves are released
      // with the activity; any exception here is ignored.
      bitmapDisposables.d();
      saveDisposables.d();
    } catch (Exception ignore) {
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // A reward ad load is attempted every time the screen resumes, so one may already be loaded
    // when a locked suit is tapped.
    loadRewardAd();
  }

  private void showResetDialog() {
    // Suit dragging is turned off before the dialog appears, whichever answer the user gives.
    setMode(defaultMode);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.reset);
    builder.setMessage(R.string.alert_dialog_reset);
    builder.setPositiveButton(R.string.yes_button,
        (dialogInterface, i) -> resetImage(dialogInterface, i));
    builder.setNegativeButton(R.string.no_button,
        (dialogInterface, i) -> dialogInterface.dismiss());
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }
}

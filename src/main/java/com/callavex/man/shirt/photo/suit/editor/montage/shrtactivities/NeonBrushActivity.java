/*
 * Lets the user draw over a downloaded image, adjust two brush seek bars, pick a color, undo or
 * redo, and save the result. Setup in initViews wires every control to this activity, builds the
 * editor, loads the image into the editor view, and adds a banner ad. Saving renders the editor
 * view to a bitmap and writes it as a PNG named after AppConfig.imageName. That write runs through
 * the chain built in createSaveObservable, and its result goes to the observer from
 * createSaveObserver. On success, the observer passes the bitmap to the static saveCallback and
 * closes the activity.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import c.c.a.c_2;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.BrushCallback;
import com.callavex.man.shirt.photo.suit.editor.montage.config.AppConfig;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ActivityHelper;

import d.a.a.a.b.b_2;
import d.a.a.c.a;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.j;
import ja.burhanrashid52.photoeditor.m;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NeonBrushActivity extends AppCompatActivity implements View.OnClickListener,
        ja.burhanrashid52.photoeditor.h_2, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so a caller can assign it before starting the activity. The value is shared by every
     * instance and outlives each one.
     */
    public static BrushCallback saveCallback;
    private PhotoEditorView photoEditorView;
    private LinearLayout seekBrushLayout;
    private ActivityHelper utils;
    private j photoEditor;
    private Bitmap sourceBitmap;
    /**
     * Remembered so the color picker reopens on the last chosen color. It starts as red, which
     * matches the color handed to the editor in initViews.
     */
    private int brushColor = Color.RED;
    /**
     * Holds the save observer added in saveBitmapAsync; onDestroy calls d on it.
     */
    private a disposables = new a();
    private AdView adView;

    private void onColorPicked(DialogInterface dialogInterface, int selectedColor,
                               Integer[] allColor) {
        // The editor is built late in initViews, so this guard avoids a NullPointerException if a
        // color arrives before then.
        if (photoEditor != null) photoEditor.h(selectedColor);
        brushColor = selectedColor;
    }

    /**
     * The masking argument is not used; only the bitmap is written. Returning the same bitmap lets
     * the save chain hand it on to the observer's d.
     */
    public Bitmap saveBitmap(final Bitmap bitmap, Boolean masking) {
        try {
            saveBitmapToFile(bitmap, masking);
            return bitmap;
        } catch (Throwable e1) {
            throw sneakyThrow(e1);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }




    /**
     * A null bitmap writes nothing and returns null. Otherwise each save replaces any earlier file
     * of the same name, because FileOutputStream truncates an existing file.
     */
    private Bitmap saveBitmapToFile(Bitmap bitmap, Boolean masking) throws Throwable {
        File f;
        if (bitmap != null) {
            try {
                String path = utils.getSaveDirectory();
                f = new File(path, AppConfig.imageName + ".png");
                f.createNewFile();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The bitmap is encoded in full into memory first, so a failed compress never
                // leaves a partly written file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                byte[] bitmapdata = bos.toByteArray();

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    fos.write(bitmapdata);
                    fos.flush();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }

            } catch (IOException e) {
                throw e;
            }
        }
        return bitmap;
    }

    private void loadBannerAd() {
        // A NullPointerException anywhere in these steps is swallowed, so the ad view keeps
        // whatever visibility it had.
        try {
            final AdSize adSize = ActivityHelper.getAdSize(this);
            adView.setAdSize(adSize);
            adView.loadAd(ActivityHelper.getAdRequest());
            adView.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
        }
    }

    private void loadSourceImage() {
        try {
            // Must run after photoEditor exists. Otherwise the NullPointerException is caught
            // below and no image is shown.
            photoEditor.e();


            String downloadUrl = AppConfig.imageUrl;
            // Strips the folder and extension from the URL. For a URL ending in /images/suit.png,
            // this gives suit.png; lastIndexOf finds the dot at 4, leaving suit. With a name like
            // .png, pos is 0 and the name is kept whole; with no dot, pos is -1 and it is also
            // kept.
            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
            int pos = fileName.lastIndexOf(".");
            if (pos > 0) {
                fileName = fileName.substring(0, pos);
            }
            String sPath = utils.getFilePath(downloadUrl, fileName);

            // An empty path means the image is not on disk, so the activity reports it and closes.
            boolean isFirstTime = ActivityHelper.isEmpty(sPath);
            if (!isFirstTime) {
                Bitmap resizeBitmap = BitmapFactory.decodeFile(sPath);
                if (resizeBitmap != null) {
                    int width = resizeBitmap.getWidth();
                    int height = resizeBitmap.getHeight();
                    sourceBitmap = Bitmap.createScaledBitmap(resizeBitmap, width, height, true);
                } else {
                    utils.showToast(getString(R.string.image_invalid));
                    // finish does not return from this method. sourceBitmap stays null, so the
                    // null check below skips setting the image.
                    finish();
                }
            } else {
                utils.showToast(getString(R.string.image_invalid));
                finish();
            }

            if (sourceBitmap != null) {
                photoEditorView.getSource().setImageBitmap(sourceBitmap);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private void saveEditedImage() {
        // The progress indicator is hidden either in the catch below or by the save observer,
        // whichever runs.
        utils.showProgress(getString(R.string.please_wait));
        try {
            String path = utils.getSaveDirectory();

            File f = new File(path, AppConfig.imageName + ".png");
            f.createNewFile();
            // Captures what the editor view currently shows, including the drawn strokes.
            Bitmap source = ActivityHelper.getBitmapFromView(photoEditorView);
            saveBitmapAsync(source);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            utils.hideProgress();
            utils.showToast(getString(R.string.something_went_wrong));
        }
    }

    private void saveBitmapAsync(Bitmap bitmap) {
        d.a.a.g.a<Bitmap> saveObserver = createSaveObserver();
        createSaveObservable(bitmap)
                .h(d.a.a.i.a.a())
                .e(b_2.b())
                .a(saveObserver);
        // The observer is tracked so that onDestroy can act on it through disposables.
        disposables.b(saveObserver);
    }

    private void showColorPicker() {
        try {
            c.c.a.k.b_2 dialogBuilder = c.c.a.k.b_2.n(this);
            dialogBuilder.l("Choose color");

            // A brushColor of 0 is fully transparent. In that case, the picker starts on the app's
            // textLightIndigo color instead.
            int selected = brushColor == 0 ? ContextCompat.getColor(this,
                    R.color.textLightIndigo) : brushColor;
            dialogBuilder.g(selected);

            dialogBuilder.m(c_2.c_3.FLOWER);
            dialogBuilder.c(12);
            dialogBuilder.j(dialog -> {
            });

            // Only the OK button applies a color. The selection listener and Cancel do nothing.
            dialogBuilder.k(getString(R.string.ok), (dialog, selectedColor,
                                                     allColors) -> onColorPicked(dialog,
                    selectedColor, allColors));

            dialogBuilder.i(getString(R.string.cancel), (dialog, which) -> {
            });

            dialogBuilder.b().show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void b(m viewType, int numberOfAddedViews) {

    }

    @Override
    public void l(m viewType) {
        // When the editor invokes l, the size and opacity controls are hidden.
        setSeekBrushHidden(true);
    }

    @Override
    public void n(m viewType) {
        // n shows the controls again.
        setSeekBrushHidden(false);
    }

    @Override
    public void p(m viewType, int numberOfRemovedViews) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearUndo:
                photoEditor.l();
                break;

            case R.id.linearRedo:
                photoEditor.g();
                break;
            case R.id.linearBrush:
                showColorPicker();
                break;
            case R.id.linearSave:
                // Hides the brush controls before the view is captured and saved.
                seekBrushLayout.setVisibility(LinearLayout.GONE);
                saveEditedImage();
                break;
        }
    }




    private d.a.a.g.a<Bitmap> createSaveObserver() {
        return new d.a.a.g.a<Bitmap>() {
            @Override
            public void a() {
            }

            @Override
            public void c(Throwable throwable) {
                // Any failure in the save chain ends here, clearing the progress indicator and
                // showing a generic error.
                utils.hideProgress();
                utils.showToast(getString(R.string.something_went_wrong));
            }

            @Override
            public void d(Bitmap editedImage) {
                utils.hideProgress();
                // A null or recycled bitmap leaves the activity open, with progress hidden and no
                // callback.
                if (editedImage != null && !editedImage.isRecycled()) {
                    if (saveCallback != null) {
                        saveCallback.onImageSaved(editedImage);
                    }
                    finish();
                }
            }
        };
    }

    private d.a.a.b.b_2<Bitmap> createSaveObservable(final Bitmap loadedImage) {
        // Starts from a single TRUE value and maps it through saveBitmap. The value arrives as the
        // masking argument, and the file write runs inside the chain instead of on the caller.
        return d.a.a.b.b_2.c(Boolean.TRUE)
                .d(masking -> saveBitmap(loadedImage, masking));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neon_brush);
        // Must be created before initViews, because loading the image and the ad uses it.
        utils=new ActivityHelper(this);
        utils.logScreen("NeonBrushActivity");

        initViews();
    }

    private void initViews() {
        photoEditorView = findViewById(R.id.photoEditorView);

        LinearLayout undoLayout = findViewById(R.id.linearUndo);
        LinearLayout brushLayout = findViewById(R.id.linearBrush);
        LinearLayout redoLayout = findViewById(R.id.linearRedo);
        LinearLayout saveLayout = findViewById(R.id.linearSave);

        AppCompatSeekBar sizeSeekBar = findViewById(R.id.seekBarSize);
        // These listeners are registered before photoEditor is built, which is why
        // onProgressChanged checks it for null.
        sizeSeekBar.setOnSeekBarChangeListener(this);

        AppCompatSeekBar opacitySeekBar = findViewById(R.id.seekBarOpacity);
        opacitySeekBar.setOnSeekBarChangeListener(this);

        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        brushLayout.setOnClickListener(this);
        // Assigned before the editor's listener is set, because l and n use it through
        // setSeekBrushHidden.
        seekBrushLayout = findViewById(R.id.linearSeekBrush);

        // Editor that draws the brush strokes onto the photo view.
        photoEditor = new j.b_2(photoEditorView)
                .c();
        photoEditor.j(this);

        // Runs only after the editor and its listener exist, since loadSourceImage calls
        // photoEditor.e first.
        loadSourceImage();
        photoEditor.h(Color.RED);

        LinearLayout bannerAdContainer = findViewById(R.id.banner_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_google));
        bannerAdContainer.addView(adView);
        loadBannerAd();
    }

    @Override
    public void onPause() {
        // adView is created late in initViews, so the lifecycle methods check it for null. The ad
        // is paused before the superclass and resumed after it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Runs after the superclass destroy, so any save still in flight is handled by disposables
        // last.
        disposables.d();
    }

    /**
     * Writes the static field, so the callback applies to every instance, not just this one.
     */
    public void setSaveCallback(BrushCallback callback) {
        saveCallback = callback;
    }

    public void setSeekBrushHidden(boolean value) {
        seekBrushLayout.setVisibility(value ? LinearLayout.GONE : LinearLayout.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Routes progress by seek bar id: size goes to i and opacity to k. Other ids are ignored.
        switch (seekBar.getId()) {
            case R.id.seekBarSize:
                if (photoEditor != null) {
                    photoEditor.i(progress);
                }
                break;

            case R.id.seekBarOpacity:
                if (photoEditor != null) {
                    photoEditor.k(progress);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

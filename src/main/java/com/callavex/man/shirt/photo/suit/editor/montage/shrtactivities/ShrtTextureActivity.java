/*
 * Lets the user lay a semi-transparent texture over a photo and hand the flattened result back
 * through a static BitmapCallback. onCreate decodes the image at AppConfig.imagePath into the main
 * view, fills a horizontal RecyclerView with texture drawable ids and ties the seek bar to the
 * overlay's opacity. Tapping save captures mainLayout as a bitmap, scales it to the photo's size
 * inside an RxJava chain, writes it as the temp PNG, passes it to resultListener and finishes.
 * Pressing back instead rewrites the temp PNG from ShrtFinalActivity.tempBitmap and finishes
 * without calling the listener.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.BitmapCallback;
import com.callavex.man.shirt.photo.suit.editor.montage.config.AppConfig;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ActivityHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShrtTextureActivity extends AppCompatActivity {

    private RelativeLayout mainLayout, seekBarLayout;
    private ImageView textureImage;
    /**
     * Only its width and height are read, in scaleAndSave, to size the saved output; it stays null
     * if the photo fails to decode.
     */
    private Bitmap scaledBitmap;
    private AdView adView;
    private ArrayList<Integer> textureIds = new ArrayList<>();
    /**
     * Overlay opacity read as a percent of the seek bar progress; a newly tapped texture gets
     * alpha / 100f, so the default 25 gives 0.25, matching the alpha set in onCreate.
     */
    private int alpha = 25;
    /**
     * Two containers keep the save-with-texture chain and the back-press chain apart; onDestroy
     * handles both.
     */
    private CompositeDisposable loadDisposables = new CompositeDisposable();
    private CompositeDisposable saveDisposables = new CompositeDisposable();
    private ActivityHelper helper;
    /**
     * Static, so it outlives this activity; the save observer reads it only when non-null.
     */
    public static BitmapCallback resultListener;

    /**
     * On error it hides progress, brings back the seek bar hidden by onSaveClicked and shows a
     * message so the user can retry; on a usable bitmap it hands it on and closes the screen.
     */
    private DisposableObserver<Bitmap> createSaveObserver() {
        return new DisposableObserver<Bitmap>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                helper.hideProgress();
                seekBarLayout.setVisibility(View.VISIBLE);
                helper.showMessage(getString(R.string.something_went_wrong));
            }

            @Override
            public void onNext(final Bitmap bitmap) {
                helper.hideProgress();
                // A null or recycled bitmap skips both the callback and finish, leaving the user
                // on this screen with progress hidden.
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (resultListener != null)
                        resultListener.onBitmapApplied(bitmap);
                    finish();
                }
            }
        };
    }

    /**
     * Wraps saveOriginal in a one-item Observable so the file write runs inside the chain built by
     * startSave; the true item only triggers the map.
     */
    private Observable<Boolean> createSaveSingle() {
        return Observable.just(true).map(aBoolean -> saveOriginal(aBoolean));
    }

    /**
     * Same pattern as createSaveSingle, but the mapped value is the scaled bitmap that the save
     * observer receives.
     */
    private Observable<Bitmap> createScaleSingle(Bitmap bitmap) {
        return Observable.just(true).map(aBoolean -> scaleAndSave(bitmap, aBoolean));
    }

    /**
     * Lists textureIds as thumbnails; a tap shows that drawable full size in textureImage at the
     * current alpha.
     */
    private class TextureAdapter extends RecyclerView.Adapter<ShrtTextureActivity.TextureAdapter.TextureViewHolder> {

        /**
         * Exceptions and OutOfMemoryError from setting a large drawable are swallowed so a failed
         * tap does not close the screen.
         */
        private void onItemClicked(int position, View view) {
            try {
                textureImage.setVisibility(View.VISIBLE);
                textureImage.setImageResource(textureIds.get(position));
                textureImage.setAlpha(alpha / 100f);
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TextureViewHolder holder, int position) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(ShrtTextureActivity.this)
                    .load(textureIds.get(position));

            // Both callbacks return false, which under Glide's RequestListener contract leaves the
            // target to show the image or failure as usual.
            requestBuilder.J0(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                  Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                 Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });

            requestBuilder.apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.a_4)).into(holder.imageView);

            // position is captured at bind time; textureIds is only filled in onCreate before the
            // adapter is created, so the index stays valid.
            holder.imageView.setOnClickListener(view -> onItemClicked(position, view));
        }

        @NonNull
        @Override
        public TextureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shrtitem_texture, parent, false);
            return new TextureViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return textureIds.size();
        }

        class TextureViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            TextureViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageViewTexture);
            }
        }
    }

    /**
     * Back-press path: writes the temp PNG from ShrtFinalActivity.tempBitmap rather than from this
     * screen's layout, so no texture is included. With a null tempBitmap nothing is written; an
     * IOException is swallowed, so a failed write still returns true and the finish observer still
     * closes the screen.
     */
    private Boolean saveOriginal(Boolean aBoolean) throws Throwable {
        if (ShrtFinalActivity.tempBitmap != null)
            try {
                String path = helper.getSaveDirectory();
                File file = new File(path, AppConfig.tempFileName + ".png");
                file.createNewFile();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless and Android ignores the quality argument for it, so 0 gives the
                // same output as 100.
                ShrtFinalActivity.tempBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos); //100-best quality
                byte[] bitmapData = bos.toByteArray();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bitmapData);
                    fos.flush();
                }
            } catch (IOException e) {
            }

        return true;
    }

    /**
     * Resizes the captured layout bitmap to the photo's own dimensions before writing it as the
     * temp PNG, so output resolution follows the source photo: a 1080x1350 capture of a 3000x3750
     * photo is saved at 3000x3750. Any exception or OutOfMemoryError, including from a null
     * scaledBitmap, yields null.
     */
    private Bitmap scaleAndSave(Bitmap bitmap, Boolean aBoolean) throws Throwable {
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledBitmap.getWidth(), scaledBitmap.getHeight(), true);
            if (bitmap != null) {
                String path = helper.getSaveDirectory();
                File file = new File(path, AppConfig.tempFileName + ".png");
                file.createNewFile();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bitmapData = bos.toByteArray();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bitmapData);
                    fos.flush();
                }
                return bitmap;
            }
        } catch (Exception | OutOfMemoryError e) {
            // RxJava does not allow null from a map function, so a null here makes the map stage
            // signal an error instead of emitting an item.
            return null;
        }
        return null;
    }

    /**
     * Hides the seek bar before capturing mainLayout at its current laid-out size; the catch below
     * and the save observer's onError both make it visible again.
     */
    private void onSaveClicked(View view) {
        try {
            seekBarLayout.setVisibility(View.GONE);
            Bitmap mainBitmap = helper.getViewBitmap(mainLayout,
                    mainLayout.getWidth(), mainLayout.getHeight());
            saveBitmap(mainBitmap);
        } catch (Exception | OutOfMemoryError e) {
            seekBarLayout.setVisibility(View.VISIBLE);
            helper.showMessage(getString(R.string.something_went_wrong));
        }
    }

    /**
     * A NullPointerException during ad sizing or loading is swallowed so ad setup never stops the
     * screen.
     */
    private void loadAd() {
        AdSize adSize;
        try {
            adSize = ActivityHelper.getAdSize(this);
            adView.setAdSize(adSize);
            adView.loadAd(ActivityHelper.buildAdRequest());
            adView.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Back-press path: the finish observer closes the screen once saveOriginal returns, whether or
     * not the file was written.
     */
    private void startSave() {
        helper.showProgress(getString(R.string.please_wait));
        DisposableObserver<Boolean> container = createFinishObserver();
        createSaveSingle()
                .h(Schedulers.a())
                .e(AndroidSchedulers.mainThread())
                .a(container);
        saveDisposables.b(container);
    }

    private void saveBitmap(Bitmap bitmap) {
        helper.showProgress(getString(R.string.please_wait));
        DisposableObserver<Bitmap> container = createSaveObserver();
        createScaleSingle(bitmap)
                .h(Schedulers.a())
                .e(AndroidSchedulers.mainThread())
                .a(container);
        loadDisposables.b(container);
    }

    private DisposableObserver<Boolean> createFinishObserver() {
        return new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable t) {
                helper.hideProgress();
                helper.showMessage(getString(R.string.something_went_wrong));
            }

            @Override
            public void onNext(final Boolean aBoolean) {
                helper.hideProgress();
                finish();
            }
        };
    }

    /**
     * super is never called; the screen closes only after the back-press chain reports, and no
     * bitmap is handed to resultListener.
     */
    @Override
    public void onBackPressed() {
        startSave();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shrtactivity_texture);
        helper = new ActivityHelper(this);
        helper.trackScreen("Texture Activity");
        ImageView imageViewMain = findViewById(R.id.imageViewMain);
        seekBarLayout = findViewById(R.id.relativeSeekBar);

        String imagePath = AppConfig.imagePath;
        String path = new File(imagePath).getPath();

        Bitmap bitmap;
        if (!path.isEmpty()) {
            // Decoded at full resolution; if decoding fails, finish() is requested but the setup
            // below still runs.
            bitmap = BitmapFactory.decodeFile(path); //make this more efficient, if possible
            if (bitmap != null) {
                // A same-size copy kept only so scaleAndSave can read the photo's dimensions.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                imageViewMain.setImageBitmap(bitmap);
            } else {
                helper.showMessage(getString(R.string.image_invalid));
                finish();
            }
        } else {
            helper.showMessage(getString(R.string.image_invalid));
            finish();
        }

        ArrayList<Integer> resourceList = helper.getResourceIds("texture");
        textureIds.addAll(resourceList);

        mainLayout = findViewById(R.id.relativeMain);
        LinearLayout linearSave = findViewById(R.id.linearSave);
        textureImage = findViewById(R.id.imageViewTexture);
        // Matches the default alpha of 25 percent.
        textureImage.setAlpha(0.25f);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        AppCompatSeekBar seekBar = findViewById(R.id.seekbarTexture);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Remembered so a texture chosen later starts at the same opacity; progress 60
                // gives alpha 0.6.
                alpha = progress;
                textureImage.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // With no texture resources the list gets no adapter and stays empty.
        if (textureIds != null && textureIds.size() > 0) {
            TextureAdapter adapter = new TextureAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        }
        linearSave.setOnClickListener(this::onSaveClicked);
        LinearLayout banner_container = findViewById(R.id.banner_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_google));
        banner_container.addView(adView);
        loadAd();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the helper and disposable calls, and any exception from this
        // sequence is swallowed.
        try {
            if (adView != null) {
                adView.a();
            }
            super.onDestroy();
            helper.hideProgress();
            saveDisposables.d();
            loadDisposables.d();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.c();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.d();
        }
    }
}

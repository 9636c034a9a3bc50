/*
 * Lets the user pick an art effect for the image at AppConfig.defaultImagePath, sends the picture
 * to a remote service and shows the styled result. onCreate reads the service base URL from remote
 * config, loads the effect list into a horizontal RecyclerView and turns the picture into a Base64
 * JPEG held in encodedImage. Tapping an unlocked effect, or earning a reward for a locked one,
 * uploads that string and loads the returned file into imageViewArt and resultBitmap. Save writes
 * resultBitmap as a PNG, hands it to the static artResultListener and finishes, while Back writes
 * ShrtFinalActivity.tempBitmap to the same file name. Upload and file work run in d.a.a.b.b_2
 * chains whose observers are added to three containers that onDestroy calls d() on.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.i_2;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.e0.b_2;
import com.google.android.gms.ads.e0.c_2;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.k;
import com.google.android.gms.ads.v;
import com.callavex.man.shirt.photo.suit.editor.montage.MyApplication;
import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.ArtResultListener;
import com.callavex.man.shirt.photo.suit.editor.montage.config.AppConfig;
import com.callavex.man.shirt.photo.suit.editor.montage.shrtmodels.ArtEffect;
import com.callavex.man.shirt.photo.suit.editor.montage.shrtmodels.ArtEffectsData;
import com.callavex.man.shirt.photo.suit.editor.montage.shrtmodels.ArtModel;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ArtUploader;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ActivityHelper;

import i.d_2;
import i.f_2;
import i.t;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShrtArtActivity extends AppCompatActivity {
    /**
     * Base URL from remote config; the upload URL, the result folder URL and the empty-check in
     * onCreate are all built from it.
     */
    private String artUrl;
    /**
     * artUrl followed by the configured folder part; a result name returned by the upload is
     * appended to it to form the image URL.
     */
    private String outputFolderUrl;
    private b_2 rewardedAd;
    /**
     * Cropped styled image; it is set only in the Glide target of createArtObserver and is what
     * Save writes and passes to artResultListener.
     */
    private Bitmap resultBitmap;
    /**
     * Static, so it is shared by every instance and stays set after this activity finishes.
     */
    public static ArtResultListener artResultListener;
    /**
     * Static id of the locked effect being unlocked through a rewarded ad; "0" means none is
     * pending, and the reward callbacks reset it to that.
     */
    private static String selectedEffectId = "0";
    private ActivityHelper activityHelper;
    private RecyclerView recyclerView;
    private EffectAdapter adapter;
    private List<ArtEffect> effects = new ArrayList<>();
    private Bitmap sourceBitmap;
    /**
     * Base64 JPEG produced by scaleSourceImage; every effect upload sends this same string, so the
     * source is scaled only once.
     */
    private String encodedImage;
    private ImageView imageViewArt;
    /**
     * Becomes true only after a styled bitmap has been shown, and it gates the Save button.
     */
    private boolean imageReady = false;
    private k nativeAd;
    private Dialog applyingDialog;
    private AdView bannerAdView;
    /**
     * These views exist only when showApplyingDialog built the ad dialog, so every use of them is
     * guarded by a null check.
     */
    private LinearLayout progressLayout, okLayout;
    private TextView messageView;
    /**
     * The observers of exportResult, saveFinalImage and processArt are kept in these three
     * containers respectively.
     */
    private d.a.a.c.a finishDisposables = new d.a.a.c.a();
    private d.a.a.c.a effectDisposables = new d.a.a.c.a();
    private d.a.a.c.a saveDisposables = new d.a.a.c.a();

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen: it saves ShrtFinalActivity.tempBitmap, and only
        // the save observer's d() calls finish().
        saveFinalImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shrtactivity_art);
        activityHelper = new ActivityHelper(this);
        activityHelper.setScreenName("Art Activity");
        // The rewarded ad starts loading before any views are looked up, so it has time to be
        // ready by the time a locked effect is tapped.
        loadRewardedAd();
        imageViewArt = findViewById(R.id.imageViewArt);
        LinearLayout saveLayout = findViewById(R.id.linearSave);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayout bannerLayout = findViewById(R.id.banner_container);
        // The banner is created in code and added to the container before loadBannerAd sets its
        // size and request.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.banner_google));
        bannerLayout.addView(bannerAdView);
        loadBannerAd();
        loadNativeAd();
        artUrl = MyApplication.remoteConfig.getValue("art_url");
        // The folder URL is built before the empty check, so with an empty artUrl it is just the
        // configured folder part; it is unused on that path.
        outputFolderUrl = artUrl + ActivityHelper.getConfigValue("art_output_file_link_key_folder");
        if (!artUrl.isEmpty()) {
            // This progress stays visible until one of the loadEffects callbacks hides it.
            activityHelper.showProgress(getString(R.string.please_wait));
            loadEffects();
            String filePath = AppConfig.defaultImagePath;
            // Strips the folder and the extension, e.g. "/x/y/photo.jpg" becomes "photo.jpg" and
            // then "photo"; with no slash, lastIndexOf gives -1 and the +1 keeps the whole string.
            String selectedImageName = filePath.substring(filePath.lastIndexOf('/') + 1);
            int pos = selectedImageName.lastIndexOf(".");
            // pos > 0 leaves a name such as ".hidden" intact, since a dot at index 0 is not
            // treated as an extension.
            if (pos > 0) {
                selectedImageName = selectedImageName.substring(0, pos);
            }
            String imagePath = activityHelper.getFilePath(filePath, selectedImageName);
            Bitmap bitmapSource;
            // The assignment inside the condition only runs when the path is non-empty, so
            // decodeFile is never called on an empty path.
            if (!ActivityHelper.isNullOrEmpty(imagePath) && (bitmapSource = BitmapFactory.decodeFile(imagePath)) != null) {
                sourceBitmap = Bitmap.createScaledBitmap(bitmapSource, bitmapSource.getWidth(), bitmapSource.getHeight(), true);
            } else {
                activityHelper.showMessage(getString(R.string.image_invalid));
                // finish() does not end onCreate, so the remaining steps still run with
                // sourceBitmap null, and scaleSourceImage then does nothing.
                finish();
            }
            try {
                // onCreate runs on the UI thread, so runOnUiThread runs scaleSourceImage at once,
                // and its exceptions and OutOfMemoryError reach this catch.
                runOnUiThread(() -> scaleSourceImage());
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                activityHelper.showMessage(getString(R.string.something_went_wrong));
                finish();
            }
        } else {
            activityHelper.showMessage(getString(R.string.art_effect_down));
            finish();
        }
        // The Save listener is attached on every path, including the ones that already called
        // finish().
        saveLayout.setOnClickListener(v -> onSaveClicked(v));
    }

    @Override
    protected void onDestroy() {
        // All steps, super.onDestroy() included, share one try, so an exception in one step skips
        // the steps after it and is only logged.
        try {
            if (bannerAdView != null) {
                bannerAdView.a();
            }
            super.onDestroy();
            // Resetting imageReady and hiding the progress happen before the three observer
            // containers get their d() call.
            imageReady = false;
            activityHelper.hideProgress();
            finishDisposables.d();
            saveDisposables.d();
            effectDisposables.d();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            // The banner's c() is called before super.onPause(), while its d() in onResume is
            // called after super.onResume().
            bannerAdView.c();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.d();
        }
    }

    private void loadEffects() {
        // The list is replaced at once, so getItemCount on an adapter bound earlier reads an empty
        // list until the response arrives.
        effects = new ArrayList<>();
        activityHelper.apiService.GetArtEffects(ActivityHelper.accessToken).D(new f_2<ArtEffectsData>() {
            @Override
            public void a(@NonNull d_2<ArtEffectsData> call, @NonNull Throwable t) {
                activityHelper.hideProgress();
                activityHelper.showMessage(getString(R.string.something_went_wrong));
            }

            @Override
            public void b(@NonNull d_2<ArtEffectsData> call, @NonNull t<ArtEffectsData> response) {
                try {
                    // The server signals success with the response code "1", compared ignoring
                    // case; any other code shows the server's own message.
                    if (response.a().getResponseCode().equalsIgnoreCase("1")) {
                        effects = new ArrayList<>();
                        effects = response.a().getArtEffects();
                        // An adapter is attached only when at least one effect came back;
                        // otherwise the RecyclerView gets no adapter.
                        if (effects != null && effects.size() > 0) {
                            adapter = new EffectAdapter();
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(ShrtArtActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        }
                        activityHelper.hideProgress();
                    } else {
                        activityHelper.hideProgress();
                        activityHelper.showMessage(response.a().getResponseMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activityHelper.hideProgress();
                    activityHelper.showMessage(getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Binds one image per effect with a lock overlay and routes a tap either to the reward dialog
     * or straight to applyEffect.
     */
    private class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

        private void onEffectClicked(int position, View view) {
            // A locked effect opens a non-cancelable dialog whose only exits are the cancel icon
            // and the watch button.
            if (!activityHelper.isEffectUnlocked(effects.get(position).getId())) {
                Dialog dialog = new Dialog(ShrtArtActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.shrtlayout_dialog);
                ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
                ImageView iv_image = (ImageView) dialog.findViewById(R.id.iv_feature);
                TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
                TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                LinearLayout ll_watch = (LinearLayout) dialog.findViewById(R.id.ll_watch);
                try {
                    // Drawable names come from the art value with dashes turned into underscores,
                    // e.g. "oil-paint" looks up drawable "oil_paint"; getIdentifier returns 0 when
                    // no such drawable exists.
                    iv_image.setImageResource(getResources().getIdentifier(effects.get(position).getArtValue().replace("-", "_"), "drawable", getPackageName()));
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                String msg = getString(R.string.watch_a_video) + " " + getString(R.string.art_effect);
                String title = getString(R.string.unlock) + " " + getString(R.string.art_effect);
                tv_message.setText(msg);
                tv_title.setText(title);
                iv_cancel.setOnClickListener(v -> {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
                ll_watch.setOnClickListener(v -> onWatchVideoClicked(dialog, position, v));
                dialog.show();
            } else {
                applyEffect(effects.get(position).getArtValue());
            }
        }

        private void onWatchVideoClicked(Dialog dialog, int position, View view) {
            // The dialog is dismissed first, so it closes whether or not a video can be shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (activityHelper.isNetworkAvailable()) {
                if (rewardedAd != null && rewardedAd.a()) {
                    // The id has to be stored before c() is called, because rewardCallback reads
                    // it through getSelectedEffectId rather than from a parameter.
                    selectedEffectId = effects.get(position).getId();
                    rewardedAd.c(ShrtArtActivity.this, rewardCallback);
                } else {
                    // When no ad is ready, a new load starts, so a later tap may find a video.
                    loadRewardedAd();
                    activityHelper.showMessage(getString(R.string.no_video_available));
                }
            } else {
                activityHelper.showMessage(getString(R.string.no_internet));
            }
        }

        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView artImage;
            /**
             * Covers the thumbnail while the effect is still locked.
             */
            RelativeLayout lockedOverlay;

            EffectViewHolder(@NonNull View itemView) {
                super(itemView);
                artImage = itemView.findViewById(R.id.imageView);
                lockedOverlay = itemView.findViewById(R.id.relativeLocked);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
            try {
                holder.artImage.setImageResource(getResources().getIdentifier(effects.get(position).getArtValue().replace("-", "_"), "drawable", getPackageName()));
                // The overlay follows activityHelper.isEffectUnlocked, so notifyDataSetChanged
                // after a reward rebinds the rows and hides it for the unlocked effect.
                if (activityHelper.isEffectUnlocked(effects.get(position).getId())) {
                    holder.lockedOverlay.setVisibility(View.GONE);
                } else {
                    holder.lockedOverlay.setVisibility(View.VISIBLE);
                }
                // The lambda captures the position as it was at bind time, and the click handlers
                // index effects with that value.
                holder.artImage.setOnClickListener(v -> onEffectClicked(position, v));
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the effects field live, so it reflects whichever list loadEffects assigned
            // last.
            return effects.size();
        }

        @NonNull
        @Override
        public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shrtitem_art, parent, false);
            return new EffectViewHolder(view);
        }
    }

    /**
     * Reward flow: e() records the reward for the pending effect id, and a() applies that effect
     * only if activityHelper reports the reward for the same id.
     */
    private c_2 rewardCallback = new c_2() {
        @Override
        public void a() {
            super.a();
            if (activityHelper.hasEarnedReward(getSelectedEffectId())) {
                if (adapter != null) {
                    // Rebinding every row refreshes the lock overlays after the effect was
                    // unlocked.
                    adapter.notifyDataSetChanged();
                }
                String effectValue = null;
                // The loop does not stop at the first match, so with duplicate ids the art value
                // of the last matching effect is used.
                for (int i = 0; i < effects.size(); i++) {
                    if (getSelectedEffectId().equalsIgnoreCase(effects.get(i).getId())) {
                        effectValue = effects.get(i).getArtValue();
                    }
                }
                if (effectValue != null && !effectValue.isEmpty()) {
                    applyEffect(effectValue);
                }
            }
            // The pending id is cleared and a fresh rewarded ad is requested whether or not a
            // reward was found.
            selectedEffectId = "0";
            loadRewardedAd();
        }

        @Override
        public void c(com.google.android.gms.ads.a error) {
            super.c(error);
            // On error only the pending id is cleared, and no new ad is requested here.
            selectedEffectId = "0";
        }

        @Override
        public void d() {
            super.d();
        }

        @Override
        public void e(@NonNull com.google.android.gms.ads.e0.a rewardItem) {
            // Stores the reward under the pending id, which is the id a() checks afterwards.
            activityHelper.saveEarnedReward(getSelectedEffectId());
        }
    };

    /**
     * Static, so it reads the id shared by all instances.
     */
    static String getSelectedEffectId() {
        return selectedEffectId;
    }

    private void applyEffect(String effectValue) {
        // processArt uses encodedImage as it is now; if scaleSourceImage produced nothing, it
        // uploads null.
        try {
            processArt(encodedImage, effectValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processArt(String encodedImage, String effectValue) {
        // The dialog has to be shown before the upload starts, because it assigns progressLayout,
        // okLayout and messageView that the observer updates.
        showApplyingDialog();
        d.a.a.g.a<String> observable = createArtObserver();
        // The upload chain is handed the observer, which is then added to effectDisposables so
        // onDestroy reaches it with its d() call.
        uploadArt(encodedImage, effectValue).h(d.a.a.i.a.a()).e(d.a.a.a.b.b_2.b()).a(observable);
        effectDisposables.b(observable);
    }

    private d.a.a.g.a<String> createArtObserver() {
        return new d.a.a.g.a<String>() {
            @Override
            public void a() {

            }

            @Override
            public void c(Throwable throwable) {
                // An error in the chain only hides the progress, and the ad dialog's views are
                // left as they are.
                activityHelper.hideProgress();
                activityHelper.showMessage(getString(R.string.something_went_wrong));
            }

            @Override
            public void d(String effectValueUrl) {
                // Both an empty result and the literal "error" from uploadArtRequest end in the
                // "art not applied" state, with the text compared ignoring case.
                if (!ActivityHelper.isNullOrEmpty(effectValueUrl) && !effectValueUrl.equalsIgnoreCase("error")) {
                    try {
                        // Builds a Glide request typed to Bitmap, sets its source to
                        // outputFolderUrl plus the returned name, and starts it with a target
                        // whose b() gets the bitmap.
                        i_2<Bitmap> miRequest = com.bumptech.glide.b_2.v(ShrtArtActivity.this).j();
                        miRequest.P0(outputFolderUrl + effectValueUrl);
                        miRequest.E0(new com.bumptech.glide.q.j.c_2<Bitmap>() {
                            @Override
                            public void g(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void b(@NonNull final Bitmap bitmap, @Nullable com.bumptech.glide.q.k.b_2<? super Bitmap> transition) {
                                // A mutable copy is taken before cropping, e.g. a 960x572 result
                                // keeps rows 32 to 571, giving 960x540.
                                Bitmap bitmapMain = bitmap.copy(bitmap.getConfig(), true);
                                // Cut off the top 32px strip of the returned image
                                Bitmap processedBitmap = Bitmap.createBitmap(bitmapMain, 0, 32, bitmapMain.getWidth(), bitmapMain.getHeight() - 32);
                                imageViewArt.setImageBitmap(processedBitmap);
                                resultBitmap = null;
                                resultBitmap = processedBitmap;
                                activityHelper.hideProgress();
                                // Setting imageReady here is what enables Save, and only after
                                // resultBitmap holds the cropped image.
                                imageReady = true;
                                // Without the ad dialog these views are null and only the progress
                                // hidden above signals completion.
                                if (progressLayout != null && okLayout != null) {
                                    progressLayout.setVisibility(View.GONE);
                                    okLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        activityHelper.hideProgress();
                        activityHelper.showMessage(getString(R.string.something_went_wrong));
                        if (progressLayout != null && okLayout != null) {
                            progressLayout.setVisibility(View.GONE);
                            okLayout.setVisibility(View.VISIBLE);
                            messageView.setText(R.string.art_not_applied);
                        }
                    }
                } else {
                    activityHelper.hideProgress();
                    activityHelper.showMessage(getString(R.string.something_went_wrong));
                    if (progressLayout != null && okLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                        okLayout.setVisibility(View.VISIBLE);
                        messageView.setText(R.string.art_not_applied);
                    }
                }
            }
        };
    }

    private d.a.a.g.a<Boolean> createSaveObserver() {
        return new d.a.a.g.a<Boolean>() {
            @Override
            public void a() {

            }

            @Override
            public void c(Throwable throwable) {
                activityHelper.hideProgress();
                activityHelper.showMessage(getString(R.string.something_went_wrong));
            }

            @Override
            public void d(Boolean success) {
                activityHelper.hideProgress();
                // finish() runs for any value, and saveFinalBitmap always returns true.
                finish();
            }
        };
    }

    private d.a.a.g.a<String> createExportObserver() {
        return new d.a.a.g.a<String>() {
            @Override
            public void a() {

            }

            @Override
            public void c(Throwable throwable) {
                activityHelper.hideProgress();
                activityHelper.showMessage(getString(R.string.something_went_wrong));
            }

            @Override
            public void d(String outputFilePath) {
                activityHelper.hideProgress();
                // An empty path leaves the activity open with only the progress hidden; any other
                // path notifies the listener with resultBitmap and finishes.
                if (!outputFilePath.equalsIgnoreCase("")) {
                    if (artResultListener != null) {
                        artResultListener.onArtResult(resultBitmap);
                    }
                    finish();
                }
            }
        };
    }

    private d.a.a.b.b_2<String> uploadArt(String encodedImage, String effectValue) {
        // Starts a chain with the value true and hands it through d(...) to uploadArtRequest,
        // which ignores it, so the upload runs inside the chain and not when this method is
        // called.
        return d.a.a.b.b_2.c(true).d(b1 -> uploadArtRequest(encodedImage, effectValue, b1));
    }

    private d.a.a.b.b_2<Boolean> prepareFinalSave() {
        // Same pattern as uploadArt, with saveFinalBitmap doing the work.
        return d.a.a.b.b_2.c(true).d(b1 -> saveFinalBitmap(b1));
    }

    private d.a.a.b.b_2<String> prepareResultSave() {
        // Same pattern, with saveResultBitmap returning the path of the written file.
        return d.a.a.b.b_2.c(true).d(b1 -> saveResultBitmap(b1));
    }

    private String uploadArtRequest(String encodedImage, String effectValue, Boolean dummy) throws Throwable {
        ArrayList<ArtModel> artModels = new ArrayList<>();
        // One form entry is sent: its key is read from config and its value is the Base64 image.
        artModels.add(new ArtModel(ActivityHelper.getConfigValue("art_file_to_upload_key"), encodedImage));
        try {
            ArtUploader uploader = new ArtUploader();
            // Upload URL is artUrl + effect value + configured suffix, and the result name is read
            // from the JSON reply under another configured key.
            return uploader.upload(artUrl + effectValue + ActivityHelper.getConfigValue("art_url_key"), artModels)
                    .optString(ActivityHelper.getConfigValue("art_output_file_link_key"));
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any Exception becomes the literal "error", which the art observer treats as failure;
            // other Throwables propagate to the observer's c().
            return "error";
        }
    }

    private Boolean saveFinalBitmap(Boolean dummy) throws Throwable {
        // With no temp bitmap nothing is written, yet true is still returned and the activity
        // still finishes.
        if (ShrtFinalActivity.tempBitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                String photoPath = activityHelper.getStoragePath();
                // Uses the same file name as saveResultBitmap, so the two saves overwrite each
                // other's output.
                File file = new File(photoPath, AppConfig.outputFileName + ".png");
                file.createNewFile();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ShrtFinalActivity.tempBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                byte[] bitmapData = bos.toByteArray();

                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bitmapData);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                // Write errors are only logged here, so the observer still gets true and the
                // activity finishes.
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
        return true;
    }

    private String saveResultBitmap(Boolean dummy) throws Throwable {
        String photoPath = null;
        if (resultBitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                photoPath = activityHelper.getStoragePath();
                File file = new File(photoPath, AppConfig.outputFileName + ".png");
                // The path is set before the write, but an IOException afterwards is rethrown;
                // it is null only when resultBitmap is null.
                photoPath = file.getPath();
                file.createNewFile();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                byte[] bitmapData = bos.toByteArray();

                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bitmapData);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrowing sends the failure to the export observer's c(), so the activity stays
                // open.
                throw e;
            } finally {
                // The stream was already closed in the try; this extra close also covers an exit
                // through an exception, and a second close on FileOutputStream has no effect.
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
        return photoPath;
    }

    private void scaleSourceImage() {
        if (sourceBitmap != null) {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            int scaledWidth, scaledHeight;
            // The longer side becomes 960 and the other side keeps the ratio with integer
            // division, e.g. 1920x1080 gives 960x540 and 1000x2000 gives 480x960; a square falls
            // in the else branch and gives 960x960.
            if (width > height) {
                scaledWidth = 960;
                scaledHeight = (height * 960) / width;
            } else {
                scaledHeight = 960;
                scaledWidth = (width * 960) / height;
            }
            // The uploaded image is 30px taller, with the picture drawn below that strip
            Bitmap emptyBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight + 30, false);
            // Canvas needs a mutable bitmap, so the scaled one is copied as mutable ARGB_8888.
            emptyBitmap = emptyBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(emptyBitmap);
            // This resize reads emptyBitmap before the canvas draws on it, so the shown image
            // comes from the stretched copy, not from the composed one.
            sourceBitmap = Bitmap.createScaledBitmap(emptyBitmap, scaledWidth, scaledHeight, false);
            imageViewArt.setImageBitmap(sourceBitmap);
            // Drawing at y=30 covers all but the top 30 rows, e.g. a 960x570 bitmap keeps rows 0
            // to 29 of the stretched image above the 960x540 picture.
            canvas.drawBitmap(sourceBitmap, 0f, 30f, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100, then Base64 with default flags, forms the payload
            // uploadArtRequest sends.
            emptyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        }
    }

    private void onSaveClicked(View view) {
        // Saving is refused until a styled image has been shown, so exportResult never runs with
        // resultBitmap unset.
        if (imageReady) {
            try {
                exportResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activityHelper.showMessage(getString(R.string.please_add_art));
        }
    }

    private void setNativeAd(k nativeAd) {
        this.nativeAd = nativeAd;
    }

    private void onApplyingDialogOk(View view) {
        if (applyingDialog.isShowing()) {
            applyingDialog.dismiss();
            // After dismissing, the used native ad gets its a() call, the field is cleared and a
            // new ad is requested; until that ad arrives, showApplyingDialog falls back to the
            // plain progress.
            nativeAd.a();
            nativeAd = null;
            loadNativeAd();
        }
    }

    private void loadRewardedAd() {
        // A new rewarded ad is made only when none exists or the current one's a() returns false,
        // so a ready ad is not replaced.
        if (rewardedAd == null || !rewardedAd.a()) {
            rewardedAd = new b_2(this, getString(R.string.reward_ad_id));
            rewardedAd.b(ActivityHelper.buildAdRequest(), new com.google.android.gms.ads.e0.d_2() {
                @Override
                public void c() {
                    super.c();
                }
            });
        }
    }

    private void loadBannerAd() {
        try {
            com.google.android.gms.ads.f_2 adSize = ActivityHelper.getAdSize(this);
            bannerAdView.setAdSize(adSize);
            bannerAdView.b(ActivityHelper.buildAdRequest());
            bannerAdView.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd() {
        requestNativeAd();
    }

    private void saveFinalImage() {
        // The progress stays up until the save observer hides it in c() or d().
        activityHelper.showProgress(getString(R.string.please_wait));
        d.a.a.g.a<Boolean> observable = createSaveObserver();
        prepareFinalSave().h(d.a.a.i.a.a()).e(d.a.a.a.b.b_2.b()).a(observable);
        saveDisposables.b(observable);
    }

    private void exportResult() {
        activityHelper.showProgress(getString(R.string.please_wait));
        d.a.a.g.a<String> observable = createExportObserver();
        prepareResultSave().h(d.a.a.i.a.a()).e(d.a.a.a.b.b_2.b()).a(observable);
        // Export observers go to finishDisposables, separate from the back-press save's container.
        finishDisposables.b(observable);
    }

    @SuppressLint("InflateParams")
    private void showApplyingDialog() {
        // The ad dialog is built only when a native ad has arrived; otherwise a plain progress
        // with the "applying" text is shown and the dialog views stay as they were.
        if (nativeAd != null) {
            try {
                applyingDialog = new Dialog(this);
                applyingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                applyingDialog.setCancelable(false);
                applyingDialog.setContentView(R.layout.shrtdialog_art_applying);
                FrameLayout frameLayout = applyingDialog.findViewById(R.id.frameAd);
                // Inflated with a null parent, hence the lint suppression, because the view is
                // added to frameLayout right after.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.shrtad_unified_start_screen, null);
                activityHelper.populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                // These fields are reassigned on every apply, so the art observer always updates
                // the current dialog.
                progressLayout = applyingDialog.findViewById(R.id.linearProgress);
                okLayout = applyingDialog.findViewById(R.id.linearOk);
                messageView = applyingDialog.findViewById(R.id.textViewMessage);
                Button buttonOk = applyingDialog.findViewById(R.id.buttonOk);
                buttonOk.setOnClickListener(v -> onApplyingDialogOk(v));
                applyingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activityHelper.showProgress(getString(R.string.applying_art));
        }
    }

    public void requestNativeAd() {
        try {
            com.google.android.gms.ads.d_2.a builder = new com.google.android.gms.ads.d_2.a(this, getString(R.string.ad_unit_id));
            // The callback only stores the ad; it is first used at the next showApplyingDialog.
            builder.e(nativeAd -> {
                setNativeAd(nativeAd);
            });
            v.a videoOptionsBuilder = new v.a();
            // Passes false to the video options builder's b() before those options are set on the
            // ad options.
            videoOptionsBuilder.b(false);
            v videoOptions = videoOptionsBuilder.a();
            com.google.android.gms.ads.formats.d_2.a adOptionsBuilder = new com.google.android.gms.ads.formats.d_2.a();
            adOptionsBuilder.f(videoOptions);
            builder.g(adOptionsBuilder.a());
            // Builds the loader and gives it an ad request from ActivityHelper; any exception is
            // only logged, leaving nativeAd as it was.
            builder.a().a(ActivityHelper.buildAdRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setArtResultListener(ArtResultListener artResultListener) {
        // An instance method that sets the static field, so the listener set through one instance
        // applies to all of them.
        ShrtArtActivity.artResultListener = artResultListener;
    }
}

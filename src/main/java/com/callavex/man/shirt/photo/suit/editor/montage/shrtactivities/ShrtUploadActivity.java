/*
 * Shows a picked image, then on the upload button watermarks it, uploads it and publishes it as a
 * post. The click runs prepareImage inside an RxJava chain to pick a unique file path and decode
 * the bitmap field from it; the observer then calls drawWatermarkAndSave, which writes a
 * watermarked PNG, checks it and calls uploadImage. A successful multipart upload returns the
 * image URL in its message, which submitPost sends with the description to AddPost, then bumps the
 * stored UserDetail upload count and finishes the screen. Both network calls are gated on the
 * static ActivityHelper.accessToken; an invalid token is refreshed from the helper and the user
 * must tap again.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.orm.SugarRecord;

import com.callavex.man.shirt.photo.suit.editor.montage.R;
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.PostScreenCallbacks;
import com.callavex.man.shirt.photo.suit.editor.montage.shrtmodels.ResponseCodeModel;
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ActivityHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import shrtdbmodel.UserDetail;

public class ShrtUploadActivity extends AppCompatActivity {
    private Button uploadButton;
    private EditText descriptionInput;
    /**
     * Both come from the launching intent, under the "filePath" and "from" extras.
     */
    private String filePath, sourceScreen;
    private Bitmap bitmap;
    private ActivityHelper helper;
    /**
     * Static listener told to reset its tabs once a post is accepted; set through
     * setResultListener.
     */
    public static PostScreenCallbacks resultListener;
    /**
     * Set only when AddPost returns code "1", then forwarded to ShrtPostActivity as "isUploaded".
     */
    private boolean uploaded = false;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * On the success path the progress shown here stays up until the screen finishes; onDestroy
     * hides it.
     */
    private void startUpload(String path) {
        helper.showProgress(getString(R.string.please_wait));
        DisposableObserver<String> container = createUploadObserver();
        createUploadSingle(path)
                .h(Schedulers.a())
                .e(AndroidSchedulers.mainThread())
                .a(container);
        disposables.b(container);
    }

    private DisposableObserver<String> createUploadObserver() {
        return new DisposableObserver<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable t) {
                helper.hideProgress();
                uploadButton.setEnabled(true);
                helper.showMessage(getString(R.string.something_went_wrong));
            }

            @Override
            public void onNext(String mPath) {
                // Only a decoded, unrecycled bitmap moves on to the watermark and upload step.
                if (bitmap != null && !bitmap.isRecycled())
                    drawWatermarkAndSave(ShrtUploadActivity.this, bitmap, getString(R.string.app_name_watermark), mPath);
            }
        };
    }

    private Observable<String> createUploadSingle(String path) {
        return Observable.just(true).map(aBoolean -> prepareImage(path, aBoolean));
    }

    /**
     * Replaces the incoming path with the helper's unique path built from the current time in
     * milliseconds, decodes that file into the shared bitmap field, and returns the new path for
     * the observer to write the watermarked copy to.
     */
    private String prepareImage(String path, Boolean aBoolean) throws Throwable {
        path = helper.getUniqueFilePath(path, String.valueOf(System.currentTimeMillis()));
        bitmap = BitmapFactory.decodeFile(path);
        return path;
    }

    private void onUploadClicked(View view) {
        // Disabled until the upload reports a failure; the success path finishes the screen
        // instead.
        uploadButton.setEnabled(false);
        startUpload(filePath);
    }

    public static void setResultListener(PostScreenCallbacks listener) {
        resultListener = listener;
    }

    /**
     * Builds the AddPost form map; a null or empty description is sent as an empty string, and
     * post_app_url and app_name come from string resources.
     */
    public void submitPost(String id, String uid, String description, String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("social_id", id);
        map.put("user_id", uid);
        if (description != null && !description.equalsIgnoreCase(""))
            map.put("post_description", description);
        else map.put("post_description", "");
        map.put("post_image_url", url);
        map.put("post_app_url", getString(R.string.app_link));
        map.put("app_name", getString(R.string.app_name));

        if (ActivityHelper.isTokenValid(ActivityHelper.accessToken))
            helper.apiService.AddPost(ActivityHelper.accessToken, map)
                    .enqueue(new Callback<ResponseCodeModel>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseCodeModel> call,
                                      @NonNull Response<ResponseCodeModel> response) {
                            try {
                                // Any exception in this block, including a non-numeric stored
                                // upload count, is caught below and shown as a generic error; the
                                // navigation and finish after it still run.
                                helper.showMessage(response.a().getResponseMsg());
                                if (response.a().getResponseCode().equalsIgnoreCase("1")) {
                                    uploaded = true;
                                    if (resultListener != null)
                                        resultListener.resetTabs();
                                    List<UserDetail> userDetails = SugarRecord.listAll(UserDetail.class);
                                    if (userDetails != null && userDetails.size() > 0) {
                                        // uploads is stored as a string, so it is parsed,
                                        // incremented and written back: "4" becomes "5"; only the
                                        // first stored UserDetail changes.
                                        int count = Integer.parseInt(userDetails.get(0).uploads);
                                        userDetails.get(0).uploads = String.valueOf(++count);
                                        try {
                                            userDetails.get(0).save();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    helper.showMessage(response.a().getResponseMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                helper.showMessage(getString(R.string.something_went_wrong));
                            }
                            // Whether or not the post was accepted, the screen finishes; when
                            // opened from "folder" it first launches ShrtPostActivity with the
                            // outcome.
                            if (sourceScreen != null && sourceScreen.equalsIgnoreCase("folder")) {
                                Intent intent = new Intent(ShrtUploadActivity.this, ShrtPostActivity.class);
                                intent.putExtra("from", "folder");
                                intent.putExtra("isUploaded", uploaded);
                                startActivity(intent);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseCodeModel> call, @NonNull Throwable t) {
                            // A network failure on the post step also closes the screen, unlike
                            // upload failures, which re-enable the button for a retry.
                            helper.showMessage(getString(R.string.something_went_wrong));
                            finish();
                        }
                    });
        else {
            // Only the token is refreshed; nothing is retried, so the button is re-enabled for
            // another tap.
            ActivityHelper.accessToken = helper.getAccessToken();
            helper.hideProgress();
            uploadButton.setEnabled(true);
            helper.showMessage(getString(R.string.invalid_request));
        }
    }

    /**
     * Draws the watermark near the bottom-right of a copy of bitmap, writes it as a PNG to path,
     * then validates the helper's unique path for that file's name and uploads it.
     */
    public void drawWatermarkAndSave(Context context, Bitmap bitmap, String watermark, String path) {
        DisplayMetrics scale = context.getResources().getDisplayMetrics();
        Bitmap.Config config = bitmap.getConfig();
        // getConfig can return null for some bitmaps and copy needs a concrete config, so
        // ARGB_8888 is used then.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        // Canvas needs a mutable bitmap, so drawing happens on a mutable copy and the bitmap field
        // is left unchanged.
        bitmap = bitmap.copy(config, true);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // 15 scaled by screen density, e.g. 45 px at density 3.0.
        paint.setTextSize(15 * scale.density);

        //Calculate width and height of text to be added
        Rect bounds = new Rect();
        paint.getTextBounds(watermark, 0, watermark.length(), bounds);
        // Right-aligned with a 30 px margin: an 800 px wide image and 120 px wide text give x =
        // 650.
        int mx = bitmap.getWidth() - bounds.width() - 30;
        // Baseline a little above the bottom edge: height 1000 and text height 20 give 1020 /
        // 1.04, truncated to 980.
        int my = (int) ((bitmap.getHeight() + bounds.height()) / 1.04);

        canvas.drawText(watermark, mx, my, paint);
        File file = new File(path);
        try {
            file.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapData = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bitmapData);
                fos.flush();
            } finally {
                fos.close();
            }
            // Strips the directory and last extension, e.g. "/x/y/img_17.png" gives "img_17"; a
            // name whose only dot is its first character is kept whole.
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            int position = fileName.lastIndexOf(".");
            if (position > 0)
                fileName = fileName.substring(0, position);
            // The path checked and uploaded is the helper's result for this name, which need not
            // equal the file just written.
            path = helper.getUniqueFilePath(path, fileName);
            if (ActivityHelper.isImageInvalid(path)) {
                helper.hideProgress();
                uploadButton.setEnabled(true);
                helper.showMessage(getString(R.string.invalid_image));
                return;
            }

            File image = new File(path);

            UserDetail userDetail = helper.getCurrentUser();
            if (userDetail != null)
                uploadImage(image, userDetail.uid, helper);
            else {
                helper.hideProgress();
                helper.showMessage(getString(R.string.please_login_first));
                startActivity(new Intent(this, ShrtLoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.hideProgress();
            uploadButton.setEnabled(true);
            helper.showMessage(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Sends the file as multipart part "file" named "image.jpg", plus the uid as a text part.
     */
    public void uploadImage(final File image, String uid, ActivityHelper helper) {
        RequestBody requestFile = RequestBody.create(MediaType.d("image/*"), image);
        RequestBody requestUID = RequestBody.create(MediaType.d("text/plain"), uid);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                "image.jpg", requestFile);

        if (ActivityHelper.isTokenValid(ActivityHelper.accessToken))
            helper.apiService.uploadPost(ActivityHelper.accessToken, requestUID, body)
                    .enqueue(new Callback<ResponseCodeModel>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseCodeModel> call,
                                      @NonNull Response<ResponseCodeModel> response) {
                            if (response.f()) {
                                // A code of "1" with a non-null message counts as success, and the
                                // message becomes the post_image_url passed to submitPost.
                                if (Objects.requireNonNull(response.a()).getResponseCode() != null &&
                                        Objects.requireNonNull(response.a()).getResponseCode().equalsIgnoreCase("1")) {
                                    if (Objects.requireNonNull(response.a()).getResponseMsg() != null) {
                                        // The local watermarked file is removed once the server
                                        // has accepted it.
                                        if (image.exists())
                                            image.delete();

                                        UserDetail userDetail = helper.getCurrentUser();
                                        if (userDetail != null)
                                            submitPost(userDetail.social_id, userDetail.uid,
                                                    descriptionInput.getText().toString().trim(),
                                                    Objects.requireNonNull(response.a()).getResponseMsg());
                                        // Returning here leaves progress up and the button
                                        // disabled while submitPost runs.
                                        return;
                                    }
                                    helper.hideProgress();
                                    helper.showMessage(getString(R.string.something_went_wrong));
                                } else {
                                    helper.hideProgress();
                                    helper.showMessage(Objects.requireNonNull(response.a()).getResponseMsg());
                                }
                                uploadButton.setEnabled(true);
                            } else {
                                helper.hideProgress();
                                uploadButton.setEnabled(true);
                                helper.showMessage(getString(R.string.something_went_wrong));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseCodeModel> call,
                                      @NonNull Throwable t) {
                            helper.hideProgress();
                            uploadButton.setEnabled(true);
                            // Transport failures get the connectivity message rather than the
                            // generic one.
                            helper.showMessage(getString(R.string.check_internet));
                        }
                    });
        else {
            ActivityHelper.accessToken = helper.getAccessToken();
            helper.hideProgress();
            uploadButton.setEnabled(true);
            helper.showMessage(getString(R.string.invalid_request));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shrtactivity_upload);
        Intent intent = getIntent();
        sourceScreen = intent.getStringExtra("from");
        helper = new ActivityHelper(this);
        helper.trackScreen("Upload Activity");
        uploadButton = findViewById(R.id.bt_upload);
        ImageView imageView = findViewById(R.id.iv_image);
        descriptionInput = findViewById(R.id.et_post_description);
        filePath = getIntent().getStringExtra("filePath");
        // Without a path only an error is shown and no preview is loaded.
        if (filePath == null || filePath.equalsIgnoreCase(""))
            helper.showMessage(getString(R.string.something_went_wrong));
        else
            try {
                // Decode failures, including OutOfMemoryError on large images, only leave the
                // preview empty.
                imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        uploadButton.setOnClickListener(this::onUploadClicked);
    }

    @Override
    protected void onDestroy() {
        // super runs first, then the helper and disposable calls; any exception is only logged.
        try {
            super.onDestroy();
            helper.hideProgress();
            disposables.d();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

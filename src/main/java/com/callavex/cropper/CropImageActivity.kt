/*
 * Hosts the crop. It loads an image into the crop view, either the URI from the launching intent
 * or one picked from the gallery or taken with the camera, and finishes with a result that
 * CropImageContract reads back. The Next button writes the crop to a timestamped JPEG in the cache
 * directory. The view's completion listener then packs the outcome into a CropImage.ActivityResult
 * and closes the screen. The back button, the back key and an empty pick finish with
 * RESULT_CANCELED. The camera file's URI and the picked image's URI survive recreation, in the
 * saved state and in the intent.
 */
package com.callavex.cropper

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.callavex.cropper.bottomsheets.BottomSheetPicture
import com.callavex.cropper.bottomsheets.OnItemClickListener
import com.callavex.cropper.databinding.CropImageActivityBinding
import com.canhub.cropper.CropImage
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.io.File

/**
 * The crop screen. It takes the image from the contract, or else from the gallery or the camera
 * (the picture sheet asks which when both are allowed), and Next returns the image inside the crop
 * window as a file in the cache directory.
 */
class CropImageActivity : AppCompatActivity(), OnItemClickListener {
    private lateinit var binding: CropImageActivityBinding
    /**
     * TakePicture's callback only reports success, so the file it writes into has to be remembered
     * here and saved in onSaveInstanceState.
     */
    private var cameraUri: Uri? = null

    private val pickImageGallery =
        registerForActivityResult(ActivityResultContracts.GetContent()) { onPickImageResult(it) }
    /**
     * A false result (photo not saved) becomes null, which cancels the screen.
     */
    private val takePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { onPickImageResult(if (it) cameraUri else null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CropImageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        @Suppress("DEPRECATION")
        cameraUri = savedInstanceState?.getParcelable(KEY_CAMERA_URI)
        // The options extra is required: the cast throws if the intent lacks it.
        val options = intent.getSerializableExtra(EXTRA_OPTIONS) as CropImageOptions
        binding.cropImageView.setImageCropOptions(options)
        // A load failure finishes at once with an error result that carries the URI that failed,
        // rotation 0 and sample size 1.
        binding.cropImageView.setOnLoadFailedListener { uri, error ->
            setResult(CropImage.ActivityResult(uri, null, error, null, null, 0, null, 1))
        }
        binding.cropImageView.setOnCropImageCompleteListener { _, result ->
            setResult(CropImage.ActivityResult(result.originalUri, result.uriContent, result.error,
                result.cropPoints, result.cropRect, result.rotation, result.wholeImageRect, result.sampleSize))
        }
        binding.imageViewBack.setOnClickListener { setResultCancel() }
        binding.imageViewRotate.setOnClickListener { binding.cropImageView.rotateImage(90) }
        binding.imageViewHorizontal.setOnClickListener { binding.cropImageView.flipImageHorizontally() }
        binding.imageViewVertical.setOnClickListener { binding.cropImageView.flipImageVertically() }
        binding.cardViewNext.setOnClickListener {
            // Each crop gets a new file name from the clock, so repeated crops do not write over
            // each other's output.
            binding.cropImageView.croppedImageAsync(Uri.fromFile(File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")))
        }
        showBanner()

        @Suppress("DEPRECATION")
        val uri = intent.getParcelableExtra<Uri>(EXTRA_SOURCE)
        // Order matters: an image from the intent comes first, then recreation, then the choice of
        // source. With neither source allowed, the last branch still opens the gallery; for
        // example, both flags false gives onItemClick(1).
        when {
            uri != null -> binding.cropImageView.setImageUriAsync(uri)
            // Recreated while the source was being asked for: the sheet or the picker is still open.
            savedInstanceState != null -> BottomSheetPicture.onItemClickListener = this
            options.imageSourceIncludeCamera && options.imageSourceIncludeGallery ->
                BottomSheetPicture.newInstance(this).show(supportFragmentManager, "picture")
            options.imageSourceIncludeCamera -> onItemClick(0)
            else -> onItemClick(1)
        }
    }

    /**
     * The picture source: 0 camera, 1 gallery, anything else closes the screen.
     */
    override fun onItemClick(position: Int) {
        when (position) {
            0 -> {
                // The authority must match a FileProvider declared as the package name plus
                // ".cropper.fileprovider". The camera app writes through this content URI.
                cameraUri = FileProvider.getUriForFile(this, "$packageName.cropper.fileprovider",
                    File(cacheDir, "camera_${System.currentTimeMillis()}.jpg"))
                takePicture.launch(cameraUri)
            }
            1 -> pickImageGallery.launch("image/*")
            else -> setResultCancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_CAMERA_URI, cameraUri)
    }

    private fun onPickImageResult(uri: Uri?) {
        // Null means the picker was dismissed or the photo was not taken, and the whole screen
        // then cancels.
        if (uri == null) {
            setResultCancel()
        } else {
            // Kept in the intent, so a recreated screen shows the same image.
            intent.putExtra(EXTRA_SOURCE, uri)
            binding.cropImageView.setImageUriAsync(uri)
        }
    }

    private fun setResult(result: CropImage.ActivityResult) {
        // Errors use the cropper's error result code but still carry the result, so the caller can
        // see the exception.
        setResult(if (result.error == null) RESULT_OK else CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
            Intent().putExtra(EXTRA_RESULT, result))
        finish()
    }

    private fun setResultCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResultCancel()
    }

    private fun showBanner() {
        // The ad mode defaults to 0, which uses the cropper's own banner string. Mode 1 takes the
        // caller's id, and a missing id extra is read as empty.
        val adUnitId = if (intent.getIntExtra(EXTRA_AD_MODE, 0) == 1) {
            intent.getStringExtra(EXTRA_AD_UNIT_ID).orEmpty()
        } else {
            getString(R.string.banner)
        }
        // Without an id, no banner view is added.
        if (adUnitId.isEmpty()) return
        val adView = AdView(this)
        adView.adUnitId = adUnitId
        adView.setAdSize(AdSize.BANNER)
        binding.bannerContainer.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    companion object {
        const val EXTRA_SOURCE = "crop_image_extra_source"
        const val EXTRA_OPTIONS = "crop_image_extra_options"
        const val EXTRA_AD_MODE = "crop_image_extra_ad_mode"
        const val EXTRA_AD_UNIT_ID = "crop_image_extra_ad_unit_id"
        const val EXTRA_RESULT = "crop_image_extra_result"
        private const val KEY_CAMERA_URI = "camera_uri"
    }
}

package com.callavex.cropper

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import com.canhub.cropper.CropImage

/**
 * The image with a crop window that the user moves and resizes, rotated and flipped by the crop
 * screen's buttons. The served cropper's view inside does the showing and the cropping.
 */
class CropImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val cropper = com.canhub.cropper.CropImageView(context)

    init {
        addView(cropper, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImageCropOptions(options: CropImageOptions) {
        cropper.setImageCropOptions(
            com.canhub.cropper.CropImageOptions(initialCropWindowPaddingRatio = options.initialCropWindowPaddingRatio)
        )
    }

    fun setImageUriAsync(uri: Uri) = cropper.setImageUriAsync(uri)

    fun rotateImage(degrees: Int) = cropper.rotateImage(degrees)

    fun flipImageHorizontally() = cropper.flipImageHorizontally()

    fun flipImageVertically() = cropper.flipImageVertically()

    /**
     * Reports a failed load; a loaded image needs nothing more.
     */
    fun setOnLoadFailedListener(listener: (Uri, Exception) -> Unit) {
        cropper.setOnSetImageUriCompleteListener { _, uri, error -> if (error != null) listener(uri, error) }
    }

    fun setOnCropImageCompleteListener(listener: com.canhub.cropper.CropImageView.OnCropImageCompleteListener) {
        cropper.setOnCropImageCompleteListener(listener)
    }

    /**
     * Crops the image inside the window, as it is rotated and flipped, into a JPEG at [outputUri].
     */
    fun croppedImageAsync(outputUri: Uri) = cropper.croppedImageAsync(customOutputUri = outputUri)

    /**
     * Result of a crop: [isSuccessful], the cropped image's [uriContent], and its file path through
     * [getUriFilePath].
     */
    class CropResult(result: com.canhub.cropper.CropImageView.CropResult) : CropImage.ActivityResult(
        result.originalUri, result.uriContent, result.error, result.cropPoints, result.cropRect,
        result.rotation, result.wholeImageRect, result.sampleSize,
    )
}

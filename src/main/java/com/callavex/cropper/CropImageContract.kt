/*
 * Turns CropImageContractOptions into the crop screen's intent extras, and turns the screen's
 * reply back into a CropResult.
 */
package com.callavex.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.canhub.cropper.CropImage

/**
 * Opens the crop screen and hands back its result; a closed screen gives a cancelled result.
 */
class CropImageContract : ActivityResultContract<CropImageContractOptions, CropImageView.CropResult>() {

    /**
     * A null uri is passed as it is, and the crop screen then asks for a source.
     */
    override fun createIntent(context: Context, input: CropImageContractOptions): Intent =
        Intent(context, CropImageActivity::class.java)
            .putExtra(CropImageActivity.EXTRA_SOURCE, input.uri)
            .putExtra(CropImageActivity.EXTRA_OPTIONS, input.cropImageOptions)
            .putExtra(CropImageActivity.EXTRA_AD_MODE, input.adMode)
            .putExtra(CropImageActivity.EXTRA_AD_UNIT_ID, input.adUnitId)

    @Suppress("DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult {
        val result = intent?.getParcelableExtra<CropImage.ActivityResult>(CropImageActivity.EXTRA_RESULT)
        // The back button, a dismissed picker, or any finish without the result extra comes out as
        // CancelledResult. An error code that carries a result keeps that result and its error.
        return CropImageView.CropResult(
            if (result == null || resultCode == Activity.RESULT_CANCELED) CropImage.CancelledResult else result
        )
    }
}

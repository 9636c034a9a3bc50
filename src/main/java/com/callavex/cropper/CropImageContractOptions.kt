package com.callavex.cropper

import android.net.Uri

/**
 * What the crop screen opens with: the image (null asks the user for a source), the options, and
 * the banner under the screen. Ad mode 1 shows the given ad unit id, any other mode the cropper's
 * own "banner" id.
 */
class CropImageContractOptions(
    val uri: Uri?,
    val cropImageOptions: CropImageOptions,
    val adMode: Int,
    val adUnitId: String,
)

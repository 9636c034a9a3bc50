package com.callavex.cropper

import java.io.Serializable

/**
 * Options of a crop: the picture sources offered when no image is given (gallery first, then
 * camera), and how far the crop window starts inside the image's edges, as a share of the image's
 * size.
 */
class CropImageOptions(
    val imageSourceIncludeGallery: Boolean = true,
    val imageSourceIncludeCamera: Boolean = true,
    val initialCropWindowPaddingRatio: Float = 0.1f,
) : Serializable

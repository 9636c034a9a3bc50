package com.callavex.cropper

import java.io.Serializable

/**
 * Options of a crop: the picture sources offered when no image is given, and how far the crop
 * window starts inside the image's edges, as a share of the image's size.
 */
class CropImageOptions(
  val imageSourceIncludeCamera: Boolean = true,
  val imageSourceIncludeGallery: Boolean = true,
  val initialCropWindowPaddingRatio: Float = 0.1f,
) : Serializable

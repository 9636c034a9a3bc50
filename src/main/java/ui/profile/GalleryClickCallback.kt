package ui.profile

import app.callbacks.ProgressCallback

/**
 * The gallery's clicks: onIndexSelected opens the image, onProgress uploads it.
 */
typealias GalleryClickCallback = ProgressCallback

package com.callavex.man.shirt.photo.suit.editor.montage.models

/**
 * One pack to download: its url relative to site_url and the fixed id that names its folder.
 */
class DownloadFilesModel(val url: String?, val downloadId: Int)

package com.belsavan.download

/**
 * One file to download: where from, where to, and who hears about it.
 */
class DownloadRequest private constructor(builder: Builder) {
  internal val url: String = requireNotNull(builder.url) { "url == null" }
  internal val downloadId: Int = builder.downloadId
  internal val relativeDirectory: String = builder.relativeDirectory
  internal val priority: Priority = builder.priority
  internal val downloadCallback: DownloadCallback = builder.downloadCallback

  class Builder {
    internal var url: String? = null
    internal var downloadId = 0
    internal var relativeDirectory = ""
    internal var priority = Priority.NORMAL
    internal var downloadCallback = DownloadCallback.EMPTY_CALLBACK

    /**
     * Http url of the file.
     */
    fun url(url: String) = apply { this.url = url }

    /**
     * Id handed back in every callback.
     */
    fun downloadId(downloadId: Int) = apply { this.downloadId = downloadId }

    /**
     * Folder under the app's external downloads directory that receives the file.
     */
    fun relativeDirectory(relativeDirectory: String) =
      apply { this.relativeDirectory = relativeDirectory }

    fun priority(priority: Priority) = apply { this.priority = priority }

    fun downloadCallback(downloadCallback: DownloadCallback) =
      apply { this.downloadCallback = downloadCallback }

    fun build() = DownloadRequest(this)
  }
}

package com.belsavan.download

/**
 * Callback of download.
 */
interface DownloadCallback {
  /**
   * Called when download status changes to start.
   *
   * @param downloadId download id
   * @param totalBytes total bytes of the file
   */
  fun onStart(downloadId: Int, totalBytes: Long) {}

  /**
   * Called when download status changes to retry.
   *
   * @param downloadId download id
   */
  fun onRetry(downloadId: Int) {}

  /**
   * Called when download progress changes.
   *
   * @param downloadId download id
   * @param bytesWritten total size of the data been downloaded
   * @param totalBytes total size of the file
   */
  fun onProgress(downloadId: Int, bytesWritten: Long, totalBytes: Long) {}

  /**
   * Called when download status changes to success.
   *
   * @param downloadId download file id
   * @param filepath saved file local path
   */
  fun onSuccess(downloadId: Int, filepath: String) {}

  /**
   * Called when download status changes to failure.
   *
   * @param downloadId download file id
   * @param statusCode http status code
   * @param errMsg failure message
   */
  fun onFailure(downloadId: Int, statusCode: Int, errMsg: String?) {}

  /**
   * Every method has an empty default body, so implementers override only the events they need.
   */
  companion object {
    /**
     * Shared no-op instance built from those defaults, usable wherever a callback is required but
     * no events are wanted.
     */
    internal val EMPTY_CALLBACK = object : DownloadCallback {}
  }
}

/*
 * A download manager whose instances share one three-thread pool with a priority queue. add wraps
 * a request in a DownloadTask that streams the body to a ".part" file, renames it after the last
 * path segment of the final url, and retries network and server errors. All callback events are
 * posted to the main looper, so callbacks run on the UI thread while the work runs on pool
 * threads. Instances come only from Builder, which needs a context.
 */
package com.belsavan.download

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Downloads files over http into getExternalFilesDir(DIRECTORY_DOWNLOADS)/<relative directory>,
 * retrying failed attempts, and reports to each request's callback on the main thread.
 */
class DownloadManager private constructor(context: Context) {
  /**
   * The application context is kept so a manager never holds on to an Activity.
   */
  private val context: Context = context.applicationContext
  private val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Queues the request and returns its download id.
   */
  fun add(request: DownloadRequest): Int {
    // The pool starts a new thread until three are busy, and only requests added after that wait
    // in the priority queue. So priority orders waiting work, not work that is already running.
    executor.execute(DownloadTask(request))
    return request.downloadId
  }

  /**
   * PriorityBlockingQueue needs its elements to be Comparable, which is why tasks implement
   * compareTo.
   */
  private inner class DownloadTask(private val request: DownloadRequest) : Runnable,
    Comparable<DownloadTask> {
    // Ties keep the order in which requests were added.
    private val sequence = SEQUENCE.getAndIncrement()

    override fun compareTo(other: DownloadTask): Int {
      // A higher ordinal sorts first: with this task at 0 and the other at 2 the result is 2,
      // which places this task after the other.
      val byPriority = other.request.priority.ordinal - request.priority.ordinal
      return if (byPriority != 0) byPriority else sequence.compareTo(other.sequence)
    }

    override fun run() {
      val callback = request.downloadCallback
      val id = request.downloadId
      var retries = 0
      while (true) {
        // Reset for each attempt; 0 means no HTTP status was received, as with a dropped
        // connection or a failed mkdirs.
        var statusCode = 0
        try {
          val file = download { statusCode = it }
          post { callback.onSuccess(id, file.absolutePath) }
          return
        } catch (e: IOException) {
          // Network errors and server errors (5xx) are tried again; other statuses fail at once.
          if (retries < MAX_RETRIES && (statusCode == 0 || statusCode >= 500)) {
            // With MAX_RETRIES at 3 a request gets at most four attempts. Four 503s give three
            // onRetry calls and then onFailure with 503, while a 404 fails at once.
            retries++
            post { callback.onRetry(id) }
            // The sleep holds a pool thread for the whole wait.
            Thread.sleep(RETRY_INTERVAL_MS)
            continue
          }
          post { callback.onFailure(id, statusCode, e.message) }
          return
        } catch (e: IllegalArgumentException) {
          // Request.Builder throws this for a malformed url; it is never retried and reports
          // status 0.
          post { callback.onFailure(id, statusCode, e.message) }
          return
        }
      }
    }

    private fun download(status: (Int) -> Unit): File {
      val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
        request.relativeDirectory)
      if (!dir.exists() && !dir.mkdirs()) throw IOException("cannot create $dir")
      val call = client.newCall(Request.Builder().url(request.url).build())
      call.execute().use { response ->
        if (!response.isSuccessful) {
          status(response.code)
          throw IOException("http status ${response.code}")
        }
        val body = response.body ?: throw IOException("empty body")
        // The name comes from the final request, after redirects. For ".../packs/a.zip" the file
        // is a.zip; a url whose path has no non-empty segment is saved under the download id.
        val name = response.request.url.pathSegments.lastOrNull { it.isNotEmpty() }
          ?: request.downloadId.toString()
        val file = File(dir, name)
        // Written beside the target first, so a broken transfer never leaves a partial file
        // under the final name.
        val part = File(dir, "$name.part")
        // OkHttp gives -1 when the length is unknown, and that value is passed to the callbacks as
        // is.
        val total = body.contentLength()
        val callback = request.downloadCallback
        val id = request.downloadId
        post { callback.onStart(id, total) }
        var written = 0L
        // Starting at 0 makes the first chunk report at once; later reports are at least 200 ms
        // apart.
        var lastReport = 0L
        body.byteStream().use { input ->
          part.outputStream().use { output ->
            val buffer = ByteArray(8192)
            while (true) {
              val read = input.read(buffer)
              if (read == -1) break
              output.write(buffer, 0, read)
              written += read
              val now = System.currentTimeMillis()
              if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                lastReport = now
                // Copied to a val because the lambda runs later on the main thread while written
                // keeps growing.
                val bytes = written
                post { callback.onProgress(id, bytes, total) }
              }
            }
          }
        }
        val bytes = written
        // A final report with the full byte count is always sent, even if the last throttled one
        // was recent.
        post { callback.onProgress(id, bytes, total) }
        // An older file of the same name is removed first, since renameTo may fail when the target
        // exists.
        if (file.exists()) file.delete()
        if (!part.renameTo(file)) throw IOException("cannot write $file")
        return file
      }
    }
  }

  private fun post(event: () -> Unit) {
    mainHandler.post(event)
  }

  class Builder {
    private var context: Context? = null

    fun context(context: Context) = apply { this.context = context }

    fun build() = DownloadManager(requireNotNull(context) { "context == null" })
  }

  private companion object {
    const val MAX_RETRIES = 3
    const val RETRY_INTERVAL_MS = 1000L
    const val PROGRESS_INTERVAL_MS = 200L
    const val THREADS = 3

    /**
     * Shared by every manager, so ties are ordered across all of them.
     */
    val SEQUENCE = AtomicLong()
    /**
     * One OkHttp client serves every download of every manager.
     */
    val client = OkHttpClient()

    /**
     * Shared by every manager, so the priorities order all waiting downloads of the process.
     */
    val executor = ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
      PriorityBlockingQueue<Runnable>()).apply { allowCoreThreadTimeOut(true) }
  }
}

/*
 * Robolectric test that serves a zip from a local HttpServer, queues one high-priority
 * DownloadRequest, and records the callback's events in order. The server handler counts requests.
 * It answers the first with 503, cuts the second off after 10,000 of 50,000 body bytes, and serves
 * the third in full. The test thread sleeps and idles the main looper until success or failure
 * arrives. It then checks the event sequence, the saved path and the file's bytes.
 */
package com.belsavan.download

import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

/** A pack download as FileDownloader makes it: a failed attempt, or one cut off in its body, is
 *  retried, the file lands under the downloads directory, and the callback hears retry, start,
 *  progress, success. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

  @Test
  fun downloadsToTheRelativeDirectoryAfterARetry() {
    // The byte values vary along the file, so a truncated or misordered copy fails
    // assertArrayEquals.
    val content = ByteArray(50_000) { (it % 251).toByte() }
    var calls = 0
    // Port 0 lets the system pick a free port, which the URL reads back from server.address.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/packs/1950.zip") { exchange ->
      calls++
      if (calls == 1) {
        // A length of -1 sends no body. This first failure yields the first retry, before any
        // start event.
        exchange.sendResponseHeaders(503, -1)
      } else if (calls == 2) {
        // The connection drops in the middle of the body
        exchange.sendResponseHeaders(200, content.size.toLong())
        // The Content-Length header announces 50,000 bytes, but only 10,000 go out. runCatching
        // swallows the error from closing a short body, so the client sees a cut-off transfer.
        runCatching { exchange.responseBody.use { it.write(content, 0, 10_000) } }
      } else {
        exchange.sendResponseHeaders(200, content.size.toLong())
        exchange.responseBody.use { it.write(content) }
      }
      exchange.close()
    }
    server.start()
    try {
      val context = ApplicationProvider.getApplicationContext<android.content.Context>()
      val events = mutableListOf<String>()
      var savedPath: String? = null
      val callback = object : DownloadCallback {
        override fun onRetry(downloadId: Int) { events.add("retry $downloadId") }
        override fun onStart(downloadId: Int, totalBytes: Long) { events.add("start $totalBytes") }
        override fun onProgress(downloadId: Int, bytesWritten: Long, totalBytes: Long) {
          // Collapses a run of progress calls into one entry, so the expected list does not depend
          // on how often progress fires.
          if (events.last() != "progress") events.add("progress")
        }
        override fun onSuccess(downloadId: Int, filepath: String) {
          events.add("success $downloadId")
          savedPath = filepath
        }
        override fun onFailure(downloadId: Int, statusCode: Int, errMsg: String?) {
          events.add("failure $statusCode")
        }
      }
      DownloadManager.Builder().context(context).build().add(
        DownloadRequest.Builder()
          .url("http://127.0.0.1:${server.address.port}/packs/1950.zip")
          .downloadId(1950)
          .downloadCallback(callback)
          .relativeDirectory("Suit")
          .priority(Priority.HIGH)
          .build()
      )
      // A 20-second cap, so a download that never ends fails the assertion instead of hanging.
      val deadline = System.currentTimeMillis() + 20_000
      while (events.none { it.startsWith("success") || it.startsWith("failure") } &&
        System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        // Idling the main looper lets any callbacks posted to it run.
        shadowOf(Looper.getMainLooper()).idle()
      }

      // Trace: the 503 gives retry. The cut-off attempt gives start 50000, then progress, then
      // retry. The third attempt gives start, progress and success.
      assertEquals(listOf("retry 1950", "start ${content.size}", "progress", "retry 1950", "start ${content.size}", "progress",
        "success 1950"), events)
      // The relative directory Suit and the URL's last segment combine under the app's external
      // downloads directory.
      val expected = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Suit/1950.zip")
      assertEquals(expected.absolutePath, savedPath)
      assertArrayEquals(content, expected.readBytes())
    } finally {
      // Stops the server even when an assertion fails, with no delay for open exchanges.
      server.stop(0)
    }
  }
}

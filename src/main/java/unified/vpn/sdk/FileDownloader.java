/*
 * Downloads URLs with an OkHttp client that retries on connection failure, and exposes the results
 * as bolts Tasks. download enqueues the call through the Firebase Performance wrapper. Its task
 * completes with the response on a successful status, or with an error otherwise. downloadToFile
 * first evicts pooled connections on a background thread, then downloads, then copies the body
 * into a new temp file and closes the response.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import bolts.Task;
import bolts.TaskCompletionSource;
import com.anchorfree.toolkit.utils.ObjectHelper;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class FileDownloader {

    /**
     * In seconds; used for both the connect and the read timeout.
     */
    private static final long DEFAULT_TIMEOUT = 10;
    @NonNull
    private static final Logger LOGGER = Logger.create("FileDownloader");
    @NonNull
    private final OkHttpClient client;

    public FileDownloader() {
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    @NonNull
    public Task<Response> download(@NonNull String url) {

        // trySet* ignores any later completion, so the task settles only once.
        final TaskCompletionSource<Response> tsc = new TaskCompletionSource<>();

        LOGGER.debug("Download from %s", url);

        final Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                tsc.trySetError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // A successful response is handed over unclosed; the consumer must close it, as
                // downloadToFile does in its finally block.
                if (response.isSuccessful()) {
                    tsc.trySetResult(response);
                } else {
                    // For example, status 404 with body "not found" fails the task with
                    // DownloadException "404: not found"; reading the body with string() also
                    // consumes it.
                    String errorBody;
                    try {
                        final ResponseBody body = response.body();
                        errorBody = body != null ? body.string() : "<no body>";
                    } catch (IOException e) {
                        LOGGER.warning(e, "Failed to read body from an unsuccessful response");
                        errorBody = "<body not available>";
                    }

                    final DownloadException ex = new DownloadException(
                            response.code() + ": " + errorBody);

                    tsc.trySetError(ex);
                }
            }
        });

        return tsc.getTask();
    }

    @NonNull
    private File writeFile(
            @NonNull File f,
            @NonNull InputStream inputStream) throws IOException {

        // Copies in 10 KiB chunks; if a read or write throws, the stream is closed and the partial
        // file deleted before the exception is rethrown.
        final FileOutputStream outputStream = new FileOutputStream(f);

        try {
            byte[] buffer = new byte[10 * 1024];

            int read;
            // Stops when read returns -1 at end of stream, or 0.
            while ((read = inputStream.read(buffer)) > 0) {
                final String buf = new String(buffer, 0, read, Charset.defaultCharset());
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            outputStream.close();
            f.delete();
            throw e;
        }

        outputStream.close();

        return f;
    }

    /**
     * Returns Void so it can serve as the Callable for Task.callInBackground.
     */
    private Void evictConnections() {
        client.connectionPool().evictAll();
        return null;
    }

    @NonNull
    private Task<Void> resetCache() {
        return Task.callInBackground(this::evictConnections);
    }

    @NonNull
    public Task<File> downloadToFile(@NonNull String url) {

        // continueWithTask runs the download even if eviction failed.
        return resetCache()
                .continueWithTask(task -> download(url))
                .continueWith(task -> {
                    // Rethrowing makes the returned task fail with the download's own exception.
                    if (task.isFaulted()) {
                        throw task.getError();
                    }

                    final Response response = ObjectHelper.requireNonNull(task.getResult());
                    try {
                        final InputStream inputStream = response.body().byteStream();

                        // download to a local temp file
                        final File temp = File.createTempFile("remote", "file");
                        // The file is named with prefix "remote" and suffix "file" in the default
                        // temp directory; nothing here deletes it on success, so the caller owns
                        // it.
                        return writeFile(temp, inputStream);
                    } finally {
                        // Runs even when creating or writing the temp file fails, so the
                        // connection is always released.
                        response.close();
                    }
                });
    }
}

/*
 * Serves cross-process calls through ContentProvider.call from a static CredentialsSource that the
 * app must set before any call. Without a source, load answers with an error and preload does
 * nothing. load turns the source's asynchronous callback into a blocking answer using a latch and
 * a timeout. preload starts a load and does not wait, and reportingParams reads carrier, transport
 * and reason from the start parameters. The standard data methods serve nothing.
 */
package unified.vpn.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands the VPN service, which may run in another process, the credentials of a start. The app
 * process sets the source; call() answers "load_credentials" and "get_credentials" with a
 * "response", or an "exception" when loading failed.
 */
public class CredentialsContentProvider extends ContentProvider {

    /**
     * Upper bound on how long load blocks the calling thread while it waits for the source.
     */
    private static final long LOAD_TIMEOUT_SECONDS = 60;

    @NonNull
    private static final Logger LOGGER = Logger.create("CredentialsContentProvider");

    /**
     * volatile so that a source set on one thread is seen by the threads that run call.
     */
    @Nullable
    private static volatile CredentialsSource credentialsSource;

    public static void setCredentialsSource(@NonNull CredentialsSource source) {
        credentialsSource = source;
    }

    @NonNull
    public static String authority(@NonNull Context context) {
        // For example, the package com.example.app gives the authority
        // "com.example.app.anchorfree.sdk.credentials.provider".
        return context.getPackageName() + ".anchorfree.sdk.credentials.provider";
    }

    @NonNull
    public static Uri getContentProviderUri(@NonNull Context context) {
        return new Uri.Builder().scheme("content").authority(authority(context)).build();
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // A null extras becomes an empty Bundle, so the handlers can read with defaults.
        Bundle args = extras == null ? new Bundle() : extras;
        // The class loader is set so that Parcelables such as ConnectionAttemptId can be unpacked
        // from extras sent by another process.
        args.setClassLoader(getClass().getClassLoader());
        // Both load names get the same answer, and an unknown method gets an empty bundle rather
        // than an error.
        switch (method) {
            case "load_credentials":
            case "get_credentials":
                return load(args);
            case "preload_credentials":
                preload(args);
                return Bundle.EMPTY;
            case "reporting_params":
                return reportingParams(args);
            default:
                return Bundle.EMPTY;
        }
    }

    /**
     * Waits for the source on the calling thread, which is the VPN service's background thread.
     */
    @NonNull
    private Bundle load(@NonNull Bundle args) {
        Bundle result = new Bundle();
        // Read once into a local so that a concurrent setCredentialsSource cannot swap the source
        // partway through.
        CredentialsSource source = credentialsSource;
        if (source == null) {
            result.putSerializable("exception", new VpnException("No credentials source"));
            return result;
        }
        // The latch opens on the first success or failure callback, and the AtomicReferences carry
        // that outcome from the callback's thread to this one.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<CredentialsResponse> response = new AtomicReference<>();
        AtomicReference<VpnException> error = new AtomicReference<>();
        // With no attempt id in the args, a fresh one is generated for this load.
        ConnectionAttemptId attemptId = args.getParcelable("connectionAttemptId");
        source.load(args.getString("virtualLocation", ""),
                attemptId == null ? ConnectionAttemptId.generate() : attemptId,
                args,
                new Callback<CredentialsResponse>() {
                    @Override
                    public void success(@NonNull CredentialsResponse credentials) {
                        response.set(credentials);
                        latch.countDown();
                    }

                    @Override
                    public void failure(@NonNull VpnException e) {
                        error.set(e);
                        latch.countDown();
                    }
                });
        try {
            // On a timeout or an interruption an error is recorded, but a response already set
            // still takes priority at the check below.
            if (!latch.await(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                error.set(new VpnException("Credentials load timed out"));
            }
        } catch (InterruptedException e) {
            error.set(new VpnException(e));
        }
        // The answer holds exactly one key: "response" on success, otherwise "exception".
        if (response.get() != null) {
            result.putParcelable("response", response.get());
        } else {
            result.putSerializable("exception", error.get());
        }
        return result;
    }

    /**
     * Loads ahead so the backend has the next session's servers ready; the result is dropped.
     */
    private void preload(@NonNull Bundle args) {
        // Without a source, preload is a silent no-op.
        CredentialsSource source = credentialsSource;
        if (source == null) {
            return;
        }
        // Does not wait; the callback only logs, so the caller gets no outcome.
        source.load(args.getString("virtualLocation", ""), ConnectionAttemptId.generate(), args, new Callback<CredentialsResponse>() {
            @Override
            public void success(@NonNull CredentialsResponse response) {
                LOGGER.debug("Preloaded credentials");
            }

            @Override
            public void failure(@NonNull VpnException e) {
                LOGGER.error(e, "Preload failed");
            }
        });
    }

    /**
     * The carrier and session of the start an error belongs to, for its report.
     */
    @NonNull
    private Bundle reportingParams(@NonNull Bundle args) {
        // Stays empty when there are no start params or they hold no start config.
        Bundle params = new Bundle();
        Bundle startParams = args.getParcelable("start_params");
        if (startParams != null && startParams.containsKey(SwitcherParametersReader.KEY_START_CONFIG)) {
            // Rebuilds the start config from the bundle with the Gson instance of
            // SwitchableCredentialsSource.
            SwitcherStartConfig startConfig = new SwitcherParametersReader(SwitchableCredentialsSource.getGson())
                    .startConfigFromResponse(startParams);
            params.putString("carrier", startConfig.getClientInfo().getCarrierId());
            params.putString("transport", startConfig.getSessionConfig().getTransport());
            params.putString("reason", startConfig.getSessionConfig().getReason());
        }
        return params;
    }

    @Override
    public boolean onCreate() {
        // Returns true with no setup, since all state lives in the static source.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Serves no rows; all data goes through call instead.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}

// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (Firebase Performance, not
// served here): there is no metrics backend, so calls pass straight through to OkHttp.
package com.google.firebase.perf.network;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(@NonNull Call call, @NonNull Callback callback) {
        call.enqueue(callback);
    }
}

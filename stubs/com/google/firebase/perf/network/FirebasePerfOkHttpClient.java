// Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf is not served): runs the call
// as OkHttp would, without recording metrics.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}

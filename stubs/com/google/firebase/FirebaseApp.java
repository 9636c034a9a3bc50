// Stand-in for com.google.firebase.FirebaseApp (Firebase, not served here): the default app of this
// process, whose context the other Firebase stand-ins read their resources and storage through.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

import androidx.annotation.NonNull;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The default app is made from this process's Application when first asked for. */
    @NonNull
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            Context application = ActivityThread.currentApplication();
            if (application == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            }
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    @NonNull
    public Context getApplicationContext() {
        return applicationContext;
    }
}

// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, not served here):
// signs in a local user made from the credential it is given, with no Google server. A provider
// sign-in has no provider page to open here: the provider vouches at once for this device's account.
package com.google.firebase.auth;

import android.app.Activity;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    @Nullable
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        FirebaseUser user;
        try {
            user = FirebaseUser.fromCredential(credential);
        } catch (Exception e) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed: " + e));
        }
        if (user == null) {
            return Tasks.forException(new FirebaseException("The supplied auth credential has no token."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @NonNull
            @Override
            public FirebaseUser getUser() {
                return user;
            }

            @NonNull
            @Override
            public AuthCredential getCredential() {
                return credential;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }

    /** Provider sign-ins complete at once here, so none is ever left pending. */
    @Nullable
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    @NonNull
    public Task<AuthResult> startActivityForSignInWithProvider(@NonNull Activity activity, @NonNull OAuthProvider provider) {
        String account = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return signInWithCredential(new AuthCredential(provider.getProviderId(), null,
                account == null ? activity.getPackageName() : account));
    }
}

// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication, not served here):
// the provider and the tokens it vouched for the user with.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AuthCredential {
    private final String provider;
    @Nullable
    final String idToken;
    @Nullable
    final String accessToken;

    AuthCredential(@NonNull String provider, @Nullable String idToken, @Nullable String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    @NonNull
    public String getProvider() {
        return provider;
    }
}

// Stand-in for com.google.firebase.auth.OAuthProvider (Firebase Authentication, not served here):
// names the provider of a provider sign-in (e.g. "twitter.com").
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class OAuthProvider {
    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    @NonNull
    public static Builder newBuilder(@NonNull String providerId) {
        return new Builder(providerId);
    }

    @NonNull
    public String getProviderId() {
        return providerId;
    }

    public static class Builder {
        private final String providerId;

        Builder(String providerId) {
            this.providerId = providerId;
        }

        @NonNull
        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}

// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads SDK, not served here).
// The placeholder ads have no video, so nothing reads it.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        @NonNull
        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        @NonNull
        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}

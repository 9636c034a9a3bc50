// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not served here).
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdError {
    /** The show error code of an ad that was already shown. */
    public static final int ERROR_CODE_AD_REUSED = 1;

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, @NonNull String message, @NonNull String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public String getDomain() {
        return domain;
    }
}

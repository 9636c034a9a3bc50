package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * A successful HTTP answer: its status code and body text.
 */
public class CallbackData {

    @NonNull
    private final String body;
    private final int httpCode;

    public CallbackData(@NonNull String body, int httpCode) {
        this.body = body;
        this.httpCode = httpCode;
    }

    @NonNull
    public String getBody() {
        return body;
    }

    public int getHttpCode() {
        return httpCode;
    }
}

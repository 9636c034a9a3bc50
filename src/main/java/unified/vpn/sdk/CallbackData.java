package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * A successful HTTP answer: its body text.
 */
public class CallbackData {

    @NonNull
    private final String body;

    public CallbackData(@NonNull String body) {
        this.body = body;
    }

    @NonNull
    public String getBody() {
        return body;
    }
}

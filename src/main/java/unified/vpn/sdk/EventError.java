package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * How an error is reported in a connection event: a name, a code (0 for success) and the details.
 */
class EventError {

    @NonNull
    private final String error;
    private final int code;
    @NonNull
    private final String details;

    public EventError(@NonNull String error, int code, @NonNull String details) {
        this.error = error;
        this.code = code;
        this.details = details;
    }

    @NonNull
    public String getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getDetails() {
        return details;
    }
}

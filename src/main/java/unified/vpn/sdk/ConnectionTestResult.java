/*
 * Holds the optional error text of a connection test, fixed at construction and read back through
 * getError.
 */
package unified.vpn.sdk;

import androidx.annotation.Nullable;

class ConnectionTestResult {
    @Nullable
    private final String error;

    public ConnectionTestResult(@Nullable String error) {
        this.error = error;
    }

    @Nullable
    public String getError() {
        return error;
    }
}

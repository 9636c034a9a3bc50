/*
 * Immutable holder of one VpnException, so that an error can be passed along as an event object.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

class VpnErrorEvent {

    @NonNull
    private final VpnException exception;

    public VpnErrorEvent(@NonNull VpnException exception) {
        this.exception = exception;
    }

    @NonNull
    public VpnException getException() {
        return exception;
    }
}

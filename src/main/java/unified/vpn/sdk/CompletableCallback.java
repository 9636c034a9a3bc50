/*
 * Callback for an operation that either completes or fails with a VpnException.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public interface CompletableCallback {

    /**
     * No-op instance for callers that need no result.
     */
    CompletableCallback EMPTY = new CompletableCallback() {
        @Override
        public void complete() {

        }

        @Override
        public void error(@NonNull VpnException e) {

        }
    };

    void complete();

    void error(@NonNull VpnException e);
}

/*
 * Maps an optional exception to an EventError for reporting and decides whether disconnecting
 * needs a network test.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

interface ReportingExceptionHandler{

    @NonNull
    EventError handle(@Nullable Exception exception);
    boolean needNetworkTestOnDisconnect(@Nullable Exception exception);
}

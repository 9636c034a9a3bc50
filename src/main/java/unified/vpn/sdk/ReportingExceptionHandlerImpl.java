/*
 * Turns a possibly null exception into an EventError holding a name, a numeric event code and the
 * stack trace as details. A TrackableException is unwrapped to its cause first, and the code is
 * picked by the exception's type. It also says whether a disconnect calls for a network test: only
 * for VPN errors other than permission ones.
 */
package unified.vpn.sdk;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class ReportingExceptionHandlerImpl implements ReportingExceptionHandler {

    @NonNull
    private String wrapExceptionDetails(@NonNull Throwable ex) {

        return Log.getStackTraceString(ex);
    }

    @NonNull
    @Override
    public EventError handle(@Nullable Exception exception) {

        if (exception == null) {
            // A null exception means success, so it is reported with name "ok", code 0 and empty
            // details.
            return new EventError("ok", 0, "");
        }

        Throwable error = exception;
        // trackable exceptions wrap the real cause
        if (exception instanceof TrackableException) {

            // A TrackableException without a cause is reported as itself.
            if (exception.getCause() != null) {
                error = exception.getCause();
            }
        }

        int trackerErrorCode = VpnException.trackerErrorCode(error);
        final String exceptionDetails = wrapExceptionDetails(error);
        int eventCode;
        String errorName = VpnException.formatTrackerName(error);

        if (error instanceof VpnTransportException) {

            // Only recognised transport errors keep their tracker code; any other transport
            // exception falls back to the generic code 1.
            if (VpnTransportException.isTransportError(((VpnTransportException) error).getCode())) {
                eventCode = trackerErrorCode;
            } else {
                eventCode = 1;
            }
        } else if (error instanceof NetworkChangeVpnException) {

            // Network change and captive portal both report code 4.
            eventCode = 4;
        } else if (error instanceof ConnectionCancelledException) {

            eventCode = 6;
        } else if (error instanceof CaptivePortalException) {

            eventCode = 4;
        } else if (error instanceof VpnException) {

            eventCode = 1;
        } else {

            eventCode = 1;
        }

        // A name shorter than five characters, such as "Err", is replaced by a generic one; the
        // details still carry the full stack trace.
        if (TextUtils.isEmpty(errorName) || errorName.length() < 5) {

            errorName = "UnknownError: check details";
        }

        return new EventError(errorName, eventCode, exceptionDetails);
    }

    @Override
    public boolean needNetworkTestOnDisconnect(@Nullable Exception exception) {
        // A null exception gives false, because instanceof fails on null.
        return exception instanceof VpnException &&
                !(exception instanceof VpnPermissionDeniedException) &&
                !(exception instanceof VpnPermissionRevokedException);
    }
}

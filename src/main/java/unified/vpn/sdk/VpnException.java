package unified.vpn.sdk;

import android.os.Bundle;

import java.io.IOException;
import java.io.ObjectInputStream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of every error the SDK reports through its callbacks. It is Serializable, so it can travel
 * in a Bundle between the app and the VPN service.
 */
public class VpnException extends Exception {

    /**
     * Tracking parameters the credentials provider attached to this error; empty when none were.
     * They are not carried through serialization.
     */
    @NonNull
    private transient Bundle trackingParams = new Bundle();

    private void readObject(@NonNull ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        trackingParams = new Bundle();
    }

    public VpnException(@NonNull String message) {
        super(message);
    }

    public VpnException(@NonNull Throwable cause) {
        super(cause);
    }

    public VpnException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns a VpnException as is and wraps any other throwable.
     */
    @NonNull
    public static VpnException cast(@NonNull Throwable t) {
        if (t instanceof VpnException) {
            return (VpnException) t;
        }
        return new VpnException(t);
    }

    /**
     * The error a pending start gets when a stop with this reason cancels it.
     */
    @NonNull
    public static VpnException fromReason(@NonNull String reason) {
        return new VpnException("Vpn stopped with reason: " + reason);
    }

    /**
     * A null bundle or an error of another type leaves the exception unchanged.
     */
    @NonNull
    public static Exception addTrackingParamsToException(@Nullable Exception exception, @Nullable Bundle params) {
        if (exception instanceof VpnException && params != null) {
            ((VpnException) exception).trackingParams.putAll(params);
        }
        return exception == null ? new VpnException("Unknown error") : exception;
    }

    /**
     * Adds the tracking data an error carries (its tracking params, or a TrackableException's data)
     * to trackingData and gives the error back.
     */
    @Nullable
    public static Exception handleTrackingException(@Nullable Exception exception, @NonNull Bundle trackingData) {
        if (exception instanceof VpnException) {
            trackingData.putAll(((VpnException) exception).trackingParams);
        }
        if (exception instanceof TrackableException) {
            trackingData.putAll(((TrackableException) exception).getTrackingData());
        }
        return exception;
    }

    /**
     * A transport error is tracked with its own code, everything else with 0.
     */
    public static int trackerErrorCode(@NonNull Throwable t) {
        return t instanceof VpnTransportException ? ((VpnTransportException) t).getCode() : 0;
    }

    @NonNull
    public static String formatTrackerName(@NonNull Throwable t) {
        return t instanceof VpnException ? ((VpnException) t).toTrackerName() : t.getClass().getSimpleName();
    }

    @NonNull
    public String toTrackerName() {
        return getClass().getSimpleName();
    }
}

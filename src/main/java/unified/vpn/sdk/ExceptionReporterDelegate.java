package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Exception reporter visitor.
 */
public interface ExceptionReporterDelegate {

    /**
     * No-op delegate. Passing it to setDelegate turns reporting off.
     */
    ExceptionReporterDelegate EMPTY = (tag, message, exception) -> {
    };

    /**
     * Reports the exception.
     *
     * @param tag the name of the current class.
     * @param message the message of the current exception.
     * @param exception the current exception.
     */
    void reportException(
            @NonNull String tag,
            @NonNull String message,
            @NonNull Throwable exception
    );

}

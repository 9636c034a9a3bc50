package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Exception reporter that forwards exceptions to a globally set delegate.
 */
public class ExceptionReporter {

    /**
     * Shared by every instance. It starts as EMPTY, so exceptions are discarded until a delegate
     * is set.
     */
    private static ExceptionReporterDelegate exceptionReporter = ExceptionReporterDelegate.EMPTY;

    @NonNull
    private final String tag;

    /**
     * Constructor.
     *
     * @param tag the name of the current class.
     */
    public ExceptionReporter(@NonNull String tag) {
        this.tag = tag;
    }

    /**
     * Use this method to change the ExceptionReporter implementation. You can unset the current
     * implementation by passing the ExceptionReporterDelegate.EMPTY to this method.
     *
     * @param delegate the new delegate.
     */
    public static void setDelegate(@NonNull ExceptionReporterDelegate delegate) {
        ExceptionReporter.exceptionReporter = delegate;
    }

    /**
     * Passes the exception to the current delegate.
     *
     * @param exception the current exception.
     */
    public void reportException(@NonNull Throwable exception) {
        // A null message is passed on as an empty string, because the delegate takes a non-null
        // message.
        final String message = exception.getMessage();
        exceptionReporter.reportException(
                tag,
                message != null ? message : "",
                exception
        );
    }
}

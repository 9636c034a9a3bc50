package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Decides whether the error that ended a connected session is met with a reconnect instead of a
 * stop. This one takes a lost or changed network, however often it happens; a transport's
 * ReconnectSettings name the handlers it uses.
 */
public class ReconnectExceptionHandler {

    /**
     * attempt counts the reconnects since the session last connected, starting at 1.
     */
    public boolean canHandleException(@NonNull VpnException exception, int attempt) {
        return exception instanceof NetworkChangeVpnException;
    }
}

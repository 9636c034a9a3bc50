package unified.vpn.sdk;

/**
 * A connection in progress was given up, for example by a stop or a new start.
 */
public class ConnectionCancelledException extends VpnException {

    public ConnectionCancelledException() {
        super("Connection cancelled");
    }
}

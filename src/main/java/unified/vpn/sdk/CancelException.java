package unified.vpn.sdk;

/**
 * The start was cancelled, for example by a stop, while this step ran.
 */
class CancelException extends VpnException {

    public CancelException() {
        super("Cancelled");
    }
}

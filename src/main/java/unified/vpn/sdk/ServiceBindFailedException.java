package unified.vpn.sdk;

/**
 * bindService refused the service, for example because it is not declared in the manifest.
 */
class ServiceBindFailedException extends VpnException {

    public ServiceBindFailedException() {
        super("Service bind failed");
    }
}

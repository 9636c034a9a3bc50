package unified.vpn.sdk;

/**
 * Called when the VPN config in the provider changed.
 */
interface ConfigControllerChange {

    void onChange();
}

package unified.vpn.sdk;

/**
 * What the reconnection keeps across restarts of the VPN service: whether a reconnect is pending,
 * and when and with which app version the VPN last connected.
 */
interface ReconnectionPrefs {

    long getConnectTs();

    long getConnectVersion();

    boolean isScheduled();

    void setScheduled(boolean isScheduled);

    void updateConnect(long ts, long versionCode);
}

/*
 * Callbacks through which the OpenVPN side drives the VPN service: protecting sockets, collecting
 * DNS servers, routes, addresses and MTU, opening the tun device, and reporting process death or
 * stop.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

interface IOpenVpnServiceDelegate {

    void processDied();
    boolean protect(int s);
    boolean protect(ParcelFileDescriptor s);
    void setDomain(String domain);
    void triggerSso(String url);
    void addDNS(String dns);
    void addRoute(String dest, String mask, String gw, String device);
    void addRoute(CIDRIP route, boolean b);
    void addRoutev6(String network, String device);
    ParcelFileDescriptor openTun();
    Context getContext();
    void setLocalIP(String local, String remote, int mtu, String mode);
    void setLocalIP(CIDRIP ip);
    void setLocalIPv6(String ipv6addr);
    void setMtu(int mtu);

    /**
     * Called when all disconnection actions should be performed.
     */
    void openvpnStopped();

    /**
     * Because it is declared in an interface, this string is implicitly public, static and final.
     */
    String VPNSERVICE_TUN = "vpnservice-tun";

    /**
     * Returns TUN reopening command from OpenVPN.
     */
    @NonNull
    String getTunReopenStatus();
}

/*
 * Connects through an OpenVPN process: startVpn writes a client config with one remote line per
 * server address from the partner credentials and starts the process with this object as its
 * delegate. The process then calls back setLocalIP, addDNS, addRoute, setMtu and setDomain, which
 * fill tunParams, and finally openTun, which establishes the tunnel from them and reports the
 * transport connected. These callbacks depend on startVpn having set tunFactory and tunParams;
 * before that they only log or do nothing. stopVpn, processDied and openvpnStopped each close the
 * tunnel, and connectionLog records the steps for getConnectionStatus.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The OpenVPN transport, for openvpn_tcp and openvpn_udp: the protocol is the one of the
 * credentials' transport. It writes an OpenVPN client config for the credentials' servers and runs
 * the OpenVPN process with it; the process sets the tunnel up through this delegate, and the
 * transport counts as connected once the tunnel is open. A process that dies ends in
 * notifyDisconnected.
 */
class OpenVpnTransport extends VpnTransport implements IOpenVpnServiceDelegate {

    /**
     * Returned by getTransportName, and the fallback for transport when the credentials name none.
     */
    @NonNull
    static final String TRANSPORT_ID = "openvpn";

    /**
     * The credentials name no server to connect to.
     */
    static final int ERROR_CONFIG = -201;
    /**
     * The OpenVPN process ended while connecting or connected.
     */
    static final int ERROR_PROCESS_DIED = -202;

    /**
     * Every remote line in the config gets this port, whatever the server.
     */
    private static final int PORT = 443;

    @NonNull
    private static final Logger LOGGER = Logger.create("OpenVpnTransport");

    @NonNull
    private final Context context;
    @NonNull
    private final SocketProtector protector;
    @NonNull
    private final SwitcherParametersReader parametersReader;
    @NonNull
    private final OpenVpnProcess process;
    /**
     * Steps of the current attempt, cleared by startVpn and guarded by this object's monitor;
     * getConnectionStatus hands out a copy.
     */
    @NonNull
    private final List<String> connectionLog = new ArrayList<>();
    /**
     * Servers written into the current config; while the tunnel is open, the first of them is
     * reported as connected.
     */
    @NonNull
    private final List<IpsInfo> servers = new ArrayList<>();

    /**
     * Set by startVpn together with tunParams; openTun returns null while either is unset.
     */
    @Nullable
    private VpnTunFactory tunFactory;
    @Nullable
    private VpnServiceCredentials credentials;
    /**
     * Filled by the process callbacks between startVpn and openTun; without it those callbacks
     * change nothing in the tunnel.
     */
    @Nullable
    private VpnTunParams tunParams;
    /**
     * Non-null only between a successful openTun and closeTun; it decides getTunReopenStatus and
     * whether servers show as connected.
     */
    @Nullable
    private ParcelFileDescriptor tun;
    /**
     * Transport name from the credentials, such as openvpn_tcp; only its ending is used, to choose
     * the proto line.
     */
    @NonNull
    private String transport = TRANSPORT_ID;

    public OpenVpnTransport(@NonNull Context context,
                            @NonNull SocketProtector protector,
                            @NonNull SwitcherParametersReader parametersReader,
                            @NonNull OpenVpnProcess process) {
        this.context = context;
        this.protector = protector;
        this.parametersReader = parametersReader;
        this.process = process;
    }

    @NonNull
    @Override
    public String getTransportName() {
        return TRANSPORT_ID;
    }

    @Override
    public synchronized void startVpn(@NonNull VpnServiceCredentials vpnServiceCredentials,
                                      @NonNull VpnTunFactory vpnTunFactory) {
        // A new attempt replaces the factory, params, log and servers of any earlier one.
        credentials = vpnServiceCredentials;
        tunFactory = vpnTunFactory;
        tunParams = vpnTunFactory.createVpnTunParams(vpnServiceCredentials);
        transport = vpnServiceCredentials.vpnParams.getString(CredsSourcePicker.EXTRA_TRANSPORT, TRANSPORT_ID);
        connectionLog.clear();
        servers.clear();
        // Null credentials add no server, so the attempt ends below with ERROR_CONFIG.
        PartnerApiCredentials partnerCredentials = parametersReader.credentialsFromResponse(vpnServiceCredentials.customParams);
        // A name ending in "tcp" gives "proto tcp"; any other, including the default "openvpn",
        // gives "proto udp".
        StringBuilder config = new StringBuilder("client\ndev tun\nauth-user-pass\n")
                .append("proto ").append(transport.endsWith("tcp") ? "tcp" : "udp").append('\n');
        if (partnerCredentials != null) {
            for (CredentialsServer server : partnerCredentials.getServers()) {
                // Servers without an address are skipped; two servers, one of them with a null
                // address, give a single remote line and a single entry in servers.
                if (server.getAddress() != null) {
                    config.append("remote ").append(server.getAddress()).append(' ').append(PORT).append('\n');
                    servers.add(new IpsInfo(server.getAddress()));
                }
            }
        }
        // Without any server the process is never started, and the attempt ends at once through
        // notifyDisconnected with ERROR_CONFIG.
        if (servers.isEmpty()) {
            notifyDisconnected(new VpnTransportException(ERROR_CONFIG, "No OpenVPN server for " + transport));
            return;
        }
        // partnerCredentials is non-null here because servers can only be filled from it; a
        // missing username or password is passed as an empty string.
        process.start(new OpenVpnConfigWrapper(config.toString(),
                nonNull(partnerCredentials.getUsername()), nonNull(partnerCredentials.getPassword()), null, "2"), this);
    }

    @NonNull
    private static String nonNull(@Nullable String value) {
        return value == null ? "" : value;
    }

    @Override
    public synchronized void stopVpn() {
        process.stop();
        closeTun();
    }

    /**
     * Every caller holds this object's monitor. A close error is only logged, and tun is cleared
     * anyway, so a later call does nothing.
     */
    private void closeTun() {
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                LOGGER.error(e);
            }
            tun = null;
        }
    }

    @NonNull
    @Override
    public synchronized ConnectionStatus getConnectionStatus() {
        // Before any startVpn there are no credentials, so an attempt id of "" and 0 is reported.
        ConnectionAttemptId attemptId = credentials == null ? new ConnectionAttemptId("", 0) : credentials.connectionAttemptId;
        // Outside an open tunnel no server counts as connected; the lists are copied so callers
        // never share this object's lists.
        List<IpsInfo> connected = tun == null || servers.isEmpty() ? new ArrayList<>() : servers.subList(0, 1);
        return new OpenVpnConnectionStatus(new ArrayList<>(connected), new ArrayList<>(), transport, attemptId.getId(),
                process.version(), attemptId, new ArrayList<>(connectionLog));
    }

    @NonNull
    @Override
    public String version() {
        return process.version();
    }

    @Override
    public void processDied() {
        // notifyDisconnected runs after the monitor is left, so its listeners don't run under this
        // object's lock.
        synchronized (this) {
            connectionLog.add("process died");
            closeTun();
        }
        notifyDisconnected(new VpnTransportException(ERROR_PROCESS_DIED, "OpenVPN process died"));
    }

    @Override
    public boolean protect(int s) {
        return protector.protect(s);
    }

    @Override
    public boolean protect(@NonNull ParcelFileDescriptor s) {
        // Both overloads hand the protector a descriptor number; this one takes it from the
        // ParcelFileDescriptor.
        return protector.protect(s.getFd());
    }

    @Override
    public synchronized void setDomain(@NonNull String domain) {
        // A domain received before startVpn is dropped.
        if (tunParams != null) {
            tunParams.addSearchDomain(domain);
        }
    }

    /**
     * No browser is shown from the VPN service; the sign-in link is logged.
     */
    @Override
    public synchronized void triggerSso(@NonNull String url) {
        connectionLog.add("sso " + url);
    }

    @Override
    public synchronized void addDNS(@NonNull String dns) {
        connectionLog.add("dns " + dns);
        if (tunParams != null) {
            tunParams.addDnsServer(dns);
        }
    }

    /**
     * Only routes through the tunnel device go into the tunnel.
     */
    @Override
    public void addRoute(@NonNull String dest, @NonNull String mask, @NonNull String gw, @NonNull String device) {
        // Routes on other devices are still logged, as local routes.
        addRoute(new CIDRIP(dest, mask), VPNSERVICE_TUN.equals(device));
    }

    @Override
    public synchronized void addRoute(@NonNull CIDRIP route, boolean include) {
        connectionLog.add((include ? "route " : "local route ") + route);
        if (include && tunParams != null) {
            tunParams.addRoute(route.ip, route.len);
        }
    }

    @Override
    public synchronized void addRoutev6(@NonNull String network, @NonNull String device) {
        // network comes as address/prefix, so "2001:db8::/32" gives addRoute("2001:db8::", 32);
        // IPv6 routes are not logged.
        String[] parts = network.split("/");
        if (VPNSERVICE_TUN.equals(device) && tunParams != null) {
            tunParams.addRoute(parts[0], Integer.parseInt(parts[1]));
        }
    }

    /**
     * Opens the tunnel with what the process set up; the transport is connected once it is open.
     */
    @Nullable
    @Override
    public ParcelFileDescriptor openTun() {
        synchronized (this) {
            // Without a prior startVpn there is nothing to establish, and the process gets null.
            if (tunFactory == null || tunParams == null) {
                return null;
            }
            try {
                tun = tunFactory.establish(tunParams);
            } catch (VpnPermissionNotGrantedExeption e) {
                LOGGER.error(e);
                tun = null;
            }
            connectionLog.add(tun == null ? "tun not opened" : "tun opened");
            if (tun == null) {
                return null;
            }
        }
        // notifyConnected runs outside the monitor, as notifyDisconnected does in processDied.
        notifyConnected();
        return tun;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * mode "subnet" gives the local address with its netmask, other modes the peer's address.
     */
    @Override
    public void setLocalIP(@NonNull String local, @NonNull String remote, int mtu, @NonNull String mode) {
        setLocalIP("subnet".equals(mode) ? new CIDRIP(local, remote) : new CIDRIP(local, 32));
        setMtu(mtu);
    }

    @Override
    public synchronized void setLocalIP(@NonNull CIDRIP ip) {
        connectionLog.add("local " + ip);
        if (tunParams != null) {
            tunParams.addAddress(ip.ip, ip.len);
        }
    }

    @Override
    public synchronized void setLocalIPv6(@NonNull String ipv6addr) {
        // Split like addRoutev6: "fd00::2/64" adds address fd00::2 with prefix 64.
        String[] parts = ipv6addr.split("/");
        if (tunParams != null) {
            tunParams.addAddress(parts[0], Integer.parseInt(parts[1]));
        }
    }

    @Override
    public synchronized void setMtu(int mtu) {
        if (tunParams != null) {
            tunParams.setMtu(mtu);
        }
    }

    @Override
    public synchronized void openvpnStopped() {
        connectionLog.add("stopped");
        closeTun();
    }

    /**
     * With the tunnel open a reconnecting process keeps it; otherwise it opens one first.
     */
    @NonNull
    @Override
    public synchronized String getTunReopenStatus() {
        // The answer depends only on tun, which closeTun clears on every stop path.
        return tun == null ? "OPEN_BEFORE_CLOSE" : "NOACTION";
    }
}

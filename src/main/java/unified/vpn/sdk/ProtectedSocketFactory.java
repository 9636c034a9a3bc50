/*
 * Makes sockets and hands each one to VpnRouter.bypassSocket as soon as it is created, before any
 * bind or connect, because every createSocket overload goes through the no-argument one. The
 * descriptor taken from each socket is kept in a list with its own lock so that clear() can close
 * them all later. A socket whose descriptor can't be taken or bypassed is still returned, only
 * unprotected.
 */
package unified.vpn.sdk;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;

/**
 * Creates sockets that the router moves out of the tunnel before they connect, so backend calls
 * still work while the VPN is up. clear() closes the descriptors it took.
 */
class ProtectedSocketFactory extends SocketFactory {

    @NonNull
    private static final Logger LOGGER = Logger.create("ProtectedSocketFactory");

    @NonNull
    private final VpnRouter vpnRouter;
    /**
     * Owned here until clear(); fromSocket gives duplicates, so closing these leaves the sockets
     * open for their callers.
     */
    @NonNull
    private final List<ParcelFileDescriptor> descriptors = new ArrayList<>();

    public ProtectedSocketFactory(@NonNull VpnRouter vpnRouter) {
        this.vpnRouter = vpnRouter;
    }

    @NonNull
    private Socket protect(@NonNull Socket socket) {
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.fromSocket(socket);
            // With no descriptor there is nothing to bypass, and the socket is returned unchanged.
            if (descriptor == null) {
                return socket;
            }
            // The descriptor is recorded before bypassSocket, so clear() closes it even when the
            // bypass throws.
            synchronized (descriptors) {
                descriptors.add(descriptor);
            }
            vpnRouter.bypassSocket(descriptor);
        } catch (Throwable e) {
            // a socket that cannot be bypassed goes through the tunnel
            LOGGER.error(e, "protect");
        }
        return socket;
    }

    public void clear() {
        synchronized (descriptors) {
            // A close error is logged and the loop goes on, so one failing descriptor doesn't keep
            // the others open; the list is emptied either way.
            for (ParcelFileDescriptor descriptor : descriptors) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    LOGGER.error(e, "clear");
                }
            }
            descriptors.clear();
        }
    }

    @Override
    public Socket createSocket() {
        return protect(new Socket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Going through createSocket() makes the bypass happen before connect.
        Socket socket = createSocket();
        socket.connect(new java.net.InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = createSocket();
        // The local address is bound before connect, which only an unconnected socket allows.
        socket.bind(new java.net.InetSocketAddress(localHost, localPort));
        socket.connect(new java.net.InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = createSocket();
        socket.connect(new java.net.InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = createSocket();
        socket.bind(new java.net.InetSocketAddress(localAddress, localPort));
        socket.connect(new java.net.InetSocketAddress(address, port));
        return socket;
    }
}

/*
 * start binds a UDP socket and hands it to a new thread that reads until the socket closes; stop
 * closes it, which ends the blocked receive and so the thread. Socket and listener are guarded by
 * the object's lock, and the reader copies the listener under that lock before each message, so
 * setListener takes effect for the next datagram.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * The channel on which the VPN server sends messages to a connected client: UDP datagrams to PORT
 * on the client's side of the tunnel, one message each. start listens until stop.
 */
class Server2Client {

    static final int PORT = 29500;

    @NonNull
    private static final Logger LOGGER = Logger.create("Server2Client");

    @Nullable
    private ServerMessageListener listener;
    @Nullable
    private DatagramSocket socket;

    public synchronized void setListener(@NonNull ServerMessageListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (socket != null) {
            return;
        }
        try {
            // The socket listens on the loopback address, so only datagrams sent to loopback on
            // this port arrive.
            DatagramSocket listening = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
            socket = listening;
            new Thread(() -> receive(listening), "Server2Client").start();
        } catch (IOException e) {
            // On bind failure socket stays null, so a later start tries again.
            LOGGER.error(e, "Cannot listen on %d", PORT);
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            // Clearing the field lets start open a new socket after stop.
            socket = null;
        }
    }

    private void receive(@NonNull DatagramSocket listening) {
        // Datagrams longer than the buffer are cut to 4096 bytes by DatagramSocket.receive.
        byte[] buffer = new byte[4096];
        while (!listening.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                listening.receive(packet);
            } catch (IOException e) {
                // Closing the socket in stop makes receive throw, which ends this thread.
                return;
            }
            ServerMessageListener current;
            synchronized (this) {
                current = listener;
            }
            if (current != null) {
                current.onServerMessage(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            }
        }
    }
}

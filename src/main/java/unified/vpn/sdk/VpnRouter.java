package unified.vpn.sdk;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

/**
 * Api to control which sockets bypass the VPN
 */
public interface VpnRouter {

    /**
     * Mark a socket that it will be handled outside of vpn.
     *
     * @param fd The open file descriptor of the socket.
     * @return {@code true} for success, and {@code false} for failure.
     */
    boolean bypassSocket(int fd);

    /**
     * Mark a socket that it will be handled outside of vpn.
     *
     * @param fileDescriptor The open file descriptor of the socket.
     * @return {@code true} for success, and {@code false} for failure.
     */
    boolean bypassSocket(@NonNull ParcelFileDescriptor fileDescriptor);
}

package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * Gets the messages the VPN server sends to the client while connected.
 */
interface ServerMessageListener {

    void onServerMessage(@NonNull String message);
}

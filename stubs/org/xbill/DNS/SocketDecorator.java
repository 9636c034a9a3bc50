// Stand-in for SocketDecorator of the VPN SDK's dnsjava fork (not served; public dnsjava lacks it):
// marks a resolver socket before a query is sent through it.
package org.xbill.DNS;

import java.net.DatagramSocket;
import java.net.Socket;

public interface SocketDecorator {

    DecorateInfo decorate(DatagramSocket socket);

    DecorateInfo decorate(Socket socket);
}

// Stand-in for DecorateInfo of the VPN SDK's dnsjava fork (not served): releases what a
// SocketDecorator did to a socket.
package org.xbill.DNS;

public interface DecorateInfo {

    void release();
}

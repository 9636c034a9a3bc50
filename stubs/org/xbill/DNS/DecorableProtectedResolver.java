// Stand-in for DecorableProtectedResolver of the VPN SDK's dnsjava fork (not served). The fork
// queries the given server through sockets the decorator moves out of the tunnel; here there is no
// tunnel, so the unprotected path is the host's own resolver, which answers A and AAAA queries.
// The server address is kept but never contacted, and the host's resolver keeps its own timeout.
package org.xbill.DNS;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.List;

public class DecorableProtectedResolver implements Resolver {

    private final String address;
    private final SocketDecorator decorator;

    private DecorableProtectedResolver(String address, SocketDecorator decorator) {
        this.address = address;
        this.decorator = decorator;
    }

    public static DecorableProtectedResolver create(String address, SocketDecorator decorator) {
        return new DecorableProtectedResolver(address, decorator);
    }

    @Override
    public Message send(Message query) throws IOException {
        Record question = query.getQuestion();
        Message response = new Message(query.getHeader().getID());
        response.getHeader().setFlag(Flags.QR);
        response.getHeader().setFlag(Flags.RA);
        response.addRecord(question, Section.QUESTION);
        try {
            String host = question.getName().toString(true);
            for (InetAddress inetAddress : InetAddress.getAllByName(host)) {
                if (question.getType() == Type.A && inetAddress instanceof Inet4Address) {
                    response.addRecord(new ARecord(question.getName(), DClass.IN, 60, inetAddress), Section.ANSWER);
                } else if (question.getType() == Type.AAAA && inetAddress instanceof Inet6Address) {
                    response.addRecord(new AAAARecord(question.getName(), DClass.IN, 60, inetAddress), Section.ANSWER);
                }
            }
        } catch (UnknownHostException e) {
            response.getHeader().setRcode(Rcode.NXDOMAIN);
        }
        return response;
    }

    @Override
    public void setPort(int port) {
    }

    @Override
    public void setTCP(boolean flag) {
    }

    @Override
    public void setIgnoreTruncation(boolean flag) {
    }

    @Override
    public void setEDNS(int version, int payloadSize, int flags, List<EDNSOption> options) {
    }

    @Override
    public void setTSIGKey(TSIG key) {
    }

    @Override
    public void setTimeout(Duration timeout) {
    }

    @Override
    public String toString() {
        return "DecorableProtectedResolver [" + address + "]";
    }
}

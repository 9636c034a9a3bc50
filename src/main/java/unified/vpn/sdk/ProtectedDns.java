/*
 * Resolves host names for OkHttp through dnsjava instead of the system resolver, querying a fixed
 * DNS server address with a three-second timeout. Each socket the resolver opens is wrapped as a
 * ParcelFileDescriptor and handed to the VpnRouter's bypassSocket, and that descriptor is closed
 * when the resolver releases the socket. A lookup asks for A records first and then AAAA, merges
 * what it finds and turns each record into an InetAddress that keeps the requested host name.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.xbill.DNS.AAAARecord;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DecorableProtectedResolver;
import org.xbill.DNS.DecorateInfo;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SocketDecorator;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class ProtectedDns implements Dns {

    @NonNull
    static final Logger LOGGER = Logger.create("ProtectedDns");

    @NonNull
    final VpnRouter vpnRouter;

    /**
     * Instances come only from create, which first refreshes the dnsjava defaults.
     */
    private ProtectedDns(@NonNull VpnRouter vpnRouter) {
        this.vpnRouter = vpnRouter;
    }

    /**
     * Any record that is not an ARecord is cast to AAAARecord, so this relies on lookupHostName
     * returning only A and AAAA records; the rebuilt InetAddress carries the queried host name
     * alongside the raw bytes.
     */
    @NonNull
    private InetAddress addrFromRecord(@NonNull String host, @NonNull Record r) throws UnknownHostException {
        InetAddress addr;
        if (r instanceof ARecord) {
            ARecord a = (ARecord) r;
            addr = a.getAddress();
        } else {
            AAAARecord aaaa = (AAAARecord) r;
            addr = aaaa.getAddress();
        }
        return InetAddress.getByAddress(host, addr.getAddress());
    }

    @NonNull
    private InetAddress[] getAllByNameCustom(@NonNull String host) throws UnknownHostException {
        // Order is preserved: two A records and one AAAA record give three addresses, IPv4 first.
        final Record[] records = lookupHostName(host);
        InetAddress[] addresses = new InetAddress[records.length];

        for (int i = 0; i < records.length; i++) {
            addresses[i] = addrFromRecord(host, records[i]);
        }
        return addresses;
    }

    /**
     * Any Throwable from refreshing the default configuration is logged and turned into null, so
     * callers must handle a null result.
     */
    @Nullable
    public static ProtectedDns create(@NonNull Context context,
                                      @NonNull VpnRouter vpnRouter) {
        try {
            Lookup.refreshDefault();
            return new ProtectedDns(vpnRouter);
        } catch (Throwable e) {
            LOGGER.error(e, "create");
            return null;
        }
    }

    @NonNull
    private Record[] lookupHostName(@NonNull String host) throws UnknownHostException {
        try {
            Lookup lookupA = new Lookup(host, Type.A);
            DecorableProtectedResolver resolver;
            // A new resolver is built on every lookup, and every UDP or TCP socket it opens goes
            // through one of the decorate methods below.
            resolver = DecorableProtectedResolver.create("8.8.8.8", new SocketDecorator() {
                @NonNull
                @Override
                public DecorateInfo decorate(@NonNull DatagramSocket socket) {
                    try {
                        return bypass(ParcelFileDescriptor.fromDatagramSocket(socket));
                    } catch (Throwable e) {
                        // If no descriptor can be made, a no-op release is returned and the query
                        // still runs, just without the bypass call.
                        return () -> {
                        };
                    }
                }

                @NonNull
                @Override
                public DecorateInfo decorate(@NonNull Socket socket) {
                    try {
                        return bypass(ParcelFileDescriptor.fromSocket(socket));
                    } catch (Throwable e) {
                        return () -> {
                        };
                    }
                }

                @NonNull
                private DecorateInfo bypass(@NonNull ParcelFileDescriptor socket) {
                    // The ParcelFileDescriptor holds a duplicate of the socket's descriptor, so
                    // closing it on release leaves the socket itself to the resolver.
                    vpnRouter.bypassSocket(socket);
                    // закрываем дескриптор при освобождении
                    return () -> {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            LOGGER.error(e, "bypass free");
                        }
                    };
                }
            });

            // Timeout is in seconds and applies to both the A and the AAAA query, since they share
            // this resolver.
            resolver.setTimeout(3);
            lookupA.setResolver(resolver);
            final Record[] recordsA;

            final Record[] recordsAAAA;

            recordsA = lookupA.run();
            // если A-записей нет, пробуем AAAA, иначе хоста нет
            if (recordsA == null) {
                // TYPE_NOT_FOUND means the name exists but has no A records, as for an IPv6-only
                // host; any other failure ends the lookup without an AAAA query.
                if (lookupA.getResult() == Lookup.TYPE_NOT_FOUND) {
                    Lookup lookupAAAA = new Lookup(host, Type.AAAA);
                    lookupAAAA.setResolver(resolver);
                    recordsAAAA = lookupAAAA.run();

                    if (recordsAAAA == null) {
                        throw new UnknownHostException(host);
                    } else {
                        return recordsAAAA;
                    }
                } else {
                    throw new UnknownHostException(host);
                }
            } else {
                //если есть A-шник, то пробуем AAAA, если не выйдет, возвращаем только A
                Lookup lookupAAAA = new Lookup(host, Type.AAAA);
                lookupAAAA.setResolver(resolver);
                recordsAAAA = lookupAAAA.run();

                if (recordsAAAA == null) {
                    return recordsA;
                } else {
                    // With 2 A and 3 AAAA records the array has 5 slots: A records at 0 and 1,
                    // AAAA records at 2 to 4.
                    Record[] both = new Record[recordsA.length + recordsAAAA.length];
                    System.arraycopy(recordsA, 0, both, 0, recordsA.length);
                    System.arraycopy(recordsAAAA, 0, both, recordsA.length, recordsAAAA.length);
                    return both;
                }
            }
        } catch (TextParseException exception) {
            // A host string dnsjava cannot parse as a name is reported the way OkHttp expects for
            // an unresolvable host.
            throw new UnknownHostException(host);
        }
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String s) throws UnknownHostException {
        // The returned list is fixed-size and backed by the address array.
        return Arrays.asList(getAllByNameCustom(s));
    }
}

package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * An IPv4 network as address and prefix length, e.g. 10.0.0.0/8.
 */
class CIDRIP {

    @NonNull
    final String ip;
    final int len;

    public CIDRIP(@NonNull String ip, int len) {
        this.ip = ip;
        this.len = len;
    }

    /**
     * From an address and a dotted mask, e.g. 255.255.255.0 for /24.
     */
    public CIDRIP(@NonNull String ip, @NonNull String mask) {
        this(ip, prefixLength(mask));
    }

    private static int prefixLength(@NonNull String mask) {
        int bits = 0;
        for (String part : mask.split("\\.")) {
            bits += Integer.bitCount(Integer.parseInt(part) & 0xff);
        }
        return bits;
    }

    @NonNull
    @Override
    public String toString() {
        return ip + "/" + len;
    }
}

/*
 * Orders the credentials' servers so the address led least recently comes first, and stamps the
 * chosen address with the current time. With fresh servers A and B, A leads first; on the next
 * call B (still 0) sorts ahead of A.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class RoundRobinIpsRotator implements ServerIpsRotator {

    /**
     * Address to the time it last led the list; an unseen address counts as 0, so it sorts first.
     */
    private final Map<String, Long> frequences = new HashMap<>();

    private long ipFrequency(@NonNull String ip) {
        Long timestamp = frequences.get(ip);
        if (timestamp == null) {
            return 0;
        } else {
            return timestamp;
        }
    }

    private int compareByFrequency(CredentialsServer o1, CredentialsServer o2) {
        long f1 = ipFrequency(o1.getAddress());
        long f2 = ipFrequency(o2.getAddress());

        return Long.compare(f1, f2);
    }

    @NonNull
    @Override
    public List<CredentialsServer> rotate(@NonNull PartnerApiCredentials credentials) {
        List<CredentialsServer> sorted = new LinkedList<>(credentials.getServers());

        // Collections.sort is stable, so equal times keep the credentials' server order.
        Collections.sort(sorted, this::compareByFrequency);
        // Requires at least one server; get(0) throws on an empty list.
        CredentialsServer firstFreq = sorted.get(0);
        frequences.put(firstFreq.getAddress(), System.currentTimeMillis());

        return sorted;
    }
}

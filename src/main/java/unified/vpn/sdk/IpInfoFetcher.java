/*
 * Looks up the device's public IP through a JSON endpoint, tags it as family 4, 6 or 0, and caches
 * the last successful result. prefetch() performs the request and turns any failure into a null
 * result. get() waits for a fresh prefetch and then returns the cache, so after a failure it
 * yields the previous value, or null if none has succeeded.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;
import bolts.TaskCompletionSource;

import inet.ipaddr.IPAddress;
import inet.ipaddr.IPAddressString;

import java.util.HashMap;

import org.json.JSONObject;

public class IpInfoFetcher {

    /**
     * Last successfully fetched value. Failed fetches leave it unchanged.
     */
    @Nullable
    IpInfo ipInfo = null;

    @NonNull
    private final OkHttpNetworkLayer networkLayer;

    public IpInfoFetcher(@NonNull OkHttpNetworkLayer networkLayer) {
        this.networkLayer = networkLayer;
    }

    public Task<IpInfo> get() {
        // The continuation runs whether or not the fetch succeeded, and it ignores the task, so
        // errors never reach callers of get().
        return prefetch().continueWith(this::returnCachedIpInfo);
    }

    public Task<IpInfo> prefetch() {
        TaskCompletionSource<IpInfo> tcs = new TaskCompletionSource<>();
        networkLayer.getFullRequest(
                System.getProperty("unified.vpn.sdk.ip_url", "https://api64.ipify.org/?format=json"),
                new HashMap<>(),
                new ApiCallback<CallbackData>() {
                    @Override
                    public void success(@NonNull ApiRequest request, @NonNull CallbackData response) {
                        try {
                            // A body without a string "ip" field, or an unparseable address, ends
                            // up as an IllegalArgumentException in the catch block.
                            String ip = new JSONObject(response.getBody()).getString("ip");
                            IPAddress ipAddress = new IPAddressString(ip).toAddress();
                            if (ipAddress.isIPv4()) {
                                tcs.setResult(new IpInfo(ip, 4));
                            } else if (ipAddress.isIPv6()) {
                                tcs.setResult(new IpInfo(ip, 6));
                            } else {
                                // Family 0 marks an address that parses as neither IPv4 nor IPv6.
                                tcs.setResult(new IpInfo(ip, 0));
                            }
                        } catch (Throwable e) {
                            tcs.trySetError(new IllegalArgumentException(e));
                        }
                    }

                    @Override
                    public void failure(@NonNull PartnerRequestException e) {
                        tcs.trySetError(e);
                    }
                }
        );

        // The continuation does not throw, so the returned task completes with a null result
        // instead of failing when the request fails.
        return tcs.getTask().continueWith(this::storeFetchedIpInfo);
    }

    private IpInfo storeFetchedIpInfo(Task<IpInfo> task) {
        // Only non-null results replace the cache.
        if (task.getResult() != null) {
            ipInfo = task.getResult();
        }
        return task.getResult();
    }

    private IpInfo returnCachedIpInfo(Task<IpInfo> task) {
        return ipInfo;
    }

    public static class IpInfo {

        @NonNull
        private final String ip;
        /**
         * Holds 4, 6 or 0, as set by prefetch().
         */
        private final int family;

        public IpInfo(@NonNull String ip, int family) {
            this.ip = ip;
            this.family = family;
        }

        @NonNull
        public String getIp() {
            return ip;
        }

        public int getFamily() {
            return family;
        }
    }
}

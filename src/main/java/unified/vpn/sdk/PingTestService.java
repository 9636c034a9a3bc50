package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Task;
import com.anchorfree.toolkit.utils.ObjectHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/**
 * Ping results are shared between the executor's tasks and callers, so every read or write of
 * runningPingCommand and lastPingResult happens under this object's lock.
 */
class PingTestService {
    private static final long PING_DELAY = TimeUnit.SECONDS.toMillis(5);

    @NonNull
    private final PingService pingService;
    @NonNull
    private final ScheduledExecutorService executor;
    @NonNull
    private final Logger logger = Logger.create("PingTest");

    @Nullable
    private CancellationTokenSource cancellationToken;
    @Nullable
    private PingResult lastPingResult = null;
    /**
     * Zero means no ping is running. Any other value is the handle from pingService.startPing.
     */
    private long runningPingCommand = 0;
    @NonNull
    private final Dns[] dns;

    /**
     * The system resolver is queried first, then the given one. A null dns stays in the array and
     * is skipped during resolution.
     */
    public PingTestService(@NonNull PingService pingService, @Nullable Dns dns) {
        this(
                pingService,
                new Dns[]{
                        Dns.SYSTEM,
                        dns
                },
                Executors.newSingleThreadScheduledExecutor()
        );
    }

    public PingTestService(@NonNull PingService pingService, @NonNull Dns[] dns,
                    @NonNull ScheduledExecutorService executor) {
        this.pingService = pingService;
        this.dns = dns;
        this.executor = executor;
    }

    /**
     * Cancelling the token stops a pending resolution, its continuation, and a scheduled ping that
     * has not run yet.
     */
    private void cancelScheduledPingCommand() {
        if (cancellationToken != null) {
            cancellationToken.cancel();
        }
        this.cancellationToken = null;
    }

    /**
     * A running command is stopped and its result returned. Otherwise the result saved by stopPing
     * is returned once and then cleared. Null means there is nothing to report.
     */
    @Nullable
    private PingResult pollResult() {
        synchronized (this) {
            if (runningPingCommand != 0) {
                PingResult pingResult = getPingResult();
                runningPingCommand = 0;
                return pingResult;
            } else if (lastPingResult != null) {
                PingResult result = ObjectHelper.requireNonNull(lastPingResult);
                lastPingResult = null;
                return result;
            }
            return null;
        }
    }

    private void doPing(@NonNull InetAddress ipAddress) {
        // Only IPv4 addresses are pinged. Any other address leaves runningPingCommand unchanged.
        if (ipAddress instanceof Inet4Address) {
            String ipAddressStr = ipAddress.getHostAddress();
            runningPingCommand = pingService.startPing(ipAddressStr);
        }
    }

    private void pingResolvedAddress(@NonNull CancellationToken token, @NonNull Task<InetAddress> task,
                                     @NonNull String host) {
        // Holding the lock means a cancel check that passes cannot race with stopPing or
        // pollResult reading runningPingCommand.
        synchronized (this) {
            if (!token.isCancellationRequested()) {
                InetAddress address = task.getResult();
                if (address != null) {
                    doPing(address);
                } else {
                    logger.error("Error by resolving domain: " + host + ". Ping command was skipped.");
                }
            }
        }
    }

    // Every resolver is queried; the last one that returns an address wins
    @Nullable
    private InetAddress resolveAddress(@NonNull CancellationToken token, @NonNull String host) {
        if (token.isCancellationRequested()) {
            return null;
        }
        InetAddress ip = null;
        for (Dns dns : this.dns) {
            // Null entries, empty lookup results and UnknownHostException all leave the previous
            // answer in place. Any other exception fails the task.
            if (dns != null) {
                try {
                    List<InetAddress> results = dns.lookup(host);
                    if (!results.isEmpty()) {
                        ip = results.get(0);
                    }
                } catch (UnknownHostException e) {
                    logger.info("Unable to resolve: " + host + " to IP address", e);
                }
            }
        }
        return ip;
    }

    @NonNull
    private PingResult getPingResult() {
        PingResult result = pingService.stopPing(runningPingCommand);
        // A null result from the service becomes EMPTY_RESULT, so callers of pollResult never see
        // null for a running command.
        if (result == null) {
            result = PingResult.EMPTY_RESULT;
        }
        return result;
    }

    /**
     * Resolve domain name to IP address
     *
     * @param host  Domain name
     * @param token A cancellation Token to early release resources
     * @return an InetAddress instance with domain name to ip address mapping
     */
    @NonNull
    private Task<InetAddress> resolveDomainName(@NonNull String host,
                                                @NonNull CancellationToken token) {
        return Task.call(() -> resolveAddress(token, host), executor, token);
    }

    /**
     * Method start async ping command with delay using @code{PING_DELAY} constant
     *
     * @param host - Domain name
     */
    public void startPing(@NonNull String host) {
        startPing(host, PING_DELAY);
    }

    /**
     * Method start async ping command with delay using delay argument in milliseconds
     * else domain name resolving is async operation
     *
     * @param host  - Domain name
     * @param delay - Time in milliseconds when ping command will be executed
     */
    public void startPing(@NonNull String host, long delay) {
        // Stopping first saves the previous command's result into lastPingResult before the new
        // one replaces it.
        stopPing();
        // Negative delays become zero, so the ping runs immediately.
        long realDelay = Math.max(0, System.currentTimeMillis() + delay - System.currentTimeMillis());
        cancelScheduledPingCommand();
        cancellationToken = new CancellationTokenSource();
        final CancellationToken token = cancellationToken.getToken();
        Task<InetAddress> addressTask = resolveDomainName(host, token);
        // This runs only if resolution succeeded and the token was not cancelled. The scheduled
        // ping checks the same token again.
        addressTask.onSuccess(task -> {
            executor.schedule(
                    () -> pingResolvedAddress(token, task, host),
                    realDelay,
                    TimeUnit.MILLISECONDS);
            return null;
        }, executor, token);
    }

    /**
     * Method stop started ping command if it exist
     */
    public void stopPing() {
        cancelScheduledPingCommand();
        synchronized (this) {
            if (runningPingCommand != 0) {
                lastPingResult = pingService.stopPing(runningPingCommand);
                runningPingCommand = 0;
            }
        }
    }

    /**
     * Method returns the result of the running ping command or of the last stopped one
     *
     * @return - task with ping result. Can contain null if no ping command was started
     */
    @NonNull
    public Task<PingResult> test() {
        // This runs on the same executor as resolution and scheduling. With the default
        // single-thread executor, polling is ordered after any queued ping work.
        return Task.call(this::pollResult, executor);
    }
}

/*
 * Listens on the event bus for VPN state, traffic and notification-update events, and turns them
 * into a notification that it hands to the remote daemon. State events store the current state,
 * reset the counters on IDLE and start a repeating refresh timer on CONNECTED. Traffic events
 * update the cumulative totals and the per-interval deltas, at most once per second. Each refresh
 * loads the notification config, derives speeds from the deltas and asks the delegate to build the
 * notification. All shared counters, the state and the timer are read and written under this
 * instance's monitor.
 */
package unified.vpn.sdk;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class UnifiedSDKNotificationService implements BusListener {
    /**
     * Minimum gap between accepted traffic samples; onReceiveEvent converts it to 1000 ms.
     */
    public static final long NOTIFICATION_UPDATE_SECONDS = 1L;
    /**
     * Period of the timer that rebuilds the notification while the state is CONNECTED.
     */
    public static final long TRAFFIC_UPDATE_SECONDS = 2L;

    public static final int NOTIFICATION_ID_STATE = 3333;
    @NonNull
    private final Logger logger = Logger.create("NotificationManager");
    @NonNull
    private final Context context;
    @NonNull
    private final UnifiedSdkConfigSource configSource;
    @NonNull
    private final RemoteDaemonService daemonService;
    @NonNull
    private final NotificationDelegate notificationDelegate;
    private final ScheduledExecutorService scheduledExecutorService;
    private NotificationDelegate fallbackDelegate;
    /**
     * Non-null only while the periodic refresh is scheduled; the null check in onReceiveEvent
     * stops a repeated CONNECTED event from scheduling a second timer.
     */
    @Nullable
    ScheduledFuture<?> timerFuture;
    /**
     * Rx/Tx hold the latest cumulative totals, the Diff fields hold the bytes since the previous
     * accepted sample, the Last fields hold the totals at that sample, and trafficTimeDiff holds
     * the milliseconds between the two samples.
     */
    long trafficRx;
    long trafficTx;
    long trafficRxDiff;
    long trafficTxDiff;
    long trafficTimeDiff;
    long trafficRxLast;
    long trafficTxLast;


    /**
     * elapsedRealtime of the last accepted sample; the IDLE reset leaves it and trafficTimeDiff
     * untouched.
     */
    long trafficTimeLast;

    @NonNull
    private VpnState currentState = VpnState.IDLE;

    public UnifiedSDKNotificationService(@NonNull Context context,
                                         @NonNull EventBus eventBus,
                                         @NonNull UnifiedSdkConfigSource configSource,
                                         @NonNull NotificationDelegate notificationDelegate,
                                         @NonNull NotificationDelegate fallbackDelegate,
                                         @NonNull RemoteDaemonService daemonService,
                                         @NonNull ScheduledExecutorService scheduledExecutorService) {
        this.context = context;
        this.configSource = configSource;
        this.notificationDelegate = notificationDelegate;
        this.fallbackDelegate = fallbackDelegate;
        this.daemonService = daemonService;
        this.scheduledExecutorService = scheduledExecutorService;
        this.logger.debug("UnifiedSDKNotificationService create");
        // Registering here means events reach onReceiveEvent from the moment of construction.
        eventBus.register(this);
    }

    /**
     * Holds the monitor while it blocks on the config load, then ships the built notification
     * under "arg:notification" with message code 512; the reply bundle is ignored.
     */
    private synchronized void manageNotification(@NonNull VpnState state) throws InterruptedException {
        Task<SdkNotificationConfig> task = readConfig();
        // Blocks the calling thread, whether a bus thread or the timer thread; an interrupt
        // surfaces as InterruptedException.
        task.waitForCompletion();
        SdkNotificationConfig notificationConfig = task.getResult();
        Notification notification = prepareNotification(notificationConfig, state);
        Bundle args = new Bundle();
        args.putParcelable("arg:notification", notification);
        logger.debug("sendMessageToDaemon %s", notification);
        daemonService.sendMessageToDaemon(512, args, new DaemonCallback.Stub() {
            @Override
            public void onComplete(@NonNull Bundle bundle) {
            }
        });
    }

    /**
     * Folds the three connecting sub-states into CONNECTING_VPN, so the delegate only ever sees a
     * single connecting state.
     */
    @NonNull
    private VpnState mapState(@NonNull VpnState state) {
        switch (state) {
            case CONNECTING_PERMISSIONS:
            case CONNECTING_CREDENTIALS:
            case CONNECTING_VPN: {
                return VpnState.CONNECTING_VPN;
            }
            default:
                return state;
        }
    }

    @Nullable
    private Notification prepareNotification(@Nullable SdkNotificationConfig config,
                                             @NonNull VpnState state) {
        synchronized (this) {
            logger.debug("manageNotification: state %s", state.toString());
            state = mapState(state);
            // Speed is the delta divided by whole seconds; toSeconds truncates and max(1, …)
            // avoids dividing by zero. A 5000-byte delta over 2500 ms gives 5000/2 = 2500 B/s,
            // while 3000 bytes over 900 ms gives 3000/1 = 3000 B/s; abs turns a negative delta
            // into a positive speed.
            long rxSpeed = Math.abs(trafficRxDiff / Math.max(1, TimeUnit.MILLISECONDS.toSeconds(trafficTimeDiff)));
            long txpeed = Math.abs(trafficTxDiff / Math.max(1, TimeUnit.MILLISECONDS.toSeconds(trafficTimeDiff)));

            return notificationDelegate.create(context, config, state, trafficRx, trafficTx, rxSpeed, txpeed, fallbackDelegate);
        }
    }

    @NonNull
    private Task<SdkNotificationConfig> readConfig() {
        return configSource.loadNotification();
    }

    @Override
    public void onReceiveEvent(@NonNull Object busEvent) {
        // Catching Throwable keeps a failure on one event from escaping into the bus.
        try {
            if (busEvent instanceof NotificationUpdateEvent) {
                manageNotification(currentState);
            }
            if (busEvent instanceof VpnStateEvent) {
                final VpnState vpnState = ((VpnStateEvent) busEvent).getVpnState();
                logger.debug("VpnState event %s", vpnState);
                synchronized (this) {
                    this.currentState = ((VpnStateEvent) busEvent).getVpnState();

                    // IDLE zeroes the counters and cancels the timer with interrupt, so a refresh
                    // already running gets an InterruptedException.
                    if (currentState == VpnState.IDLE) {
                        trafficRx = 0;
                        trafficTx = 0;
                        trafficRxDiff = 0;
                        trafficTxDiff = 0;
                        trafficRxLast = 0;
                        trafficTxLast = 0;
                        if (timerFuture != null) {
                            timerFuture.cancel(true);
                            timerFuture = null;
                        }
                    }
                    // An initial delay of 0 sends one notification immediately, then one every
                    // TRAFFIC_UPDATE_SECONDS.
                    if (currentState == VpnState.CONNECTED && timerFuture == null) {
                        timerFuture =
                                scheduledExecutorService.scheduleAtFixedRate(
                                        new TrafficSpeedRunnable(),
                                        0,
                                        TRAFFIC_UPDATE_SECONDS,
                                        TimeUnit.SECONDS
                                );
                    }
                }

                manageNotification(currentState);
            }
            if (busEvent instanceof VpnTrafficEvent) {
                final VpnTrafficEvent trafficEvent = (VpnTrafficEvent) busEvent;
                synchronized (this) {
                    long timeNow = SystemClock.elapsedRealtime();
                    // Milliseconds since the last accepted sample.
                    long timeLast = timeNow - trafficTimeLast;
                    // Samples arriving within 1000 ms of the last accepted one are dropped whole:
                    // with a sample accepted at 10 000 ms, one at 10 600 ms is ignored, and one at
                    // 11 200 ms is accepted with a trafficTimeDiff of 1200.
                    if (timeLast > TimeUnit.SECONDS.toMillis(NOTIFICATION_UPDATE_SECONDS)) {
                        this.trafficRx = trafficEvent.getRx();
                        this.trafficTx = trafficEvent.getTx();
                        this.trafficRxDiff = trafficRx - trafficRxLast;
                        this.trafficTxDiff = trafficTx - trafficTxLast;

                        trafficTimeLast = timeNow;
                        trafficTimeDiff = timeLast;
                        trafficRxLast = trafficRx;
                        trafficTxLast = trafficTx;
                        logger.debug(
                                "Traffic update diff rx: %d tx: %d for %d",
                                this.trafficRxDiff,
                                this.trafficTxDiff,
                                this.trafficTimeDiff
                        );
                    }
                }


            }
        } catch (Throwable e) {
            logger.error(e);
        }
    }

    /**
     * Timer task that refreshes the notification only while the state is still CONNECTED. It
     * checks the state under the outer instance's lock, so the check and the refresh happen
     * together.
     */
    public class TrafficSpeedRunnable implements Runnable {

        private TrafficSpeedRunnable() {
        }

        @Override
        public void run() {
            synchronized (UnifiedSDKNotificationService.this) {
                if (currentState == VpnState.CONNECTED) {
                    try {
                        manageNotification(currentState);
                    } catch (InterruptedException e) {
                        logger.error(e);
                    }
                }
            }
        }
    }
}

/*
 * Passes each server message to a wrapped listener through the given executor. The caller's thread
 * returns at once, and the listener runs wherever the executor schedules it.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

class ServerMessageThreadWrapListener implements ServerMessageListener {

    @NonNull
    private final ServerMessageListener listener;

    @NonNull
    private final Executor executor;

    public ServerMessageThreadWrapListener(@NonNull ServerMessageListener listener,
                                           @NonNull Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void onServerMessage(@NonNull String message) {
        // The lambda captures the message, so each message is delivered separately and in whatever
        // order the executor runs tasks.
        executor.execute(() -> notifyListener(message));
    }

    private void notifyListener(String message) {
        listener.onServerMessage(message);
    }

}

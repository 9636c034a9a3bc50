/*
 * Connects to the daemons service through DaemonsServiceSource and forwards messages to it. bind
 * only waits for binding to finish and ignores the service it yields.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import bolts.Task;

class RemoteDaemonService {

    @NonNull
    private final DaemonsServiceSource daemonsServiceSource;

    public RemoteDaemonService(@NonNull Context context) {
        this.daemonsServiceSource = new DaemonsServiceSource(context);
    }

    @NonNull
    public Task<Boolean> bind() {
        return daemonsServiceSource
                .bindService()
                .continueWith(task -> Boolean.TRUE);
    }

    /**
     * bindService is requested again on every send, and the message is dropped without any
     * callback when no service comes back.
     */
    public void sendMessageToDaemon(int what, @NonNull Bundle in, @NonNull DaemonCallback messageCallback) {
       daemonsServiceSource
                .bindService()
                .continueWith(task -> {
                    IDaemonsService daemonsService = (IDaemonsService) task.getResult();
                    if (daemonsService == null) {
                        return null;
                    }
                    daemonsService.sendMessage(what, in, messageCallback);
                    return null;
                });
    }
}

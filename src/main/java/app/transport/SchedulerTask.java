/*
 * Holds an owner and two arguments and forwards them to a scheduler routine when run as a
 * synchronization critical section, or to a remote-config routine when used as a task
 * continuation.
 */
package app.transport;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class SchedulerTask implements SynchronizationGuard.CriticalSection, Continuation {
    public final Object first;
    public final Object second;
    public final Object owner;

    /**
     * The owner must suit the interface in use: execute casts it to DefaultScheduler and then
     * casts it to FirebaseRemoteConfig, so a mismatch throws ClassCastException.
     */
    public SchedulerTask(Object owner, Object first, Object second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object execute() {
        return DefaultScheduler.b((DefaultScheduler) owner, (TransportContext) first, (EventInternal) second);
    }

    @Override
    public Object then(Task task) {
        return FirebaseRemoteConfig.g((FirebaseRemoteConfig) owner, (Task) first, (Task) second, task);
    }
}

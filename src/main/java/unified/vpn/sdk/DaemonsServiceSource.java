package unified.vpn.sdk;

import android.app.Service;
import android.content.Context;
import android.os.IBinder;

import androidx.annotation.NonNull;

import bolts.Task;

/**
 * Binds the SDK's daemons service, which tracks events and shows the VPN notification.
 */
class DaemonsServiceSource {

    @NonNull
    private final Context context;
    @NonNull
    private final RemoteServiceSource<IDaemonsService> source = RemoteServiceSource.newBuilder(
            new RemoteServiceSource.RemoteServiceMapper<IDaemonsService>() {
                @Override
                public Class<? extends Service> getService() {
                    return UnifiedDaemonsService.class;
                }

                @Override
                public IDaemonsService map(@NonNull IBinder binderObject) {
                    return IDaemonsService.Stub.asInterface(binderObject);
                }
            }).build();

    public DaemonsServiceSource(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The task gives null when the service answered the bind with no binder.
     */
    @NonNull
    public Task<IDaemonsService> bindService() {
        return source.bind(context);
    }
}

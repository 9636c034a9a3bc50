package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Binds ProcessUtils to one Context, so callers can ask whether the current process is the app's
 * main process or its VPN process without passing the context each time.
 */
public class ProcessInfoProvider {
    @NonNull
    private final Context context;

    public ProcessInfoProvider(@NonNull Context context) {
        this.context = context;
    }

    public boolean isMain() {
        return ProcessUtils.isMainProcess(context);
    }

    public boolean isVpn() {
        return ProcessUtils.isVpnProcess(context);
    }
}

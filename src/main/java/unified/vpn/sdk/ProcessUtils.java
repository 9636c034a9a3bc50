/*
 * Identifies the current Android process by name and checks whether a UID belongs to this app. The
 * name is found by matching this process's pid in ActivityManager's running-process list.
 * isMainProcess and isVpnProcess compare that name with the package name and with a string
 * resource.
 */
package unified.vpn.sdk;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public class ProcessUtils {

    @NonNull
    public static String currentProcessName(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            }
        }
        // Reached when the service or the list is unavailable or the pid is not listed. A
        // non-empty package name then never equals it.
        return "";
    }

    public static boolean isMainProcess(@NonNull Context context) {
        String processName = currentProcessName(context);
        return context.getPackageName().equals(processName);
    }

    public static boolean isUidMine(@NonNull Context context, int uid) {
        // Returns null for an unknown UID. A shared UID can list several packages, so any one
        // match is enough.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages != null) {
            String myPackage = context.getPackageName();
            for (String pack : packages) {
                if (pack.equals(myPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isVpnProcess(@NonNull Context context) {
        String processName = currentProcessName(context);

        // The resource is looked up by name at runtime. If it is absent, getIdentifier gives 0 and
        // getString throws Resources.NotFoundException.
        String vpnProcessName = context.getResources().getString(
                context.getResources().getIdentifier("vpn_process_name", "string", context.getPackageName())
        );

        // Accepts either the full name or the bare resource value. For example, package "pkg" with
        // resource ":vpn" matches the process "pkg:vpn", and it also matches a process named
        // ":vpn".
        return (context.getPackageName() + vpnProcessName).equals(processName) ||
                vpnProcessName.equals(processName);
    }
}

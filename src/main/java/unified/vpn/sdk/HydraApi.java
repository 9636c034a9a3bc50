/*
 * Singleton wrapper over the native Hydra library. Each method forwards to a static call on
 * AFHydra or Ptm and adds no state of its own. The getters that return objects turn a null native
 * result into an empty list or an empty string. loadHydraLibrary loads the native "hydra" library
 * through ReLinker, at most once per process, using a volatile flag and double-checked locking.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.hdr.AFHydra;
import com.anchorfree.hdr.HydraConnInfo;
import com.anchorfree.hdr.HydraHeaderListener;
import com.anchorfree.hdr.Ptm;
import com.anchorfree.relinker.ReLinker;
import com.anchorfree.toolkit.utils.ObjectHelper;

import java.util.Collections;
import java.util.List;

class HydraApi {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final HydraApi INSTANCE = new HydraApi();

    /**
     * Volatile so a thread that sees true also sees the finished load, which lets the outer check
     * skip the lock.
     */
    private static volatile boolean isHydraLibLoaded;

    private HydraApi() {

    }

    @NonNull
    public static HydraApi getInstance() {
        return INSTANCE;
    }

    public void abortPerformanceTest() {
        Ptm.NativeAbortPtm();
    }

    public void clearConnectionLog() {
        AFHydra.NativeCLC();
    }

    @NonNull
    public List<HydraConnInfo> getConnectionInfo(int direction) {
        List<HydraConnInfo> hydraConnInfos = AFHydra.NativeCI(direction);
        // Null from native becomes an empty list, so callers can iterate without a null check.
        return hydraConnInfos == null ? Collections.<HydraConnInfo>emptyList() : hydraConnInfos;
    }

    @NonNull
    public String getConnectionLog() {
        String result = AFHydra.NativeCLG();
        // Null from native becomes "", which keeps the @NonNull contract.
        return result == null ? "" : result;
    }

    public int getError() {
        return AFHydra.NativeE();
    }

    public int getInfo() {
        return AFHydra.NativeI();
    }

    public int getScannedConnectionsCount() {
        return AFHydra.NativeCC();
    }

    public int getScannedConnectionsCount(@NonNull String tld) {
        return AFHydra.NativeCCL(tld);
    }

    public int getSessionScannedConnectionsCount() {
        return AFHydra.NativeCCS();
    }

    @NonNull
    public String getVersion() {
        String version = AFHydra.getVersion();
        return version == null ? "" : version;
    }

    public void loadHydraLibrary(@NonNull Context context) {
        // Double-checked: the unlocked read avoids the lock once loaded, and the second read
        // inside the lock stops two racing threads from both loading.
        if (!isHydraLibLoaded) {
            // The lock is HydraTransport's class object, not HydraApi's.
            synchronized (HydraTransport.class) {
                if (!isHydraLibLoaded) {
                    ReLinker.loadLibrary(context.getApplicationContext(), "hydra");
                    // Set only after loadLibrary returns, so if loading throws the flag stays
                    // false and a later call tries again.
                    isHydraLibLoaded = true;
                }
            }
        }
    }

    public void notifyNetworkChange(int state) {
        AFHydra.NativeNW(state);
    }

    public int resetScannedConnectionsCount() {
        return AFHydra.NativeCCR();
    }

    public boolean startHydra(@NonNull String apiVersion, boolean inMemoryCategorizationEnabled, boolean hydra2ProbingEnabled,
                                   boolean secondaryLocationsEnabled, @NonNull String localization,
                                   @Nullable String template, @NonNull HydraHeaderListener headersListener) {
        // Returns the native call's boolean as is; the nullable template goes through
        // ObjectHelper.castToNonNull before being handed over.
        return AFHydra.NativeA(headersListener, apiVersion, inMemoryCategorizationEnabled, hydra2ProbingEnabled,
                secondaryLocationsEnabled,
                localization, ObjectHelper.castToNonNull(template));
    }

    public void startPerformanceTest(@NonNull String host, @NonNull String token) {
        Ptm.NativeStartPtm(host, token);
    }

    public int stopHydra() {
        return AFHydra.NativeB();
    }

    public void updateRules(@NonNull String rules) {
        AFHydra.NativeUpRu(rules);
    }

}

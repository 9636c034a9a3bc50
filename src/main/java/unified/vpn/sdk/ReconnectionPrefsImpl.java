/*
 * Persists reconnection state in a private SharedPreferences file: whether a reconnect is
 * scheduled, plus the timestamp and version code stored at the last connect. Reads fall back to 0
 * or false when nothing is stored, and writes use apply, so they reach disk asynchronously.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

class ReconnectionPrefsImpl implements ReconnectionPrefs {
    /**
     * The file name and scheduled key are package-private, unlike the connect keys, so package
     * code can reach the same entries.
     */
    @NonNull
    static final String RECONNECT_MANAGER_PREF_NAME = "ReconnectManager";
    @NonNull
    static final String RECONNECTION_SCHEDULED_PREF_KEY = "reconnection_scheduled";
    @NonNull
    private static final String VPN_CONNECTED_PREF_KEY = "vpn_connected_pref";
    @NonNull
    private static final String VPN_CONNECTED_VERSION_PREF_KEY = "vpn_connected_pref_version";

    @NonNull
    private final SharedPreferences preferences;

    public ReconnectionPrefsImpl(@NonNull Context context) {
        preferences = context.getSharedPreferences(RECONNECT_MANAGER_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public long getConnectTs() {
        // Returns 0 until updateConnect has stored a timestamp.
        return preferences.getLong(VPN_CONNECTED_PREF_KEY, 0);
    }

    @Override
    public long getConnectVersion() {
        return preferences.getLong(VPN_CONNECTED_VERSION_PREF_KEY, 0);
    }

    @Override
    public boolean isScheduled() {
        return preferences.getBoolean(RECONNECTION_SCHEDULED_PREF_KEY, false);
    }

    @Override
    public void setScheduled(boolean isScheduled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(RECONNECTION_SCHEDULED_PREF_KEY, isScheduled);
        editor.apply();
    }

    @Override
    public void updateConnect(long ts, long versionCode) {
        // Both values go through a single editor so they are applied together and the stored
        // timestamp always pairs with its version code.
        preferences
                .edit()
                .putLong(VPN_CONNECTED_PREF_KEY, ts)
                .putLong(VPN_CONNECTED_VERSION_PREF_KEY, versionCode)
                .apply();
    }
}

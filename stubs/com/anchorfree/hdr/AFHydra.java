// Stand-in for com.anchorfree.hdr.AFHydra, the JNI face of the native Hydra engine (libhydra, a
// device part here). Like the engine it takes the JSON config the transport built and connects to
// the servers of its routes ("sd" > "routes" > section > "sections" > "servers" > "ips"), logging in
// with "modules" > "tranceport" > "auth_string". It dials nothing: a config with a server and a login
// counts as connected to its first server, one without is refused. Losing the network drops the
// connection. States and errors reach the HydraHeaderListener on the engine's own thread.
package com.anchorfree.hdr;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AFHydra {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTED = 2;

    /** The config lists no server to connect to. */
    public static final int ERROR_NO_SERVERS = -101;
    /** The config carries no login. */
    public static final int ERROR_NO_AUTH = -102;
    /** The config is not JSON. */
    public static final int ERROR_CONFIG = -103;
    /** The network went away under the connection. */
    public static final int ERROR_NETWORK = -104;

    /** NativeCI: the servers connected to, and those the engine gave up. */
    public static final int CONNECTIONS_SUCCESS = 0;
    public static final int CONNECTIONS_FAILED = 1;

    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor();

    private static HydraHeaderListener listener;
    private static int state = STATE_IDLE;
    private static int error;
    private static final List<HydraConnInfo> connected = new ArrayList<>();
    private static final List<HydraConnInfo> failed = new ArrayList<>();
    private static final StringBuilder log = new StringBuilder();

    public static synchronized boolean NativeA(HydraHeaderListener headerListener, String apiVersion,
                                               boolean inMemoryCategorization, boolean hydra2Probing,
                                               boolean secondaryLocations, String localization, String config) {
        listener = headerListener;
        connected.clear();
        failed.clear();
        List<String> servers = new ArrayList<>();
        String auth;
        try {
            JSONObject json = new JSONObject(config);
            JSONObject routes = json.optJSONObject("sd") == null ? null : json.getJSONObject("sd").optJSONObject("routes");
            if (routes != null) {
                for (Iterator<String> it = routes.keys(); it.hasNext(); ) {
                    addServers(routes.getJSONObject(it.next()).optJSONArray("sections"), servers);
                }
            }
            JSONObject modules = json.optJSONObject("modules");
            JSONObject tranceport = modules == null ? null : modules.optJSONObject("tranceport");
            auth = tranceport == null ? "" : tranceport.optString("auth_string", "");
        } catch (Exception e) {
            return refuse(ERROR_CONFIG, "config: " + e.getMessage());
        }
        if (servers.isEmpty()) {
            return refuse(ERROR_NO_SERVERS, "no servers in routes");
        }
        if (auth.isEmpty()) {
            return refuse(ERROR_NO_AUTH, "no auth_string");
        }
        connected.add(new HydraConnInfo(servers.get(0)));
        state = STATE_CONNECTED;
        error = 0;
        log.append("connected ").append(servers.get(0)).append('\n');
        notifyState(STATE_CONNECTED, 0);
        return true;
    }

    private static void addServers(JSONArray sections, @NonNull List<String> out) throws Exception {
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONArray list = sections.getJSONObject(i).optJSONArray("servers");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONArray ips = list.getJSONObject(j).optJSONArray("ips");
                for (int k = 0; ips != null && k < ips.length(); k++) {
                    out.add(ips.getString(k));
                }
            }
        }
    }

    private static boolean refuse(int code, @NonNull String reason) {
        state = STATE_IDLE;
        error = code;
        log.append("refused ").append(code).append(": ").append(reason).append('\n');
        return false;
    }

    private static void notifyState(int newState, int code) {
        HydraHeaderListener current = listener;
        if (current != null) {
            ENGINE.execute(() -> current.onStateChanged(newState, code));
        }
    }

    /** Stops the engine; the app asked for it, so the listener is not told. */
    public static synchronized int NativeB() {
        state = STATE_IDLE;
        connected.clear();
        listener = null;
        log.append("stopped\n");
        return 0;
    }

    /** The network state: 0 is none. Without a network a connection is dropped. */
    public static synchronized void NativeNW(int networkState) {
        log.append("network ").append(networkState).append('\n');
        if (networkState == 0 && state == STATE_CONNECTED) {
            state = STATE_IDLE;
            error = ERROR_NETWORK;
            failed.addAll(connected);
            connected.clear();
            notifyState(STATE_IDLE, ERROR_NETWORK);
        }
    }

    public static synchronized List<HydraConnInfo> NativeCI(int direction) {
        return new ArrayList<>(direction == CONNECTIONS_SUCCESS ? connected : failed);
    }

    public static synchronized String NativeCLG() {
        return log.toString();
    }

    public static synchronized void NativeCLC() {
        log.setLength(0);
    }

    public static synchronized int NativeE() {
        return error;
    }

    public static synchronized int NativeI() {
        return state;
    }

    /** Connection scans count categorized connections; no traffic passes here, so none are. */
    public static int NativeCC() {
        return 0;
    }

    public static int NativeCCL(String tld) {
        return 0;
    }

    public static int NativeCCS() {
        return 0;
    }

    public static int NativeCCR() {
        return 0;
    }

    /** New traffic rules for the running engine, which routes no traffic here: they are logged. */
    public static synchronized void NativeUpRu(String newRules) {
        log.append("rules ").append(newRules.length()).append('\n');
    }

    public static String getVersion() {
        return "stand-in";
    }
}

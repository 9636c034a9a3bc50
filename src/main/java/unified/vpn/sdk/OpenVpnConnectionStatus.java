/*
 * Extends the base connection status with an OpenVPN connection log, a list of text lines that
 * travels with the status across a Parcel and into its JSON form. Instances come from either
 * constructor or from CREATOR reading a Parcel, and they are not changed afterwards: cloneWith and
 * with return new objects that reuse the same log list. The Parcel read in the Parcel constructor
 * and the write in writeToParcel must stay in the same order, base fields first, then the log.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OpenVpnConnectionStatus extends ConnectionStatus {

    @NonNull
    public static final Parcelable.Creator<OpenVpnConnectionStatus> CREATOR = new Parcelable.Creator<OpenVpnConnectionStatus>() {
        @NonNull
        @Override
        public OpenVpnConnectionStatus createFromParcel(@NonNull Parcel in) {
            return new OpenVpnConnectionStatus(in);
        }

        @NonNull
        @Override
        public OpenVpnConnectionStatus[] newArray(int size) {
            return new OpenVpnConnectionStatus[size];
        }
    };


    /**
     * The list is stored by reference and handed unchanged to every copy made by cloneWith or
     * with, so those copies share one log list.
     */
    @NonNull
    private final List<String> connectionLog;

    public OpenVpnConnectionStatus(@NonNull Parcel in) {
        super(in);
        // Reads the log after super has read the base fields, matching the order in writeToParcel.
        connectionLog = in.createStringArrayList();
    }

    public OpenVpnConnectionStatus(@NonNull List<IpsInfo> success,
                                   @NonNull List<IpsInfo> fail,
                                   @NonNull String protocol,
                                   @NonNull String sessionId,
                                   @NonNull String protocolVersion,
                                   @NonNull List<String> log) {
        super(success, fail, protocol, sessionId, protocolVersion);
        connectionLog = log;
    }

    public OpenVpnConnectionStatus(@NonNull List<IpsInfo> success,
                                   @NonNull List<IpsInfo> fail,
                                   @NonNull String protocol,
                                   @NonNull String sessionId,
                                   @NonNull String protocolVersion,
                                   @NonNull ConnectionAttemptId connectionAttemptId,
                                   @NonNull List<String> log) {
        super(success, fail, protocol, sessionId, protocolVersion, connectionAttemptId);
        connectionLog = log;
    }


    @NonNull
    @Override
    public JSONArray asJsonArray() {
        // Builds on the base array and appends one object as its last element, for example a
        // two-line log gives {"connection_log":["a","b"]} after the base entries; an empty log
        // gives an empty array under that key.
        JSONArray connection = super.asJsonArray();
        try {
            JSONObject jsonLog = new JSONObject();
            JSONArray logJson = new JSONArray();
            for (String str : connectionLog) {
                logJson.put(str);
            }
            jsonLog.put("connection_log", logJson);
            connection.put(jsonLog);
        } catch (JSONException e) {
            // the status is returned without the log
        }
        return connection;
    }


    @NonNull
    @Override
    public ConnectionStatus cloneWith(@NonNull ConnectionStatus cs) {
        // Only when protocol and session id both match is a new status built, and it is filled
        // from this object's own fields and log, not from cs; otherwise this same instance is
        // returned.
        if (getProtocol().equals(cs.getProtocol()) && getSessionId().equals(cs.getSessionId())) {
            return new OpenVpnConnectionStatus(
                    getSuccessInfo(),
                    getFailInfo(),
                    getProtocol(),
                    getSessionId(),
                    getProtocolVersion(),
                    getConnectionAttemptId(),
                    connectionLog);
        }
        return this;
    }

    @NonNull
    @Override
    public ConnectionStatus with(@NonNull ConnectionAttemptId connectionAttemptId) {
        // Copies every field except the attempt id, which is replaced by the one passed in.
        return new OpenVpnConnectionStatus(
                getSuccessInfo(),
                getFailInfo(),
                getProtocol(),
                getSessionId(),
                getProtocolVersion(),
                connectionAttemptId,
                connectionLog);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int i) {
        super.writeToParcel(dest, i);
        // Written after the base fields so the Parcel constructor reads it back in the same
        // position.
        dest.writeStringList(connectionLog);
    }
}

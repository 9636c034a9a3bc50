/*
 * Holds one session's status and carries it across processes as a Parcelable. It can be built from
 * values or from a Parcel. with and cloneWith return new instances instead of changing fields, and
 * asJsonArray with ips builds the reporting form. The Parcel constructor and writeToParcel must
 * read and write the fields in the same order.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the transport reports of the current session: the server addresses that worked and failed,
 * the protocol with its version, and the session id.
 */
public class ConnectionStatus implements Parcelable {

    /**
     * Parcel uses CREATOR to rebuild instances, either one at a time or as typed arrays.
     */
    public static final Creator<ConnectionStatus> CREATOR = new Creator<ConnectionStatus>() {
        @Override
        public ConnectionStatus createFromParcel(@NonNull Parcel in) {
            return new ConnectionStatus(in);
        }

        @Override
        public ConnectionStatus[] newArray(int size) {
            return new ConnectionStatus[size];
        }
    };

    @NonNull
    private final List<IpsInfo> successInfo;
    @NonNull
    private final List<IpsInfo> failInfo;
    @NonNull
    private final String protocol;
    @NonNull
    private final String sessionId;
    @NonNull
    private final String protocolVersion;
    @NonNull
    private final ConnectionAttemptId connectionAttemptId;

    public ConnectionStatus(@NonNull List<IpsInfo> successInfo,
                            @NonNull List<IpsInfo> failInfo,
                            @NonNull String protocol,
                            @NonNull String sessionId,
                            @NonNull String protocolVersion) {
        // Without an attempt id, a ConnectionAttemptId built from "" and 0 is used, so the field
        // is never null.
        this(successInfo, failInfo, protocol, sessionId, protocolVersion, new ConnectionAttemptId("", 0));
    }

    public ConnectionStatus(@NonNull List<IpsInfo> successInfo,
                            @NonNull List<IpsInfo> failInfo,
                            @NonNull String protocol,
                            @NonNull String sessionId,
                            @NonNull String protocolVersion,
                            @NonNull ConnectionAttemptId connectionAttemptId) {
        // The lists are kept as given, not copied, so later changes by the caller show through the
        // getters and in any parcel written afterwards.
        this.successInfo = successInfo;
        this.failInfo = failInfo;
        this.protocol = protocol;
        this.sessionId = sessionId;
        this.protocolVersion = protocolVersion;
        this.connectionAttemptId = connectionAttemptId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: success list, fail list, protocol, session
     * id, version, attempt id. Any change must be made on both sides.
     */
    public ConnectionStatus(@NonNull Parcel in) {
        successInfo = new ArrayList<>();
        in.readTypedList(successInfo, IpsInfo.CREATOR);
        failInfo = new ArrayList<>();
        in.readTypedList(failInfo, IpsInfo.CREATOR);
        protocol = in.readString();
        sessionId = in.readString();
        protocolVersion = in.readString();
        connectionAttemptId = in.readParcelable(ConnectionAttemptId.class.getClassLoader());
    }

    /**
     * The status of a session that has not started.
     */
    @NonNull
    public static ConnectionStatus empty() {
        // Uses the five-argument constructor, so the attempt id is the same default as above.
        return new ConnectionStatus(new ArrayList<>(), new ArrayList<>(), "", "", "");
    }

    @NonNull
    public List<IpsInfo> getSuccessInfo() {
        return successInfo;
    }

    @NonNull
    public List<IpsInfo> getFailInfo() {
        return failInfo;
    }

    @NonNull
    public String getProtocol() {
        return protocol;
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    @NonNull
    public String getProtocolVersion() {
        return protocolVersion;
    }

    @NonNull
    public ConnectionAttemptId getConnectionAttemptId() {
        return connectionAttemptId;
    }

    /**
     * The status as one JSON object: protocol, version, session and the addresses that worked and
     * failed.
     */
    @NonNull
    public JSONArray asJsonArray() {
        JSONArray array = new JSONArray();
        try {
            JSONObject status = new JSONObject();
            status.put("protocol", protocol);
            status.put("protocol_version", protocolVersion);
            status.put("session_id", sessionId);
            status.put("success", ips(successInfo));
            status.put("fail", ips(failInfo));
            // The object is added only after every put succeeds, so a JSONException leaves the
            // array empty rather than half filled.
            array.put(status);
        } catch (JSONException e) {
            // the array stays empty
        }
        return array;
    }

    @NonNull
    private static JSONArray ips(@NonNull List<IpsInfo> infos) {
        JSONArray ips = new JSONArray();
        for (IpsInfo info : infos) {
            // Only each entry's IP goes in, in list order.
            ips.put(info.getIp());
        }
        return ips;
    }

    /**
     * A copy of this status when cs is of the same protocol and session, otherwise this status.
     */
    @NonNull
    public ConnectionStatus cloneWith(@NonNull ConnectionStatus cs) {
        // cs only decides whether a copy is made; the copy takes every value from this status and
        // shares its lists.
        if (protocol.equals(cs.getProtocol()) && sessionId.equals(cs.getSessionId())) {
            return new ConnectionStatus(successInfo, failInfo, protocol, sessionId, protocolVersion, connectionAttemptId);
        }
        return this;
    }

    @NonNull
    public ConnectionStatus with(@NonNull ConnectionAttemptId connectionAttemptId) {
        // The new instance shares this status's lists and differs only in the attempt id.
        return new ConnectionStatus(successInfo, failInfo, protocol, sessionId, protocolVersion, connectionAttemptId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor.
        dest.writeTypedList(successInfo);
        dest.writeTypedList(failInfo);
        dest.writeString(protocol);
        dest.writeString(sessionId);
        dest.writeString(protocolVersion);
        dest.writeParcelable(connectionAttemptId, flags);
    }
}

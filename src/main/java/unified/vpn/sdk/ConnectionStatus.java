package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * What the transport reports of the current session: the server addresses that worked and failed,
 * the protocol with its version, and the session id.
 */
public class ConnectionStatus implements Parcelable {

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

    public ConnectionStatus(@NonNull List<IpsInfo> successInfo,
                            @NonNull List<IpsInfo> failInfo,
                            @NonNull String protocol,
                            @NonNull String sessionId,
                            @NonNull String protocolVersion) {
        this.successInfo = successInfo;
        this.failInfo = failInfo;
        this.protocol = protocol;
        this.sessionId = sessionId;
        this.protocolVersion = protocolVersion;
    }

    public ConnectionStatus(@NonNull Parcel in) {
        successInfo = new ArrayList<>();
        in.readTypedList(successInfo, IpsInfo.CREATOR);
        failInfo = new ArrayList<>();
        in.readTypedList(failInfo, IpsInfo.CREATOR);
        protocol = in.readString();
        sessionId = in.readString();
        protocolVersion = in.readString();
    }

    /**
     * The status of a session that has not started.
     */
    @NonNull
    public static ConnectionStatus empty() {
        return new ConnectionStatus(new ArrayList<>(), new ArrayList<>(), "", "", "");
    }

    @NonNull
    public List<IpsInfo> getSuccessInfo() {
        return successInfo;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedList(successInfo);
        dest.writeTypedList(failInfo);
        dest.writeString(protocol);
        dest.writeString(sessionId);
        dest.writeString(protocolVersion);
    }
}

/*
 * Pairs a transport name with class specs for its factory and its credentials source. Gson reads
 * and writes the SerializedName fields, while the Parcel form writes the name and then both specs
 * as Serializable values, which the Parcel constructor reads back in the same order.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.annotations.SerializedName;

/**
 * Registers a transport under its name: the factory that builds it and the source of its
 * credentials, both as class specs. It is stored as JSON and handed over as a Parcelable.
 */
public class TransportConfig implements Parcelable {

    public static final Creator<TransportConfig> CREATOR = new Creator<TransportConfig>() {
        @Override
        public TransportConfig createFromParcel(@NonNull Parcel in) {
            return new TransportConfig(in);
        }

        @Override
        public TransportConfig[] newArray(int size) {
            return new TransportConfig[size];
        }
    };

    @NonNull
    @SerializedName("name")
    private final String name;

    @NonNull
    @SerializedName("transport_factory")
    private final ClassSpec<? extends TransportFactory> transportFactory;

    @NonNull
    @SerializedName("credentials_source")
    private final ClassSpec<? extends CredentialsSource> credentialsSource;

    public TransportConfig(@NonNull String name,
                           @NonNull ClassSpec<? extends TransportFactory> transportFactory,
                           @NonNull ClassSpec<? extends CredentialsSource> credentialsSource) {
        this.name = name;
        this.transportFactory = transportFactory;
        this.credentialsSource = credentialsSource;
    }

    /**
     * Reads name, factory spec and credentials spec in the order writeToParcel writes them;
     * reading them in another order would mix up the two specs. The casts are unchecked because
     * readSerializable returns a plain Serializable.
     */
    @SuppressWarnings("unchecked")
    protected TransportConfig(@NonNull Parcel in) {
        name = in.readString();
        transportFactory = (ClassSpec<? extends TransportFactory>) in.readSerializable();
        credentialsSource = (ClassSpec<? extends CredentialsSource>) in.readSerializable();
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are not used; both specs go through Java serialization, so the write works only while
     * ClassSpec is Serializable.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeSerializable(transportFactory);
        dest.writeSerializable(credentialsSource);
    }
}

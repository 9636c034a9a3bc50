/*
 * Wraps a VpnException so it can cross process boundaries in a Parcel, writing it with Java
 * serialization and reading it back the same way.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Carries a VpnException from the VPN service to the app.
 */
public class ExceptionContainer implements Parcelable {

    public static final Creator<ExceptionContainer> CREATOR = new Creator<ExceptionContainer>() {
        @Override
        public ExceptionContainer createFromParcel(@NonNull Parcel in) {
            // Reads back the one serializable that writeToParcel wrote and casts it; the
            // exception's fields must be serializable for this round trip to work.
            return new ExceptionContainer((VpnException) in.readSerializable());
        }

        @Override
        public ExceptionContainer[] newArray(int size) {
            return new ExceptionContainer[size];
        }
    };

    @NonNull
    private final VpnException exception;

    public ExceptionContainer(@NonNull VpnException exception) {
        this.exception = exception;
    }

    @NonNull
    public VpnException getException() {
        return exception;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeSerializable(exception);
    }
}

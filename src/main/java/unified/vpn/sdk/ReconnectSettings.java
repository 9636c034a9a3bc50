/*
 * Holds the class specs of reconnect exception handlers, read from JSON under "exception_handlers"
 * or from a parcel. inflateExceptionHandlers turns them into handler instances on its first call
 * and caches them in a transient field that is neither serialized nor parcelled. A null spec list,
 * which Gson can leave in the field, reads as empty everywhere through getExceptionHandlers.
 * Equality, hash and parcelling use only the specs, so an unparcelled copy equals its source but
 * inflates its own handlers.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.clz.ClassInflator;
import com.anchorfree.toolkit.clz.ClassSpec;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The reconnect exception handlers of a VPN config, as class specs. They are inflated on demand;
 * settings with the same specs are equal.
 */
public class ReconnectSettings implements Parcelable {

    public static final Creator<ReconnectSettings> CREATOR = new Creator<ReconnectSettings>() {
        @Override
        @SuppressWarnings("unchecked")
        public ReconnectSettings createFromParcel(@NonNull Parcel in) {
            // writeToParcel writes a serialized ArrayList of specs, so the unchecked cast holds
            // for parcels made by this class.
            return new ReconnectSettings((List<ClassSpec<? extends ReconnectExceptionHandler>>) in.readSerializable());
        }

        @Override
        public ReconnectSettings[] newArray(int size) {
            return new ReconnectSettings[size];
        }
    };

    @Nullable
    @SerializedName("exception_handlers")
    private final List<ClassSpec<? extends ReconnectExceptionHandler>> exceptionHandlers;

    /**
     * transient keeps the inflated instances out of Gson output; the cache is built once under the
     * monitor and then reused.
     */
    @Nullable
    private transient List<ReconnectExceptionHandler> handlers;

    public ReconnectSettings(@NonNull List<ClassSpec<? extends ReconnectExceptionHandler>> exceptionHandlers) {
        this.exceptionHandlers = exceptionHandlers;
    }

    @NonNull
    public List<ClassSpec<? extends ReconnectExceptionHandler>> getExceptionHandlers() {
        return exceptionHandlers == null ? new ArrayList<>() : exceptionHandlers;
    }

    /**
     * Inflates the handlers once; throws ClassInflateException when a spec names no usable class.
     */
    @NonNull
    public synchronized List<ReconnectExceptionHandler> inflateExceptionHandlers() {
        // An inflation that throws leaves handlers null, so the next call tries every spec again.
        if (handlers == null) {
            List<ReconnectExceptionHandler> inflated = new ArrayList<>();
            for (ClassSpec<? extends ReconnectExceptionHandler> spec : getExceptionHandlers()) {
                inflated.add(ClassInflator.getInstance().inflateClass(spec));
            }
            handlers = inflated;
        }
        return handlers;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReconnectSettings
                && getExceptionHandlers().equals(((ReconnectSettings) o).getExceptionHandlers());
    }

    @Override
    public int hashCode() {
        return getExceptionHandlers().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Copied into an ArrayList so writeSerializable gets a Serializable list, whatever list
        // type the field holds.
        dest.writeSerializable(new ArrayList<>(getExceptionHandlers()));
    }
}

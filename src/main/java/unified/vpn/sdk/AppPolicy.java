/*
 * A Parcelable pair of a policy code and a list of package names. writeToParcel writes the int and
 * then the string list, and the Parcel constructor reads them back in that order, so the two must
 * stay in step.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Which apps' traffic goes through the tunnel; the SDK's starts send all of it.
 */
public class AppPolicy implements Parcelable {

    /**
     * 0 is the only policy code defined here, and forAll pairs it with an empty app list.
     */
    private static final int POLICY_ALL = 0;

    public static final Creator<AppPolicy> CREATOR = new Creator<AppPolicy>() {
        @Override
        public AppPolicy createFromParcel(@NonNull Parcel in) {
            return new AppPolicy(in);
        }

        @Override
        public AppPolicy[] newArray(int size) {
            return new AppPolicy[size];
        }
    };

    private final int policy;
    @NonNull
    private final List<String> apps;

    private AppPolicy(int policy, @NonNull List<String> apps) {
        this.policy = policy;
        this.apps = apps;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Changing the order on one side alone
     * would make the other side misread them.
     */
    protected AppPolicy(@NonNull Parcel in) {
        policy = in.readInt();
        apps = in.createStringArrayList();
    }

    @NonNull
    public static AppPolicy forAll() {
        return new AppPolicy(POLICY_ALL, new ArrayList<>());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(policy);
        dest.writeStringList(apps);
    }
}

/*
 * Carries the channel id, title, text and small icon resource of the VPN service's notification
 * through a Parcel. writeToParcel and CREATOR use the same order, three strings followed by an
 * int, and any of the strings may be null.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The texts and icon of the notification the VPN service shows while it runs.
 */
public class NotificationData implements Parcelable {

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(@NonNull Parcel in) {
            // Java evaluates arguments left to right, so the three readString calls fill
            // channelId, title and text in the order writeToParcel wrote them.
            return new NotificationData(in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    @Nullable
    public final String channelId;
    @Nullable
    public final String title;
    @Nullable
    public final String text;
    public final int smallIconRes;

    public NotificationData(@Nullable String channelId, @Nullable String title, @Nullable String text, int smallIconRes) {
        this.channelId = channelId;
        this.title = title;
        this.text = text;
        this.smallIconRes = smallIconRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeInt(smallIconRes);
    }
}

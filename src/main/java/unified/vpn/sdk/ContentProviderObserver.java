/*
 * Watches a content URI and everything below it through the ContentResolver, and passes each
 * change's last path segment to an ObservableListener. The constructor registers the observer at
 * once, so observing starts when the object is created, and cancel unregisters it. The Handler on
 * the main looper makes onChange run on the main thread.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class ContentProviderObserver extends ContentObserver implements ObservableSubscription {

    @NonNull
    private final Context context;

    @Nullable
    private final String key;

    @NonNull
    private final Uri uri;

    @NonNull
    private final ObservableListener listener;

    public ContentProviderObserver(@NonNull Context context,
                                   @NonNull Uri uri,
                                   @Nullable String key,
                                   @NonNull ObservableListener listener) {
        super(new Handler(Looper.getMainLooper()));

        this.context = context;
        this.key = key;
        this.uri = uri;
        this.listener = listener;

        start();
    }

    @Override
    public void cancel() {
        stop();
    }

    @Override
    public void onChange(boolean selfChange, @NonNull Uri uri) {
        super.onChange(selfChange, uri);

        // A null key lets every change through; otherwise only an exact match is forwarded. With
        // key "foo", a change at .../foo forwards "foo" and a change at .../bar is dropped.
        if (key == null || key.equals(uri.getLastPathSegment())) {
            listener.onChange(uri.getLastPathSegment());
        }
    }

    public void start() {
        this.context
                .getContentResolver()
                .registerContentObserver(uri, true, this);
    }

    public void stop() {
        this.context
                .getContentResolver()
                .unregisterContentObserver(this);
    }
}

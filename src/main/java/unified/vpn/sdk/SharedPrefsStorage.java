/*
 * Reads go straight to SharedPreferences. Writes go through PrefsEditor, which records every key
 * it touches and, after apply or commit, posts a content-change notice for each of them under the
 * provider's storage path. observeChanges builds a ContentProviderObserver on that same path, so
 * observers also see writes made by other processes of the app through this class.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * KeyValueStorage on the SDK's SharedPreferences file. Each written key is announced as a change of
 * its content URI under the init provider, which is what observeChanges listens to.
 */
class SharedPrefsStorage implements KeyValueStorage {

    @NonNull
    static final String PREFS_NAME = "unified.vpn.sdk.storage";

    @NonNull
    private final Context context;
    @NonNull
    private final SharedPreferences prefs;

    public SharedPrefsStorage(@NonNull Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    private Uri storageUri() {
        // Change URIs are this base plus the key, for example .../storage/pref:remote:file:url:c:k
        // for key pref:remote:file:url:c:k.
        return UnifiedSdkInitProviderMain.getContentProviderUri(context).buildUpon().appendPath("storage").build();
    }

    @NonNull
    @Override
    public String getString(@NonNull String key, @NonNull String defaultValue) {
        String value = prefs.getString(key, defaultValue);
        // Keeps the non-null contract even if the store hands back null for the key.
        return value == null ? defaultValue : value;
    }

    @Override
    public long getLong(@NonNull String key, long defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return prefs.getLong(key, defaultValue);
    }

    @NonNull
    @Override
    public List<String> keysForPrefix(@NonNull String prefix) {
        List<String> keys = new ArrayList<>();
        // getAll gives a snapshot of every entry, so prefix filtering scans all keys and the order
        // of the result is unspecified.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    @NonNull
    @Override
    public ObservableSubscription observeChanges(@Nullable String key, @NonNull ObservableListener listener) {
        return new ContentProviderObserver(context, storageUri(), key, listener);
    }

    @NonNull
    @Override
    public BatchEditor edit() {
        return new PrefsEditor(prefs.edit());
    }

    /**
     * Collects the touched keys and announces them after the write.
     */
    private class PrefsEditor implements BatchEditor {
        @NonNull
        private final SharedPreferences.Editor editor;
        /**
         * A set, so a key written twice in one batch is announced only once.
         */
        @NonNull
        private final Set<String> keys = new HashSet<>();

        PrefsEditor(@NonNull SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @NonNull
        @Override
        public BatchEditor putString(@NonNull String key, @Nullable String value) {
            editor.putString(key, value);
            keys.add(key);
            return this;
        }

        @NonNull
        @Override
        public BatchEditor putLong(@NonNull String key, long value) {
            editor.putLong(key, value);
            keys.add(key);
            return this;
        }

        @NonNull
        @Override
        public BatchEditor putInt(@NonNull String key, long value) {
            // The value is stored with putLong, so it reads back through getLong.
            editor.putLong(key, value);
            keys.add(key);
            return this;
        }

        @NonNull
        @Override
        public BatchEditor remove(@NonNull String key) {
            editor.remove(key);
            // Removals are announced too, so observers learn when a key disappears.
            keys.add(key);
            return this;
        }

        @Override
        public void apply() {
            // apply updates the in-memory preferences at once, so observers that react to the
            // notice already read the new value even before the disk write ends.
            editor.apply();
            notifyKeys();
        }

        @Override
        public void commit() {
            editor.commit();
            notifyKeys();
        }

        private void notifyKeys() {
            for (String key : keys) {
                // The keys set is never cleared, so applying the same editor again announces
                // earlier keys as well.
                context.getContentResolver().notifyChange(storageUri().buildUpon().appendPath(key).build(), null);
            }
        }
    }
}

/*
 * Key-value storage for string and long values, with prefix-based key listing, change observation
 * and batched writes. Reads take a default that is returned when the key is absent.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface KeyValueStorage {

    @NonNull
    String getString(@NonNull String key, @NonNull String defaultValue);

    long getLong(@NonNull String key, long defaultValue);

    @NonNull
    List<String> keysForPrefix(@NonNull String prefix);

    @NonNull
    ObservableSubscription observeChanges(@Nullable String key,
                                          @NonNull ObservableListener listener);

    @NonNull
    BatchEditor edit();

    /**
     * Changes are collected on the editor and written when apply() or commit() is called.
     * InternalTestFrequency uses apply().
     */
    interface BatchEditor {
        @NonNull
        BatchEditor putString(@NonNull String key, @Nullable String value);

        @NonNull
        BatchEditor putLong(@NonNull String key, long value);

        @NonNull
        BatchEditor putInt(@NonNull String key, long value);

        @NonNull
        BatchEditor remove(@NonNull String key);

        void apply();

        void commit();
    }


}

package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * A consumer that does nothing, for actions nobody set.
 */
class EmptyConsumer {

    @NonNull
    public static <T> Consumer<T> getEmptyConsumer() {
        return data -> {
        };
    }
}

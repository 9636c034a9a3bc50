/*
 * Static helpers: d fails a CompletableFuture with the given HttpException, and h unwraps an
 * Optional, returning null when empty.
 */
package retrofit2;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public final class a_2 {
    public static void d(CompletableFuture completableFuture, HttpException httpException) {
        completableFuture.completeExceptionally(httpException);
    }

    public static Object h(Optional optional) {
        return optional.orElse(null);
    }
}

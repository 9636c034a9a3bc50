/*
 * Holds only static state: a nullable shared instance, plus count and limit ints that start at 0.
 */
package app.download;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("WeakerAccess")
public final class SharedState {
    @Nullable
    public static SharedState instance;

    public static int count;
    public static int limit;
}

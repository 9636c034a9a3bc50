/*
 * Holds two public string keys, "backend" and "client".
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

public class GenericConstants {

    @NonNull
    public static final String KEY_BACKEND = "backend";

    @NonNull
    public static final String KEY_CLIENT = "client";
}

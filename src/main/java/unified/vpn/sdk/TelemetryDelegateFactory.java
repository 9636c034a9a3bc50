/*
 * Builds the optional local tracking delegate from a class spec, and returns null when no spec is
 * given or construction fails. It tries the toolkit inflator first and falls back to reflection.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.clz.ClassInflator;
import com.anchorfree.toolkit.clz.ClassSpec;

import java.lang.reflect.Constructor;

class TelemetryDelegateFactory {
    @NonNull
    private static final Logger LOGGER = Logger.create("Telemetry");

    @NonNull
    private final Context context;

    public TelemetryDelegateFactory(@NonNull Context context) {
        this.context = context;
    }

    @Nullable
    public SdkTrackerDelegate createDelegate(@Nullable ClassSpec<? extends SdkTrackerDelegate> spec) {
        try {
            if (spec != null) {
                try {
                    LOGGER.debug("Created tracker delegate");
                    SdkTrackerDelegate delegate = ClassInflator.getInstance()
                            .inflateClass(spec);
                    return delegate;
                } catch (Throwable t) {
                    // Fall back to reflective construction with a Context argument
                    Class<?> clazz = Class.forName(spec.getType());
                    // getConstructor finds only a public constructor taking exactly one Context,
                    // so a class without one fails into the outer catch.
                    Constructor<?> constructor = clazz.getConstructor(Context.class);
                    LOGGER.debug("Created tracker delegate");
                    // A class that does not implement SdkTrackerDelegate throws ClassCastException
                    // here, which the outer catch also absorbs.
                    SdkTrackerDelegate delegate = (SdkTrackerDelegate) constructor.newInstance(context);
                    return delegate;
                }
            } else {
                LOGGER.debug("Set tracker delegate to null");
                return null;
            }
        } catch (Throwable e) {
            LOGGER.error(e, "Failed to create delegate");
            return null;
        }
    }
}

/*
 * Wraps one of two static HydraLogDelegate tasks as a Callable. It holds the delegate, Gson and
 * storage so the task can run later, for example on an executor.
 */
package unified.vpn.sdk;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

public final class DelegateCallable implements Callable {
    public final int kind;
    public final HydraLogDelegate delegate;
    public final Gson gson;
    public final KeyValueStorage storage;

    /**
     * Argument order picks the task, not the argument types. Gson before storage sets kind 1, and
     * storage before Gson sets kind 0.
     */
    public DelegateCallable(HydraLogDelegate hydraLogDelegate, Gson gson, KeyValueStorage keyValueStorage) {
        this.kind = 1;
        this.delegate = hydraLogDelegate;
        this.gson = gson;
        this.storage = keyValueStorage;
    }

    public DelegateCallable(HydraLogDelegate hydraLogDelegate, KeyValueStorage keyValueStorage, Gson gson) {
        this.kind = 0;
        this.delegate = hydraLogDelegate;
        this.storage = keyValueStorage;
        this.gson = gson;
    }

    @Override
    public final Object call() {
        int i = this.kind;
        HydraLogDelegate hydraLogDelegate = this.delegate;
        Gson gson = this.gson;
        KeyValueStorage keyValueStorage = this.storage;
        // kind selects which of the two delegate operations this callable runs
        switch (i) {
            case 0:
                return HydraLogDelegate.storageGsonTask(hydraLogDelegate, gson, keyValueStorage);
            // Kind 1 lands here and runs gsonStorageTask. Kind is final and only the constructors
            // set it, so it is always 0 or 1.
            default:
                return HydraLogDelegate.gsonStorageTask(hydraLogDelegate, gson, keyValueStorage);
        }
    }
}

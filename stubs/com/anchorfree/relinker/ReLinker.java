// Stand-in for com.anchorfree.relinker.ReLinker (the SDK's native library loader). The native Hydra
// library is a device part here: its stand-in (com.anchorfree.hdr) is plain Java in the class path,
// so there is no .so to unpack or load.
package com.anchorfree.relinker;

import android.content.Context;

import androidx.annotation.NonNull;

public class ReLinker {

    public static void loadLibrary(@NonNull Context context, @NonNull String library) {
        // the library's classes are already loaded with the app's code
    }
}

// Stand-in for com.anchorfree.toolkit.clz.ClassInflateException (AnchorFree toolkit, not served).
package com.anchorfree.toolkit.clz;

import androidx.annotation.NonNull;

public class ClassInflateException extends RuntimeException {
    public ClassInflateException(@NonNull Throwable cause) {
        super(cause);
    }
}

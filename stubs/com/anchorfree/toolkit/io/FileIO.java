// Stand-in for com.anchorfree.toolkit.io.FileIO (AnchorFree toolkit, not served): reads a stream as
// UTF-8 text.
package com.anchorfree.toolkit.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileIO {

    /**
     * Reads the stream to its end and closes it.
     */
    @NonNull
    public static String readTextStream(@NonNull InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(IOUtils.readBytes(stream), StandardCharsets.UTF_8);
        }
    }
}

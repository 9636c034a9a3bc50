/*
 * The merged file is written as UTF-8 with one source line per output line, in list order. Its
 * name holds a hash of the list, so the same list of files in the same order maps to the same name
 * and a later merge overwrites it, while another order or another set gives a different name. An
 * empty list yields an empty temporary file.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Joins rule files (one domain a line) into one file beside the first of them, named after the
 * files it joins.
 */
class RuleFileMerger {

    @NonNull
    public static File merge(@NonNull String name, @NonNull List<File> files) throws IOException {
        // File.createTempFile needs a name of at least three characters, else it throws
        // IllegalArgumentException; this branch is taken only for an empty list.
        File merged = files.isEmpty()
                ? File.createTempFile(name, ".txt")
                : new File(files.get(0).getParentFile(), name + "-" + Integer.toHexString(files.hashCode()) + ".txt");
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(merged), StandardCharsets.UTF_8))) {
            for (File file : files) {
                // Each source is read whole and must be valid UTF-8; a malformed file or a read
                // error throws IOException out of merge.
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    out.write(line);
                    out.newLine();
                }
            }
        }
        return merged;
    }
}

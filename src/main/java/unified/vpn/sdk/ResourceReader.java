package unified.vpn.sdk;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.anchorfree.toolkit.io.FileIO;
import com.anchorfree.toolkit.io.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

class ResourceReader {

    private final @NonNull Context context;

    public ResourceReader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * returns contents of resource
     *
     * @param resources current resources
     * @param resid     id of resource to read
     * @return resource contents, lines joined without separators
     * @throws IOException in case of IO error while reading resource
     */
    @NonNull
    public static String readContent(@NonNull Resources resources, int resid) throws IOException {

        // Resource id 0 is never a valid Android resource, so it yields an empty string without
        // opening anything.
        if (resid == 0) {
            return "";
        }
        InputStream is = resources.openRawResource(resid);
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader r = new BufferedReader(new InputStreamReader(is));

        StringBuilder config = new StringBuilder();
        String line;
        try {
            // readLine drops line terminators, so "a\nb" becomes "ab".
            while ((line = r.readLine()) != null) {
                config.append(line);
            }
        } finally {
            // Failures while closing are ignored, so they never replace content that has already
            // been read.
            try {
                is.close();
            } catch (Exception ignore) {
            }
        }

        return config.toString();
    }

    @NonNull
    public String readFile(@NonNull File file) {

        // Any IOException, including a missing file, yields an empty string.
        try {
            InputStream i = new FileInputStream(file);
            try {
                return new String(IOUtils.readBytes(i), Charset.forName("UTF-8"));
            } finally {
                i.close();
            }
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @NonNull
    public String readMetadataConfig(@NonNull String metadata) {

        // Any failure, such as no resource for this metadata, yields an empty string instead of
        // throwing.
        try {
            return FileIO.readTextStream(
                    context.getResources().openRawResource(
                            ConfigReader.getVpnConfigRawResId(
                                    context,
                                    metadata,
                                    0
                            )
                    )
            );
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * returns contents of raw resource
     *
     * @param resid id of resource to read
     * @return resource contents
     * @throws IOException in case of IO error while reading resource
     */
    @NonNull
    public String readRaw(@RawRes int resid) throws IOException {

        return readContent(context.getResources(), resid);
    }
}

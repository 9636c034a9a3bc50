// Part of the stand-in for the app's own server (see AppServer): the pack list and the packs.
package localserver;

import static localserver.AppServer.API;
import static localserver.AppServer.SOCIAL;
import static localserver.AppServer.fail;
import static localserver.AppServer.ok;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The packs of the stand-in server: the pack list, each pack as a flat zip, each pack's files one
 * by one (getFiles.php), and the images the remote config's app_image/app_marketing name. Pack
 * files are the placeholder images in stubs/localserver/packs/<pack>/, named <name>_<n>.png; the
 * fonts pack holds copies of fonts the machine has.
 */
final class PackHandler {

    static final String PACKS = SOCIAL + "packs/";
    static final String APP_FILES = SOCIAL + "app_files/";
    static final String APP_IMAGES = SOCIAL + "app_images/";

    // {pack (zip name), feature (as the app asks getFiles.php)}, in the order the app expects
    private static final String[][] PACK_FEATURES = {
            {"suit_small", "suits/small"},
            {"suit_large", "suits/large"},
            {"background_small", "backgrounds/small"},
            {"background_large", "backgrounds/large"},
            {"emojis", "emojis"},
            {"brushes", "brushes"},
            {"brushes_s", "brushes_s"},
            {"art_filters", "art_filters"},
            {"fonts", "fonts"},
    };
    private static final String[] FONTS = {
            "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
            "/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf",
    };

    private PackHandler() {
    }

    static void register(AppServer.Routes routes) {
        routes.json(API + "getFeatureFiles.php", request -> {
            List<String> urls = new ArrayList<>();
            for (String[] pack : PACK_FEATURES) {
                urls.add(PACKS + pack[0] + ".zip");
            }
            Map<String, Object> answer = ok("");
            answer.put("files", urls);
            return answer;
        });
        routes.json(API + "getFiles.php", request -> {
            String feature = request.field("feature");
            String pack = pack(feature);
            if (pack == null) {
                return fail("Unknown feature");
            }
            List<String> paths = new ArrayList<>();
            for (String name : files(pack).keySet()) {
                paths.add(feature + "/" + name);
            }
            Map<String, Object> answer = ok("");
            answer.put("app_files", paths);
            return answer;
        });
        routes.files(PACKS, name -> name.endsWith(".zip") && pack(name) != null
                ? zip(files(name.substring(0, name.length() - 4))) : null);
        routes.files(APP_FILES, path -> {
            int slash = path.lastIndexOf('/');
            String pack = slash < 0 ? null : pack(path.substring(0, slash));
            return pack == null ? null : files(pack).get(path.substring(slash + 1));
        });
        routes.files(APP_IMAGES, name -> {
            File file = new File(AppServer.FILES_DIR + "app_images", name);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        });
    }

    // The pack of a feature or of a zip name ("suits/small", "suit_small.zip"); null if none.
    private static String pack(String featureOrZip) {
        for (String[] pack : PACK_FEATURES) {
            if (pack[1].equals(featureOrZip) || (pack[0] + ".zip").equals(featureOrZip)) {
                return pack[0];
            }
        }
        return null;
    }

    /** The pack's files by name, sorted by the number after the last '_'. */
    private static Map<String, byte[]> files(String pack) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (pack.equals("fonts")) {
            for (int i = 0; i < FONTS.length; i++) {
                files.put("font_" + (i + 1) + ".ttf", Files.readAllBytes(new File(FONTS[i]).toPath()));
            }
            return files;
        }
        File[] list = new File(AppServer.FILES_DIR + "packs", pack).listFiles(File::isFile);
        if (list == null) {
            throw new IOException("No pack folder " + pack);
        }
        Arrays.sort(list, Comparator.comparingInt(PackHandler::number));
        for (File file : list) {
            files.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
        return files;
    }

    private static int number(File file) {
        String name = file.getName();
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')));
    }

    // A flat zip: every file at the root.
    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

// Part of the stand-in for the app's own server (see AppServer): the paint filters' art effects.
package localserver;

import static localserver.AppServer.API;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import localserver.AppServer.Upload;

/**
 * The paint filters of the stand-in server: the list of art effects (getArtEffects.php, one per
 * image of the art_filters pack, art_<id>.png) and the effect applied to an uploaded image
 * (applyArtEffect.php: field "art_value", image part "files"), computed here on its pixels and
 * answered as a base64 PNG under "art_image".
 */
final class ArtEffectsHandler {

    // {id, art_name, art_value}
    private static final String[][] EFFECTS = {
            {"1", "Sepia", "sepia"},
            {"2", "Pencil", "pencil-sketch"},
            {"3", "Poster", "poster"},
            {"4", "Negative", "negative"},
    };

    private ArtEffectsHandler() {
    }

    static void register(AppServer.Routes routes) {
        routes.json(API + "getArtEffects.php", request -> {
            List<Map<String, Object>> effects = new ArrayList<>();
            for (String[] effect : EFFECTS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", effect[0]);
                item.put("art_name", effect[1]);
                item.put("art_value", effect[2]);
                effects.add(item);
            }
            Map<String, Object> answer = AppServer.ok("");
            answer.put("art_effects", effects);
            return answer;
        });
        routes.json(API + "applyArtEffect.php", request -> {
            Upload upload = request.files.get("files");
            BufferedImage image = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload.bytes));
            if (image == null) {
                return AppServer.fail("No image");
            }
            BufferedImage result = apply(request.field("art_value"), image);
            if (result == null) {
                return AppServer.fail("Unknown art effect");
            }
            Map<String, Object> answer = AppServer.ok("");
            answer.put("art_image", Base64.getEncoder().encodeToString(png(result)));
            return answer;
        });
    }

    private static BufferedImage apply(String effect, BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                int a = argb >>> 24, r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
                switch (effect) {
                    case "sepia":
                        out.setRGB(x, y, rgb(a, 0.393 * r + 0.769 * g + 0.189 * b,
                                0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b));
                        break;
                    case "pencil-sketch":
                        // Dark lines where the brightness changes, on white
                        double edge = Math.abs(luma(image, x + 1, y) - luma(image, x - 1, y))
                                + Math.abs(luma(image, x, y + 1) - luma(image, x, y - 1));
                        double grey = 255 - Math.min(255, edge * 2);
                        out.setRGB(x, y, rgb(a, grey, grey, grey));
                        break;
                    case "poster":
                        // Four levels per channel
                        out.setRGB(x, y, rgb(a, r / 64 * 85, g / 64 * 85, b / 64 * 85));
                        break;
                    case "negative":
                        out.setRGB(x, y, rgb(a, 255 - r, 255 - g, 255 - b));
                        break;
                    default:
                        return null;
                }
            }
        }
        return out;
    }

    // Brightness of a pixel, the edge pixel for a point outside the image
    private static double luma(BufferedImage image, int x, int y) {
        int argb = image.getRGB(Math.max(0, Math.min(image.getWidth() - 1, x)),
                Math.max(0, Math.min(image.getHeight() - 1, y)));
        return 0.299 * ((argb >> 16) & 0xff) + 0.587 * ((argb >> 8) & 0xff) + 0.114 * (argb & 0xff);
    }

    private static int rgb(int a, double r, double g, double b) {
        return a << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

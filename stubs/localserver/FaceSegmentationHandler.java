// Stand-in for the face segmentation service (remote config "auto_erase_url"), on the local server.
package localserver;

import java.util.Base64;
import java.util.Map;

import localserver.AppServer.Upload;

/**
 * Stands in for the face segmentation service under remote config "auto_erase_url"
 * (/face_segmentation/detect/). Face segmentation can't be had here, so this plain stand-in
 * returns the uploaded image (part "files", a PNG) unchanged, base64-encoded under "image".
 */
final class FaceSegmentationHandler {

    private FaceSegmentationHandler() {
    }

    static void register(AppServer.Routes routes) {
        routes.json("/face_segmentation/detect/", request -> {
            Upload image = request.files.get("files");
            if (image == null || image.bytes.length == 0) {
                return AppServer.fail("No image");
            }
            Map<String, Object> answer = AppServer.ok("");
            answer.put("image", Base64.getEncoder().encodeToString(image.bytes));
            return answer;
        });
    }
}

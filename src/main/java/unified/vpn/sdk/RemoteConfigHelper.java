/*
 * Pulls the "files" object out of a callback response body and maps it with Gson to a FilesObject.
 * It returns an empty FilesObject when there is no callback data, no "files" key, or any failure
 * while parsing or mapping.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import org.json.JSONObject;

class RemoteConfigHelper {

    private final Gson gson = new Gson();
    @Nullable
    private final CallbackData callbackData;

    public RemoteConfigHelper(@Nullable CallbackData callbackData) {
        this.callbackData = callbackData;
    }

    @NonNull
    public RemoteConfigLoader.FilesObject getFiles() {
        if (callbackData == null) {
            return new RemoteConfigLoader.FilesObject();
        }
        // Catching Throwable means malformed JSON or a Gson mapping error never reaches the
        // caller.
        try {
            JSONObject result = new JSONObject(callbackData.getBody());
            JSONObject fileObject = result.optJSONObject("files");
            if (fileObject == null) {
                return new RemoteConfigLoader.FilesObject();
            } else {
                return gson.fromJson(
                        fileObject.toString(),
                        RemoteConfigLoader.FilesObject.class
                );
            }
        } catch (Throwable e) {
            return new RemoteConfigLoader.FilesObject();
        }
    }
}

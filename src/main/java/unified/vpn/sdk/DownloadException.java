package unified.vpn.sdk;

import androidx.annotation.NonNull;

/**
 * A remote file could not be fetched; the message holds the HTTP code and body.
 */
class DownloadException extends Exception {

    public DownloadException(@NonNull String message) {
        super(message);
    }
}

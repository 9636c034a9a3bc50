package unified.vpn.sdk;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The "result" code and "error" text every backend answer may carry; an error answer has a code
 * such as NOT_AUTHORIZED.
 */
public class BaseResponse {

    @Nullable
    @SerializedName("result")
    private String result;

    @Nullable
    @SerializedName("error")
    private String error;

    @Nullable
    public String getResult() {
        return result;
    }

    @Nullable
    public String getError() {
        return error;
    }
}

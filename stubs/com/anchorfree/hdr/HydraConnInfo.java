// Stand-in for com.anchorfree.hdr.HydraConnInfo of the native Hydra engine (a device part here, see
// AFHydra): one server connection the engine made or tried.
package com.anchorfree.hdr;

import androidx.annotation.NonNull;

public class HydraConnInfo {

    @NonNull
    private final String ip;

    public HydraConnInfo(@NonNull String ip) {
        this.ip = ip;
    }

    @NonNull
    public String getIp() {
        return ip;
    }
}

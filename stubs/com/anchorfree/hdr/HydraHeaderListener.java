// Stand-in for com.anchorfree.hdr.HydraHeaderListener, the callback of the native Hydra engine (a
// device part here, see AFHydra).
package com.anchorfree.hdr;

public interface HydraHeaderListener {

    /**
     * The engine went to a state (AFHydra.STATE_*); error is 0 or the AFHydra.ERROR_* that ended
     * the connection.
     */
    void onStateChanged(int state, int error);
}

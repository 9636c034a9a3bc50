// Stand-in for com.anchorfree.hdr.Ptm, the native performance test module of the Hydra engine (a
// device part here). No traffic passes through the stand-in engine, so there is nothing to measure.
package com.anchorfree.hdr;

public class Ptm {

    public static void NativeStartPtm(String host, String token) {
    }

    public static void NativeAbortPtm() {
    }
}

// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads
// SDK, not served here). The callers never read it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
